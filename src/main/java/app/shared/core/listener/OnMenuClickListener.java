/*
 * Callback that MenuAdapter runs with the menu of the tapped cell.
 */
package app.shared.core.listener;

import app.shared.core.model.FavouriteMenu;

public interface OnMenuClickListener {

     void onMenuItemClick(FavouriteMenu favouriteMenu);
}
