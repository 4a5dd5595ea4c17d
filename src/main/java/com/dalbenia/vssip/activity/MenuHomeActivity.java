/*
 * Shows a home screen for a logged-in user: a profile header, social media icons and a grid of
 * menu entries fetched from the server. onCreate copies user, organisation and social URL values
 * from shared preferences into fields. onResume calls initViews, which binds the views, loads the
 * profile image and starts BadgeCountTask. That task stores unread counts back into preferences
 * and then starts FavouriteMenuTask, which builds the favouriteMenus list, appends social entries
 * and hands it to a MenuAdapter on the grid. Taps on grid entries come back through
 * onMenuItemClick, and runningTask holds the latest task so onPause can cancel it.
 */
package com.dalbenia.vssip.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.shared.core.helper.ApiClient;
import app.shared.core.helper.LogoutClickListener;
import app.shared.core.helper.CancelClickListener;
import app.shared.core.adapter.MenuAdapter;
import app.shared.core.request.PendingRequest;
import app.shared.core.listener.OnMenuClickListener;
import app.shared.core.model.FavouriteMenu;
import app.shared.core.model.ModuleItem;
import app.shared.core.util.UrlUtils;
import app.shared.core.util.ErrorHandler;
import app.shared.core.util.ImageTransformation;
import app.shared.core.util.LoadingDialog;

import com.dalbenia.vssip.R;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.vssip.utils.MyGridView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import l.e.a.j_2;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the profile header and social icons, and as the
 * OnMenuClickListener given to MenuAdapter, so both kinds of tap are handled in this class.
 */
public class MenuHomeActivity extends BaseActivity implements View.OnClickListener, OnMenuClickListener {

     /**
      * One editor is kept for the whole activity; BadgeCountTask stages several puts on it and
      * writes them with a single commit.
      */
     public SharedPreferences prefs;
     public SharedPreferences.Editor prefsEditor;
     public LoadingDialog progressDialog;
     public TextView titleView, classView, branchView;
     public ImageView iconView;
     public ConnectivityManager connectivityManager;
     public RelativeLayout detailsLayout;
     public MyGridView menuGrid;
     public PendingRequest pendingRequest = null;

     /**
      * Fields without an initial value stay null until onCreate reads them; the social URL fields
      * start empty, so an absent key leaves them empty.
      */
     public String facebookUrl = "", sectionName = "", name, className, branchName, organisationName;
     /**
      * Ids are held as strings with a default of "0" and are turned into numbers with
      * Integer.parseInt only inside the background tasks, when a request is built.
      */
     public String userId = "0", enrollmentId = "0", organisationId = "0", userTypeId = "0", branchId = "0";
     public String tumblerUrl = "", twitterUrl = "", blogUrl = "", linkedInUrl = "", instagramUrl = "", youtubeUrl = "";

     public FirebaseAnalytics analytics;

     public ArrayList<ModuleItem> moduleItems = new ArrayList<>();
     /**
      * Rebuilt by FavouriteMenuTask on each successful load and handed to the MenuAdapter created
      * from it.
      */
     public ArrayList<FavouriteMenu> favouriteMenus = new ArrayList<>();

     public ImageView facebookIcon, blogIcon, youtubeIcon,
             twitterIcon, instagramIcon, pinterestIcon, googlePlusIcon;

     /**
      * Set to this in onCreate and passed to MenuAdapter, which reports grid taps back to
      * onMenuItemClick.
      */
     public OnMenuClickListener menuClickListener;
     public String deviceKey = "";
     public static AppCompatActivity activity;
     /**
      * Holds only the most recently started task: loadBadgeCounts sets it, then loadFavouriteMenus
      * overwrites it, so onPause cancels whichever load is current.
      */
     public AsyncTask<String, String, String> runningTask;
     /**
      * Read from preferences, 0 when unset, and sent as the language argument of the favourite
      * menu request.
      */
     public int languageId;

     public String profilePicPath = "";
     public String academicYearId = "0";

     public static final String TAG = MenuHomeActivity.class.getName();
     public LinearLayout socialMediaLayout;

