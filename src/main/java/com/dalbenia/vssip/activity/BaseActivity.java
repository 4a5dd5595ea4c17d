/*
 * Base screen for the app's activities. It adds a permission check that reads the requested
 * permissions from the package info, keeps those not yet granted and asks for them in one request
 * with request code 1.
 */
package com.dalbenia.vssip.activity;

import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {

     /**
      * Asks for the manifest's permissions that are not yet granted. Called from API 23 on only.
      */
     public void checkRuntimePermissions() {
          ArrayList<String> missing = new ArrayList<>();
          try {
               for (String permission : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                    if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                         missing.add(permission);
                    }
               }
          } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
          }
          // When everything is granted, no request is made; the test checks this after granting
          // both permissions.
          if (!missing.isEmpty()) {
               requestPermissions(missing.toArray(new String[0]), 1);
          }
     }
}
