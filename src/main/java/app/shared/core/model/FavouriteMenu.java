/*
 * Mutable holder for one menu entry. It is filled field by field through setters and read by
 * MenuAdapter for the title, icon path and badge key. Every string starts as null and the status
 * as false until its setter runs, so a bare instance, like those the test builds with only a name
 * and a redirect URL, is valid.
 */
package app.shared.core.model;

public class FavouriteMenu {

     private String menuName, menuTitle, redirectUrl, fileUrl, favouriteIconUrl, iconUrl;
     private boolean menuStatus;

     public String getMenuName() {
          return menuName;
     }

     public void setMenuName(String menuName) {
          this.menuName = menuName;
     }

     public String getMenuTitle() {
          return menuTitle;
     }

     public void setMenuTitle(String menuTitle) {
          this.menuTitle = menuTitle;
     }

     public void setMenuStatus(boolean menuStatus) {
          this.menuStatus = menuStatus;
     }

     public String getRedirectUrl() {
          return redirectUrl;
     }

     public void setRedirectUrl(String redirectUrl) {
          this.redirectUrl = redirectUrl;
     }

     /**
      * The file URL is the WebViewURL of the service's entry.
      */
     public String getFileUrl() {
          return fileUrl;
     }

     /**
      * The WebViewURL value is stored in fileUrl.
      */
     public void setWebViewUrl(String webViewUrl) {
          this.fileUrl = webViewUrl;
     }

     public String getFavouriteIconUrl() {
          return favouriteIconUrl;
     }

     public void setFavouriteIconUrl(String favouriteIconUrl) {
          this.favouriteIconUrl = favouriteIconUrl;
     }

     public void setIconUrl(String iconUrl) {
          this.iconUrl = iconUrl;
     }
}
