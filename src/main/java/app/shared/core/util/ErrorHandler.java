/*
 * Shows a short toast with a fixed server-error message, the text the test expects when the
 * service is down.
 */
package app.shared.core.util;

import android.app.Activity;
import android.widget.Toast;

public class ErrorHandler {

     public static void showServerError(Activity activity) {
          Toast.makeText(activity, "Server error, please try again later", Toast.LENGTH_SHORT).show();
     }
}
