package app.shared.core.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;

/**
 * A dialog that shows the given drawable while a request runs.
 */
public class LoadingDialog extends Dialog {

     public LoadingDialog(Context context, int drawableId) {
          super(context);
          requestWindowFeature(Window.FEATURE_NO_TITLE);
          ImageView imageView = new ImageView(context);
          imageView.setImageResource(drawableId);
          setContentView(imageView);
          setCancelable(false);
     }
}
