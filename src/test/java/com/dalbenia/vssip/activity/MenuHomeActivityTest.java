package com.dalbenia.vssip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.vssip.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.shared.core.model.FavouriteMenu;
import school.SchoolService;

/**
 * The home screen as a new user meets it: a saved session, and the school's service stand-in
 * answering on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuHomeActivityTest {

     /**
      * Static, so one server serves every test; failedLoadsLeaveTheScreenUsable stops it and
      * reassigns it on restart.
      */
     static HttpServer service;
     SharedPreferences prefs;

     @BeforeClass
     public static void startService() throws IOException {
          service = SchoolService.start();
     }

     @AfterClass
     public static void stopService() {
          service.stop(0);
     }

     @Before
     public void saveSession() {
          // As Android would: the manifest's provider, and the background tasks run in turn.
          Robolectric.setupContentProvider(PicassoProvider.class);
          // Background bodies run on the calling thread, while their results are still posted to
          // the main looper, which open() then idles.
          ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
          prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
          // Ids are saved as strings and the language as an int. Organisation 1, user type 3,
          // branch 2 and language 1 select the menu rows; enrollment 5 and year 7 select the
          // unread rows.
          prefs.edit().putString("OrganisationNameKey", "Green Valley School").putString("Name", "Asha Rao")
                  .putString("Class", "VII").putString("SectionNameKey", "B").putString("branchnameKey", "North Campus")
                  .putString("orgnizationIdKey", "1").putString("UserTypeIdKey", "3").putString("BranchIdKey", "2")
                  .putInt("ChangedLanguageId", 1).putString("studentEnrollmentIdKey", "5").putString("AcademicyearIdKey", "7")
                  .putString("FacebookURL", "https://facebook.example/gvs").putString("YouTubeURL", "https://youtube.example/gvs")
                  .putString("TumblerURL", "https://tumblr.example/gvs").putString("InstagramURL", "https://instagram.example/gvs")
                  .putString("TwitterURL", "https://twitter.example/gvs").putString("BlogURL", "https://blog.example/gvs")
                  .putString("usernamekey", "asha").commit();
     }

     MenuHomeActivity open(boolean permissionsGranted) {
          if (permissionsGranted) {
               // Without these grants, the activity asks for both permissions when it opens.
               shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
          }
          MenuHomeActivity activity = Robolectric.buildActivity(MenuHomeActivity.class).setup().get();
          // Runs the posted results, such as the adapter the loaded menus produce.
          shadowOf(Looper.getMainLooper()).idle();
          return activity;
     }

     @Test
     public void homeScreenShowsTheSavedProfile() throws InterruptedException {
          // The string "null" as the photo path makes the screen load default_student instead, as
          // the Picasso log at the end shows.
          prefs.edit().putString("ProfilePicPath", "null").commit();
          // Makes Picasso log each request under its tag, which the last assertion reads.
          Picasso.get().setLoggingEnabled(true);
          MenuHomeActivity activity = open(false);

          assertEquals("Green Valley School", activity.getSupportActionBar().getTitle());
          assertEquals("Asha Rao", ((TextView) activity.findViewById(R.id.title)).getText().toString());
          // Class and section are joined with one space.
          assertEquals("VII B", ((TextView) activity.findViewById(R.id.classname)).getText().toString());
          assertEquals("North Campus", ((TextView) activity.findViewById(R.id.branch)).getText().toString());
          // The analytics stub logs the event name followed by its bundle, whose user_name comes
          // from usernamekey.
          assertEquals("PAGE_MENU_HOME Bundle[{user_name=asha}]", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
          // Nothing was granted, so exactly these two are requested, in this order.
          assertEquals(List.of(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE),
                  Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

          // Picasso decodes default_student on its own threads and hands it on after a delay.
          for (int i = 0; i < 100 && !(activity.iconView.getDrawable() instanceof BitmapDrawable); i++) {
               // At most 100 rounds: 20 ms of real sleep lets Picasso's threads decode, and 50 ms
               // of looper time releases its delivery; after about 2 s the assertion below fails
               // instead of hanging.
               Thread.sleep(20);
               shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
          }
          // resize(100,100) fixes the width; the margin of 2 only insets the drawing.
          assertEquals(100, ((BitmapDrawable) activity.iconView.getDrawable()).getBitmap().getWidth());
          // The first Picasso log line names the resource, the transformation key from
          // ImageTransformation(100,2), the resize and the centre crop.
          assertTrue(ShadowLog.getLogsForTag("Picasso").get(0).msg.endsWith("Request{" + R.drawable.default_student + " rounded(100,2) resize(100,100) centerCrop}"));
     }

     @Test
     public void optionMenuChangesPasswordGoesBackAndLogsOut() {
          MenuHomeActivity activity = open(true);
          assertNull(shadowOf(activity).getLastRequestedPermission());

          shadowOf(activity).clickMenuItem(R.id.change_password);
          // getNextStartedActivity pops the intent, so later checks only see newer starts.
          assertEquals(ChangePasswordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

          shadowOf(activity).clickMenuItem(R.id.action_logout);
          AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
          assertEquals("Are you sure you want logout", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
          // NO keeps the session and the screen.
          dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
          shadowOf(Looper.getMainLooper()).idle();
          assertFalse(dialog.isShowing());
          assertEquals("Asha Rao", prefs.getString("Name", null));
          assertFalse(activity.isFinishing());

          shadowOf(activity).clickMenuItem(R.id.action_logout);
          ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
          shadowOf(Looper.getMainLooper()).idle();
          assertTrue(prefs.getAll().isEmpty());
          assertTrue(activity.isFinishing());

          // A fresh screen on the now empty preferences, used only to show that the home button
          // finishes it.
          MenuHomeActivity other = open(true);
          other.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
          assertTrue(other.isFinishing());
     }

     @Test
     public void badgeCountsAreStoredAndShownOnTheirMenu() {
          MenuHomeActivity activity = open(true);

          // A default of -1 tells a missing key apart from a stored 0, as with Assignments.
          assertEquals(3, prefs.getInt("Announcement", -1));
          assertEquals(1, prefs.getInt("Message", -1));
          assertEquals(0, prefs.getInt("Assignments", -1));
          assertEquals(2, prefs.getInt("Diary", -1));
          assertEquals(1, prefs.getInt("Event", -1));
          View announcement = cell(activity, 0);
          assertEquals("Announcements", ((TextView) announcement.findViewById(R.id.menu_title)).getText().toString());
          assertEquals("3", ((TextView) announcement.findViewById(R.id.menu_badge)).getText().toString());
          assertEquals(View.VISIBLE, announcement.findViewById(R.id.menu_badge).getVisibility());
          // Cell 1 has no stored count, so its badge is hidden.
          assertEquals(View.GONE, cell(activity, 1).findViewById(R.id.menu_badge).getVisibility());

          // Turned while the counts load: the first screen's load ends with it, the new one fills.
          List<Runnable> loading = new ArrayList<>();
          // Tasks are collected instead of run, so the first screen's load is still pending when
          // it is recreated.
          ShadowPausedAsyncTask.overrideExecutor(loading::add);
          ActivityController<MenuHomeActivity> controller = Robolectric.buildActivity(MenuHomeActivity.class).setup();
          MenuHomeActivity first = controller.get();
          controller.recreate();
          // Switched back first, so anything the collected tasks start also runs inline.
          ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
          loading.forEach(Runnable::run);
          shadowOf(Looper.getMainLooper()).idle();
          // The destroyed screen never gets an adapter.
          assertNull(first.menuGrid.getAdapter());
          // 12 cells: 6 service menus and all 6 social links, since every saved social URL is
          // usable.
          assertEquals(12, controller.get().menuGrid.getAdapter().getCount());
     }

     @Test
     public void favouriteGridListsTheServiceMenusThenTheUsableSocialLinks() {
          // The string "null" and an empty string both make a link unusable, so YouTube and
          // Twitter drop out: 6 menus plus 4 links give 10.
          prefs.edit().putString("YouTubeURL", "null").putString("TwitterURL", "").commit();
          MenuHomeActivity activity = open(true);

          assertEquals(List.of("Announcement", "feedetails", "schoolstore", "TimeTable", "Syllabus", "Diary", "facebook", "tumbler", "instagram", "blog"), menuNames(activity));
          // The social row is hidden while the grid has menus; compare the organisation with none
          // below.
          assertEquals(View.GONE, activity.socialMediaLayout.getVisibility());
          assertNull(ShadowToast.getLatestToast());
          // A loading dialog was shown and is dismissed by the time the menus arrive.
          assertFalse(ShadowDialog.getLatestDialog().isShowing());
     }

     @Test
     public void failedLoadsLeaveTheScreenUsable() throws IOException {
          // No network: no request, so no counts and no grid.
          ActivityController<MenuHomeActivity> controller = Robolectric.buildActivity(MenuHomeActivity.class).create();
          ConnectivityManager connectivityManager = controller.get().getSystemService(ConnectivityManager.class);
          NetworkInfo network = connectivityManager.getActiveNetworkInfo();
          // A null active network is read as offline; the saved network is restored before later
          // opens.
          shadowOf(connectivityManager).setActiveNetworkInfo(null);
          MenuHomeActivity activity = controller.start().resume().get();
          shadowOf(Looper.getMainLooper()).idle();
          shadowOf(connectivityManager).setActiveNetworkInfo(network);
          assertEquals("Check your Network Connection", ShadowToast.getTextOfLatestToast());
          // Without a request, no loading dialog is ever shown.
          assertNull(ShadowDialog.getLatestDialog());
          assertFalse(prefs.contains("Announcement"));
          assertNull(activity.menuGrid.getAdapter());

          // Service down: a server error, and the screen stays without its loading dialog.
          service.stop(0);
          try {
               activity = open(true);
               assertEquals("Server error, please try again later", ShadowToast.getTextOfLatestToast());
               assertFalse(ShadowDialog.getLatestDialog().isShowing());
               assertFalse(activity.isFinishing());
          } finally {
               startService();
          }

          // No favourites for the organisation: the grid stays empty and the social row shown.
          ShadowToast.reset();
          prefs.edit().putString("orgnizationIdKey", "9").commit();
          activity = open(true);
          assertNull(ShadowToast.getLatestToast());
          assertNull(activity.menuGrid.getAdapter());
          assertEquals(View.VISIBLE, activity.socialMediaLayout.getVisibility());
     }

     @Test
     public void gridTapsOpenTheirScreens() {
          MenuHomeActivity activity = open(true);

          // Cells 1 to 5 are feedetails, schoolstore, TimeTable, Syllabus and Diary, in the order
          // of menuNames.
          cell(activity, 1).performClick();
          assertEquals(FeeActivity.class.getName(), started(activity).getComponent().getClassName());
          cell(activity, 2).performClick();
          assertEquals(SchoolStoreHomeActivity.class.getName(), started(activity).getComponent().getClassName());
          cell(activity, 3).performClick();
          Intent web = started(activity);
          assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
          // The web view receives an absolute URL on the service's host and port, with the menu
          // title as Title.
          assertEquals("http://localhost:8086/Pages/TimeTable.aspx", web.getStringExtra("URL"));
          assertEquals("Time Table", web.getStringExtra("Title"));
          cell(activity, 4).performClick();
          // The file opens through a chooser that wraps an ACTION_VIEW intent on the file URL.
          Intent chooser = started(activity);
          assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
          Intent file = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
          assertEquals(Intent.ACTION_VIEW, file.getAction());
          assertEquals("http://localhost:8086/Files/Syllabus.pdf", file.getDataString());
          cell(activity, 5).performClick();
          Intent navigation = started(activity);
          assertEquals(NavigationActivity.class.getName(), navigation.getComponent().getClassName());
          assertEquals("Diary", navigation.getStringExtra("ToActivity"));
          // NavigationActivity titles itself from the MenuTitle extra.
          assertEquals("Diary", navigation.getStringExtra("MenuTitle"));

          String[] socialUrls = {"https://facebook.example/gvs", "https://youtube.example/gvs", "https://tumblr.example/gvs",
                  "https://instagram.example/gvs", "https://twitter.example/gvs", "https://blog.example/gvs"};
          // Cells 6 to 11 are the six social links in saved order, each opening ACTION_VIEW on its
          // URL.
          for (int i = 0; i < socialUrls.length; i++) {
               cell(activity, 6 + i).performClick();
               Intent view = started(activity);
               assertEquals(Intent.ACTION_VIEW, view.getAction());
               assertEquals(socialUrls[i], view.getDataString());
          }

          // A redirect URL wins over a social name, and an absolute one is kept as it is.
          FavouriteMenu redirected = new FavouriteMenu();
          redirected.setMenuName("facebook");
          redirected.setRedirectUrl("https://school.example/fb");
          activity.onMenuItemClick(redirected);
          assertEquals("https://school.example/fb", started(activity).getStringExtra("URL"));

          FavouriteMenu facebook = new FavouriteMenu();
          facebook.setMenuName("facebook");
          // A "null" string counts as missing: nothing starts and a toast names the link instead.
          activity.facebookUrl = "null";
          activity.onMenuItemClick(facebook);
          // Earlier calls emptied the queue, so null here means this tap started nothing.
          assertNull(started(activity));
          assertEquals("Facebook Url not found", ShadowToast.getTextOfLatestToast());
     }

     @Test
     public void profileHeaderAndSocialRowOpenTheirPages() {
          // No favourites for the organisation, so the social row stays in view.
          prefs.edit().putString("orgnizationIdKey", "9").putString("TwitterURL", "null").commit();
          MenuHomeActivity activity = open(true);
          assertEquals(View.VISIBLE, activity.socialMediaLayout.getVisibility());

          activity.detailsLayout.performClick();
          assertEquals(ProfileTabsActivity.class.getName(), started(activity).getComponent().getClassName());
          View[] icons = {activity.facebookIcon, activity.youtubeIcon, activity.instagramIcon, activity.blogIcon};
          String[] urls = {"https://facebook.example/gvs", "https://youtube.example/gvs", "https://instagram.example/gvs", "https://blog.example/gvs"};
          for (int i = 0; i < icons.length; i++) {
               icons[i].performClick();
               assertEquals(urls[i], started(activity).getDataString());
          }
          // Twitter has no usable URL, and Pinterest and Google+ have none at all.
          activity.twitterIcon.performClick();
          activity.pinterestIcon.performClick();
          activity.googlePlusIcon.performClick();
          // One check covers all three taps, because the loop emptied the queue and any start
          // would show here.
          assertNull(started(activity));
     }

     /**
      * Pops the next started intent, so each start is seen once; null means none is left.
      */
     static Intent started(MenuHomeActivity activity) {
          return shadowOf(activity).getNextStartedActivity();
     }

     static View cell(MenuHomeActivity activity, int position) {
          // A null convertView inflates a fresh cell on each call, bypassing the grid's own
          // layout; its click goes to the adapter's listener.
          return activity.menuGrid.getAdapter().getView(position, null, activity.menuGrid);
     }

     static List<String> menuNames(MenuHomeActivity activity) {
          List<String> names = new ArrayList<>();
          for (int i = 0; i < activity.menuGrid.getAdapter().getCount(); i++) {
               // Names in adapter order, read from the FavouriteMenu each position holds.
               names.add(((FavouriteMenu) activity.menuGrid.getAdapter().getItem(i)).getMenuName());
          }
          return names;
     }
}
