package app.shared.core.util;

import android.content.Context;

import com.dalbenia.vssip.R;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtils {

     /**
      * A relative URL is resolved against the service's URL; an absolute one comes back unchanged.
      */
     public static String resolveUrl(Context context, String url) {
          try {
               return new URL(new URL(context.getString(R.string.service_url)), url).toString();
          } catch (MalformedURLException e) {
               return url;
          }
     }
}
