/*
 * Binds each FavouriteMenu of the caller's list to one grid cell. getView reuses or inflates
 * menu_item, writes the title, hands the icon path to Picasso after UrlUtils resolves it, reads
 * the menu's unread count from private preferences and sends a tap to the listener. Counts are
 * read at bind time, so a changed count only shows once the cell is bound again.
 */
package app.shared.core.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vssip.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import app.shared.core.listener.OnMenuClickListener;
import app.shared.core.model.FavouriteMenu;
import app.shared.core.util.UrlUtils;

/**
 * The cells of the home grid: a menu's icon, title and unread count, and its tap.
 */
public class MenuAdapter extends BaseAdapter {

     /**
      * Opened under the same name that LogoutClickListener clears, so a logout also drops every
      * stored count.
      */
     private final SharedPreferences prefs;
     private final AppCompatActivity activity;
     /**
      * Kept by reference, not copied, so getCount and getView see the caller's list as it stands
      * at each call.
      */
     private final ArrayList<FavouriteMenu> favouriteMenus;
     private final OnMenuClickListener menuClickListener;

     public MenuAdapter(Context context, AppCompatActivity activity, ArrayList<FavouriteMenu> favouriteMenus, OnMenuClickListener menuClickListener) {
          this.prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
          this.activity = activity;
          this.favouriteMenus = favouriteMenus;
          this.menuClickListener = menuClickListener;
     }

     @Override
     public int getCount() {
          return favouriteMenus.size();
     }

     @Override
     public Object getItem(int position) {
          return favouriteMenus.get(position);
     }

     @Override
     public long getItemId(int position) {
          return position;
     }

     @Override
     public View getView(int position, View convertView, ViewGroup parent) {
          // attachToRoot is false: the parent only supplies layout params, and the grid adds the
          // view itself.
          View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.menu_item, parent, false);
          FavouriteMenu favouriteMenu = favouriteMenus.get(position);

          ((TextView) view.findViewById(R.id.menu_title)).setText(favouriteMenu.getMenuTitle());
          String iconUrl = favouriteMenu.getFavouriteIconUrl();
          // Picasso rejects an empty path, so null and empty both become a null load, which clears
          // the icon of a reused cell instead of leaving the previous menu's icon there.
          Picasso.get().load(iconUrl == null || iconUrl.length() == 0 ? null : UrlUtils.resolveUrl(activity, iconUrl)).into((ImageView) view.findViewById(R.id.menu_icon));

          // The badge task stores each unread count under the name of the menu it belongs to.
          int unreadCount = prefs.getInt(String.valueOf(favouriteMenu.getMenuName()), 0);
          // A missing key reads as 0 and hides the badge. With Announcement stored as 3, the cell
          // shows "3"; a null menu name becomes the key "null".
          TextView badgeView = view.findViewById(R.id.menu_badge);
          badgeView.setText(String.valueOf(unreadCount));
          badgeView.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);

          view.setOnClickListener(v -> menuClickListener.onMenuItemClick(favouriteMenu));
          return view;
     }
}
