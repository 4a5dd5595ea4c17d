/*
 * A dialog button handler whose click only dismisses the dialog, so the saved session stays as it
 * was.
 */
package app.shared.core.helper;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * NO of a question: dismisses the dialog.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

     public CancelClickListener(Activity activity) {
     }

     @Override
     public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
     }
}
