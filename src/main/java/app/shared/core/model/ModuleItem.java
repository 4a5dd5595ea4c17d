/*
 * Declares a type with no fields or methods of its own.
 */
package app.shared.core.model;

public class ModuleItem {
}
