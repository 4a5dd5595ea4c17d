package com.dalbenia.vssip.activity;

import android.os.Bundle;

/**
 * The screen of a menu entry, titled with its MenuTitle: its content lies outside this code.
 */
public class NavigationActivity extends BaseActivity {

     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setTitle(getIntent().getStringExtra("MenuTitle"));
     }
}
