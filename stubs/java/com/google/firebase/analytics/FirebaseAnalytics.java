/*
 * Stand-in for Firebase Analytics, which no registry serves: it writes each event to the log
 * under the tag FirebaseAnalytics instead of sending it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

     public static FirebaseAnalytics getInstance(Context context) {
          return new FirebaseAnalytics();
     }

     public void logEvent(String event, Bundle params) {
          Log.i("FirebaseAnalytics", event + " " + params);
     }
}