     @Override
     public void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);

          setContentView(R.layout.activity_menu_home);

          // The static reference is used by the menu adapter and by URL resolving in
          // onMenuItemClick. It always points at the most recently created instance.
          activity = this;
          menuClickListener = this;

          analytics = FirebaseAnalytics.getInstance(this);
          // The home button is shown as up; onOptionsItemSelected finishes the activity when it is
          // pressed.
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          getSupportActionBar().setDisplayShowHomeEnabled(true);
          getSupportActionBar().setHomeButtonEnabled(true);

          prefs = getSharedPreferences("", Context.MODE_PRIVATE);
          prefsEditor = prefs.edit();

          // Each read passes the field's current value as the fallback, so a missing key leaves
          // null for the name fields, "0" for the ids and an empty string for the URLs.
          organisationName = prefs.getString("OrganisationNameKey", organisationName);
          userId = prefs.getString("UseridKey", userId);
          enrollmentId = prefs.getString("studentEnrollmentIdKey", enrollmentId);
          organisationId = prefs.getString("orgnizationIdKey", organisationId);
          userTypeId = prefs.getString("UserTypeIdKey", userTypeId);
          branchId = prefs.getString("BranchIdKey", branchId);
          facebookUrl = prefs.getString("FacebookURL", facebookUrl);
          tumblerUrl = prefs.getString("TumblerURL", tumblerUrl);
          instagramUrl = prefs.getString("InstagramURL", instagramUrl);
          academicYearId = prefs.getString("AcademicyearIdKey", academicYearId);
          linkedInUrl = prefs.getString("LinkedInURL", linkedInUrl);
          profilePicPath = prefs.getString("ProfilePicPath", profilePicPath);
          name = prefs.getString("Name", name);
          languageId = prefs.getInt("ChangedLanguageId", 0);
          branchName = prefs.getString("branchnameKey", branchName);
          sectionName = prefs.getString("SectionNameKey", sectionName);
          className = prefs.getString("Class", className);
          twitterUrl = prefs.getString("TwitterURL", twitterUrl);
          youtubeUrl = prefs.getString("YouTubeURL", youtubeUrl);
          blogUrl = prefs.getString("BlogURL", blogUrl);

          getSupportActionBar().setTitle(organisationName);

          // Runtime permissions exist from Android 6.0 (API 23), so checkRuntimePermissions, which
          // is not declared in this class, is called only on those versions.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               checkRuntimePermissions();
          }
     }

     /**
      * Called from every onResume, so views are looked up, listeners attached and a new
      * LoadingDialog created each time the activity comes to the front; it ends by starting the
      * badge load, which in turn starts the menu load.
      */
     public final void initViews() {

          progressDialog = new LoadingDialog(this, R.drawable.spinner_loading_imag);

          titleView = findViewById(R.id.title);
          classView = findViewById(R.id.classname);
          branchView = findViewById(R.id.branch);
          iconView = findViewById(R.id.icon);
          detailsLayout = findViewById(R.id.details);
          menuGrid = findViewById(R.id.grd_menus);
          detailsLayout.setOnClickListener(this);
          socialMediaLayout = findViewById(R.id.social_media_ll);

          titleView.setText(name);
          // With className "5" and sectionName "A" this shows "5 A"; a null value is printed as
          // the text "null" by string concatenation.
          classView.setText(className + " " + sectionName);
          branchView.setText(branchName);

          RequestCreator requestCreator = null;

          // A stored path is used only when it is non-null, non-empty and not the literal text
          // "null" in any case; otherwise the bundled default_student drawable is loaded, with the
          // same transformation applied.
          if (profilePicPath != null && !profilePicPath.equalsIgnoreCase("null") && profilePicPath.length() > 0) {
               requestCreator = Picasso.get().load(profilePicPath);
               requestCreator.transform(new ImageTransformation(100, 2));
          } else {
               requestCreator = Picasso.get().load(R.drawable.default_student);
               requestCreator.transform(new ImageTransformation(100, 2));
          }

          // Picasso's centerCrop needs a target size, so resize comes first; the image is scaled
          // to fill 100 by 100, the overflow is cut off, and the result is set on iconView.
          requestCreator.resize(100, 100);
          requestCreator.centerCrop();
          requestCreator.into(iconView);

          // All icons share onClick, which tells them apart by comparing the view reference
          // against these fields.
          facebookIcon = findViewById(R.id.facebook);
          facebookIcon.setOnClickListener(this);
          youtubeIcon = findViewById(R.id.youtube);
          youtubeIcon.setOnClickListener(this);
          pinterestIcon = findViewById(R.id.pinterest);
          twitterIcon = findViewById(R.id.twitter);
          instagramIcon = findViewById(R.id.instagram);
          googlePlusIcon = findViewById(R.id.googleplus);

          pinterestIcon.setOnClickListener(this);
          twitterIcon.setOnClickListener(this);
          instagramIcon.setOnClickListener(this);
          googlePlusIcon.setOnClickListener(this);
          blogIcon = findViewById(R.id.blog);
          blogIcon.setOnClickListener(this);

          // Started last so that progressDialog and the views the tasks touch already exist when
          // BadgeCountTask's onPreExecute shows the dialog.
          loadBadgeCounts();
     }

     // Static accessors used by the background tasks
     public static LoadingDialog getProgressDialog(MenuHomeActivity activity) {
          return activity.progressDialog;
     }

     @Override
     public boolean onCreateOptionsMenu(Menu menu) {

          getMenuInflater().inflate(R.menu.log_profile, menu);
          return true;
     }

     @Override
     public boolean onOptionsItemSelected(MenuItem item) {

          // Up finishes the activity and returns true at once; logout and change password break
          // out of the switch and still pass the item to the superclass.
          switch (item.getItemId()) {
               case android.R.id.home:
                    finish();
                    return true;
               case R.id.action_logout:
                    // The dialog asks for confirmation; what YES and NO do is left to
                    // LogoutClickListener and CancelClickListener.
                    AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
                    builder.setMessage("Are you sure you want logout");
                    builder.setPositiveButton("YES", new LogoutClickListener(this));
                    builder.setNegativeButton("NO", new CancelClickListener(this));
                    builder.show();
                    break;
               case R.id.change_password:
                    startActivity(new Intent(this, ChangePasswordActivity.class));
                    break;
          }

          return super.onOptionsItemSelected(item);
     }

     @Override
     public void onPause() {

          // Dismissed on pause so the dialog is not left attached to a window that is going away,
          // and the running load is cancelled so that its result never reaches that window; onResume
          // starts the load again. progressDialog is never null here, because onResume always runs
          // initViews before any pause.
          if (progressDialog.isShowing()) {
               progressDialog.dismiss();
          }
          if (runningTask != null) {
               runningTask.cancel(true);
          }
          super.onPause();
     }

     @Override
     public void onResume() {
          // initViews runs first, so a fresh dialog and both loads are started on every resume,
          // including the first one after onCreate.
          initViews();
          String studentName = prefs.getString("usernamekey", "");
          Bundle bundle = new Bundle();
          bundle.putString("user_name", studentName);
          // The stored user name goes with the PAGE_MENU_HOME event, empty when no usernamekey is
          // stored; the static activity reference is this instance after onCreate.
          FirebaseAnalytics.getInstance(activity).logEvent("PAGE_MENU_HOME", bundle);
          super.onResume();
     }


     /**
      * Fetches the favourite menu list on a background thread and builds the grid on the UI
      * thread; it is started only by loadFavouriteMenus, which BadgeCountTask triggers.
      */
     public class FavouriteMenuTask extends AsyncTask<String, String, String> {
          public j_2 response;

          @Override
          public String doInBackground(String... params) {
               try {
                    // Any failure, including a NumberFormatException from a non-numeric id, is
                    // caught and leaves response null, which onPostExecute reports through
                    // ErrorHandler.showServerError.
                    response = ApiClient.getFavouriteMenuList(getApplicationContext(), Integer.parseInt(organisationId), Integer.parseInt(userTypeId), Integer.parseInt(branchId), getLanguageId(MenuHomeActivity.this));
               } catch (Exception e) {
                    e.printStackTrace();
               }

               // The returned string is unused; the outcome travels through the response field
               // instead.
               return null;
          }

          @Override
          public void onPostExecute(String success) {

               if (getProgressDialog(MenuHomeActivity.this) != null && getProgressDialog(MenuHomeActivity.this).isShowing()) {
                    getProgressDialog(MenuHomeActivity.this).dismiss();
               }
               if (response != null) {
                    try {
                         // When response.d returns null for this key nothing more happens and the
                         // grid keeps whatever adapter it had.
                         if (response.d("Get_MobileApp_FavouriteMenuListResult") != null) {

                              String result = response.d("Get_MobileApp_FavouriteMenuListResult").toString();

                              // A result of "0" also leaves the grid untouched; any other text
                              // must parse as a JSON array, or the catch below shows a toast and
                              // finishes the activity.
                              if (!result.equals("0")) {

                                   JSONArray jsonArray = new JSONArray(result);
                                   // Cleared before the rebuild so that repeated resumes do not
                                   // pile up duplicate entries.
                                   favouriteMenus.clear();

                                   for (int i = 0; i < jsonArray.length(); i++) {

                                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                                        FavouriteMenu favouriteMenu = new FavouriteMenu();

                                        // Every key is optional; a missing key leaves that
                                        // FavouriteMenu property as the model sets it by default.
                                        if (jsonObject.has("MenuName")) {
                                             favouriteMenu.setMenuName(jsonObject.getString("MenuName"));
                                        }
                                        if (jsonObject.has("MenuTitle")) {
                                             favouriteMenu.setMenuTitle(jsonObject.getString("MenuTitle"));
                                        }
                                        if (jsonObject.has("MenuStatus")) {
                                             favouriteMenu.setMenuStatus(jsonObject.getBoolean("MenuStatus"));
                                        }
                                        if (jsonObject.has("RedirectURL")) {
                                             favouriteMenu.setRedirectUrl(jsonObject.getString("RedirectURL"));
                                        }
                                        if (jsonObject.has("WebViewURL")) {
                                             favouriteMenu.setWebViewUrl(jsonObject.getString("WebViewURL"));
                                        }
                                        if (jsonObject.has("FavouriteIconURL")) {
                                             favouriteMenu.setFavouriteIconUrl(jsonObject.getString("FavouriteIconURL"));
                                        }
                                        if (jsonObject.has("IconURL")) {
                                             favouriteMenu.setIconUrl(jsonObject.getString("IconURL"));
                                        }
                                        favouriteMenus.add(favouriteMenu);
                                   }

                                   // Social entries follow the server entries in a fixed order,
                                   // facebook, youtube, tumbler, instagram, twitter, blog, each
                                   // only when its URL is non-null, non-empty and not "null"; with
                                   // three server entries and only facebook and blog set, the list
                                   // has five items, facebook fourth and blog fifth.
                                   if (facebookUrl != null && facebookUrl.length() > 0 && !facebookUrl.equalsIgnoreCase("null")) {

                                        // These entries carry only a name, title and status;
                                        // onMenuItemClick has a branch matching each of these
                                        // names.
                                        FavouriteMenu favouriteMenu = new FavouriteMenu();
                                        favouriteMenu.setMenuName("facebook");
                                        favouriteMenu.setMenuTitle("Facebook");
                                        favouriteMenu.setMenuStatus(true);
                                        favouriteMenus.add(favouriteMenu);
                                   }
                                   if (youtubeUrl != null && youtubeUrl.length() > 0 && !youtubeUrl.equalsIgnoreCase("null")) {
                                        FavouriteMenu favouriteMenu = new FavouriteMenu();
                                        favouriteMenu.setMenuName("youtube");
                                        favouriteMenu.setMenuTitle("Youtube");
                                        favouriteMenu.setMenuStatus(true);
                                        favouriteMenus.add(favouriteMenu);

                                   }

                                   if (tumblerUrl != null && tumblerUrl.length() > 0 && !tumblerUrl.equalsIgnoreCase("null")) {
                                        FavouriteMenu favouriteMenu = new FavouriteMenu();
                                        favouriteMenu.setMenuName("tumbler");
                                        favouriteMenu.setMenuTitle("Tumbler");
                                        favouriteMenu.setMenuStatus(true);
                                        favouriteMenus.add(favouriteMenu);
                                   }
                                   if (instagramUrl != null && instagramUrl.length() > 0 && !instagramUrl.equalsIgnoreCase("null")) {
                                        FavouriteMenu favouriteMenu = new FavouriteMenu();
                                        favouriteMenu.setMenuName("instagram");
                                        favouriteMenu.setMenuTitle("Instagram");
                                        favouriteMenu.setMenuStatus(true);
                                        favouriteMenus.add(favouriteMenu);
                                   }
                                   if (twitterUrl != null && twitterUrl.length() > 0 && !twitterUrl.equalsIgnoreCase("null")) {
                                        FavouriteMenu favouriteMenu = new FavouriteMenu();
                                        favouriteMenu.setMenuName("twitter");
                                        favouriteMenu.setMenuTitle("Twitter");
                                        favouriteMenu.setMenuStatus(true);
                                        favouriteMenus.add(favouriteMenu);
                                   }
                                   if (blogUrl != null && blogUrl.length() > 0 && !blogUrl.equalsIgnoreCase("null")) {
                                        FavouriteMenu favouriteMenu = new FavouriteMenu();
                                        favouriteMenu.setMenuName("blog");
                                        favouriteMenu.setMenuTitle("Blog");
                                        favouriteMenu.setMenuStatus(true);
                                        favouriteMenus.add(favouriteMenu);
                                   }

                                   // Both this instance and the static activity reference are
                                   // passed; they are the same object unless another
                                   // MenuHomeActivity has been created since.
                                   MenuAdapter menuAdapter = new MenuAdapter(MenuHomeActivity.this, activity, favouriteMenus, menuClickListener);
                                   getMenuGrid(MenuHomeActivity.this).setAdapter(menuAdapter);
                                   // The separate social icon row is hidden whenever the grid is
                                   // filled, even when no social entry was appended.
                                   getSocialMediaLayout(MenuHomeActivity.this).setVisibility(View.GONE);
                              }
                         }
                    } catch (Exception e) {
                         e.printStackTrace();
                         // Any JSON error ends the screen with a toast; the adapter is not set, so
                         // a partly built list is never shown.
                         Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                         finish();
                    }
               } else {
                    ErrorHandler.showServerError(MenuHomeActivity.this);
               }

          }

          @Override
          public void onPreExecute() {
               // Shown only if not already showing.
               if (getProgressDialog(MenuHomeActivity.this) != null && !getProgressDialog(MenuHomeActivity.this).isShowing()) {
                    getProgressDialog(MenuHomeActivity.this).show();
               }
          }
     }

     @Override
     public void onMenuItemClick(FavouriteMenu favouriteMenu) {

          String fileUrl = favouriteMenu.getFileUrl();
          String redirectUrl = favouriteMenu.getRedirectUrl();
          String menuName = favouriteMenu.getMenuName();
          if (menuName != null && menuName.equalsIgnoreCase("feedetails")) {
               startActivity(new Intent(this, FeeActivity.class));

          } else if (menuName != null && menuName.equalsIgnoreCase("schoolstore")) {

               startActivity(new Intent(this, SchoolStoreHomeActivity.class));
          } else {

               if (redirectUrl != null && redirectUrl.length() > 0 && !redirectUrl.equalsIgnoreCase("null")) {

                    // The resolved URL is sent as the URL extra and the menu title as Title, which
                    // WebViewActivity reads.
                    redirectUrl = UrlUtils.resolveUrl(activity,redirectUrl);
                    Intent redirectIntent = new Intent(this, WebViewActivity.class);
                    redirectIntent.putExtra("URL", redirectUrl);
                    redirectIntent.putExtra("Title", favouriteMenu.getMenuTitle());
                    startActivity(redirectIntent);
               } else {

                    if (fileUrl != null && fileUrl.length() > 0 && !fileUrl.equalsIgnoreCase("null")) {

                         fileUrl = UrlUtils.resolveUrl(activity,fileUrl);
                         Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                         viewIntent.setData(Uri.parse(fileUrl));
                         // The chooser makes the user pick which app views the file instead of
                         // starting a default handler straight away.
                         Intent chooserIntent = Intent.createChooser(viewIntent, "Choose");
                         startActivity(chooserIntent);
                    } else {
                         // Facebook goes through openFacebook so that an unusable or unopenable
                         // URL ends in a toast.
                         if (menuName != null && "facebook".equalsIgnoreCase(menuName)) {
                              openFacebook();

                         } else {

                              Intent intent;

                              // The stored URL is parsed as is; these names reach the grid only
                              // when FavouriteMenuTask found their URL non-empty and not "null".
                              if (menuName != null && "youtube".equalsIgnoreCase(menuName)) {
                                   Uri uri = Uri.parse(youtubeUrl);
                                   intent = new Intent(Intent.ACTION_VIEW,
                                           uri);
                              } else if (menuName != null && "blog".equalsIgnoreCase(menuName)) {
                                   Uri uri = Uri.parse(blogUrl);
                                   intent = new Intent(Intent.ACTION_VIEW,
                                           uri);
                              } else if (menuName != null && "twitter".equalsIgnoreCase(menuName)) {
                                   Uri uri = Uri.parse(twitterUrl);
                                   intent = new Intent(Intent.ACTION_VIEW,
                                           uri);
                              } else if (menuName != null && "instagram".equalsIgnoreCase(menuName)) {
                                   Uri uri = Uri.parse(instagramUrl);
                                   intent = new Intent(Intent.ACTION_VIEW,
                                           uri);
                              } else if (menuName != null && "tumbler".equalsIgnoreCase(menuName)) {
                                   Uri uri = Uri.parse(tumblerUrl);
                                   intent = new Intent(Intent.ACTION_VIEW,
                                           uri);
                              } else {
                                   // Any other name is forwarded to NavigationActivity as
                                   // ToActivity with the title as MenuTitle; a null name is
                                   // forwarded as null.
                                   intent = new Intent(this, NavigationActivity.class);
                                   intent.putExtra("ToActivity", menuName);
                                   intent.putExtra("MenuTitle", favouriteMenu.getMenuTitle());
                              }
                              startActivity(intent);
                         }
                    }
               }
          }
     }

     /**
      * Shared by the facebook grid entry and the facebook icon; the toast is reached when the URL
      * is null, empty or "null", or when startActivity throws.
      */
     public void openFacebook() {

          if (facebookUrl != null && !facebookUrl.equalsIgnoreCase("null") && facebookUrl.length() > 0) {
               try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    startActivity(intent);
                    return;
               } catch (Exception e) {
                    // no handler for the URL: fall through to the toast
               }
          }

          Toast.makeText(this, "Facebook Url not found", Toast.LENGTH_SHORT).show();
     }

     @Override
     public void onClick(View view) {

          // The header layout opens ProfileTabsActivity; every other view is matched against the
          // icon fields set in initViews.
          if (view == detailsLayout) {
               startActivity(new Intent(this, ProfileTabsActivity.class));
          } else if (view == facebookIcon) {
               openFacebook();
          } else {
               // The other icons open their URL when it is usable. Pinterest and Google+ have none.
               String url = view == youtubeIcon ? youtubeUrl : view == twitterIcon ? twitterUrl
                       : view == instagramIcon ? instagramUrl : view == blogIcon ? blogUrl : null;
               if (url != null && url.length() > 0 && !url.equalsIgnoreCase("null")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
               }
          }

     }

     /**
      * Starts FavouriteMenuTask only when the active network is present, available and connected;
      * otherwise a toast is shown and the grid is not rebuilt. The new task replaces runningTask,
      * so onPause cancels this load rather than the finished badge load.
      */
     public final void loadFavouriteMenus() {

          connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivityManager.getActiveNetworkInfo() != null &&
                  connectivityManager.getActiveNetworkInfo().isAvailable() &&
                  connectivityManager.getActiveNetworkInfo().isConnected()) {

               FavouriteMenuTask favouriteMenuTask = new FavouriteMenuTask();
               favouriteMenuTask.execute();
               runningTask = favouriteMenuTask;

          } else {
               Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
          }
     }

     /**
      * Uses the same network check as loadFavouriteMenus; when offline neither task runs, because
      * the menu load is started only from BadgeCountTask.
      */
     public final void loadBadgeCounts() {

          connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
          if (connectivityManager.getActiveNetworkInfo() != null &&
                  connectivityManager.getActiveNetworkInfo().isAvailable() &&
                  connectivityManager.getActiveNetworkInfo().isConnected()) {

               BadgeCountTask badgeCountTask = new BadgeCountTask();
               badgeCountTask.execute();
               runningTask = badgeCountTask;

          } else {
               Toast.makeText(this, "Check your Network Connection", Toast.LENGTH_SHORT).show();
          }

     }

     /**
      * Fetches unread counts for the enrolment, academic year and organisation, saves them in
      * preferences, and then starts the favourite menu load.
      */
     public class BadgeCountTask extends AsyncTask<String, String, String> {
          public j_2 response;

          @Override
          public String doInBackground(String... params) {
               try {
                    // A non-numeric id throws, is caught, and leaves response null, so
                    // onPostExecute shows the server error and the menu load never starts.
                    response = ApiClient.getStudentBadgeCounts(getApplicationContext(), Integer.parseInt(enrollmentId), Integer.parseInt(getAcademicYearId(MenuHomeActivity.this)), Integer.parseInt(organisationId));
               } catch (Exception e) {
                    e.printStackTrace();
               }

               return null;
          }

          @Override
          public void onPostExecute(String success) {

               // The dialog is dismissed first, whatever the outcome, as in FavouriteMenuTask.
               if (getProgressDialog(MenuHomeActivity.this) != null && getProgressDialog(MenuHomeActivity.this).isShowing()) {
                    getProgressDialog(MenuHomeActivity.this).dismiss();
               }
               if (response != null) {

                    try {

                         if (response.d("GET_StudentBadgeCountsResult") != null) {

                              String result = response.d("GET_StudentBadgeCountsResult").toString();

                              // The raw result is logged at error level under TAG on each response
                              // that has this key.
                              Log.e(TAG, "GET_StudentBadgeCountsResult:: " + result);

                              // The result must be a JSON object; an array or other text throws
                              // and lands in the catch below.
                              JSONObject jsonObject = new JSONObject(result);

                              // Each count is stored only when its key is present; a missing key
                              // keeps the previously stored value. Counts go to the Announcement,
                              // Message, Assignments, Diary and Event preferences.
                              if (jsonObject.has("UnreadAnnouncemntCount")) {

                                   int announcementCount = jsonObject.getInt("UnreadAnnouncemntCount");
                                   getPrefsEditor(MenuHomeActivity.this).putInt("Announcement", announcementCount);
                              }

                              if (jsonObject.has("UnreadMessagesCount")) {

                                   int messagesCount = jsonObject.getInt("UnreadMessagesCount");
                                   getPrefsEditor(MenuHomeActivity.this).putInt("Message", messagesCount);
                              }

                              if (jsonObject.has("UnreadAssignmentCount")) {

                                   int assignmentCount = jsonObject.getInt("UnreadAssignmentCount");
                                   getPrefsEditor(MenuHomeActivity.this).putInt("Assignments", assignmentCount);
                              }

                              if (jsonObject.has("UnreadDairyCount")) {

                                   int diaryCount = jsonObject.getInt("UnreadDairyCount");
                                   getPrefsEditor(MenuHomeActivity.this).putInt("Diary", diaryCount);
                              }

                              // The gallery count is stored under the Event key.
                              if (jsonObject.has("UnreadGalleryCount")) {

                                   int galleryCount = jsonObject.getInt("UnreadGalleryCount");
                                   getPrefsEditor(MenuHomeActivity.this).putInt("Event", galleryCount);
                              }


                              // One commit writes all the staged counts synchronously; puts on the
                              // shared editor are not persisted before this.
                              getPrefsEditor(MenuHomeActivity.this).commit();
                         }
                         // Runs after the commit and also when the result key is null, so the menu
                         // load follows any non-null response; an exception above skips it,
                         // because control jumps to the catch.
                         refreshFavouriteMenus(MenuHomeActivity.this);
                    } catch (
                            Exception e) {
                         e.printStackTrace();
                         Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                         // Finishing here means the menu load does not start.
                         finish();
                    }

               } else {

                    ErrorHandler.showServerError(MenuHomeActivity.this);
               }

          }

          @Override
          public void onPreExecute() {
               // progressDialog was just created by initViews, so it exists when the badge request
               // begins.
               getProgressDialog(MenuHomeActivity.this).show();
          }
     }

     public static LinearLayout getSocialMediaLayout(MenuHomeActivity activity) {
          return activity.socialMediaLayout;
     }

     /**
      * Read in FavouriteMenuTask's background thread as the language argument of the request.
      */
     public static int getLanguageId(MenuHomeActivity activity) {
          return activity.languageId;
     }

     public static MyGridView getMenuGrid(MenuHomeActivity activity) {
          return activity.menuGrid;
     }

     public static SharedPreferences.Editor getPrefsEditor(MenuHomeActivity activity) {
          return activity.prefsEditor;
     }

     public static String getAcademicYearId(MenuHomeActivity activity) {
          return activity.academicYearId;
     }

     /**
      * Called from BadgeCountTask.onPostExecute, so the favourite menu request is issued only
      * after the badge request has returned and its counts are committed.
      */
     public static void refreshFavouriteMenus(MenuHomeActivity activity) {
          activity.loadFavouriteMenus();
     }

}
