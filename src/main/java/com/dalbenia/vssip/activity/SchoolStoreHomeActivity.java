package com.dalbenia.vssip.activity;

/**
 * A plain screen under the manifest's label: its content lies outside this code.
 */
public class SchoolStoreHomeActivity extends BaseActivity {
}
