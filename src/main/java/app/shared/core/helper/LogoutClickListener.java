package app.shared.core.helper;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

/**
 * YES of the logout question: clears the saved session and closes the app's screens.
 */
public class LogoutClickListener implements DialogInterface.OnClickListener {

     private final Activity activity;

     public LogoutClickListener(Activity activity) {
          this.activity = activity;
     }

     @Override
     public void onClick(DialogInterface dialog, int which) {
          activity.getSharedPreferences("", Context.MODE_PRIVATE).edit().clear().commit();
          activity.finishAffinity();
     }
}
