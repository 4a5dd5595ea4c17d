/*
 * Stand-in for the school's SOAP service, which can't be had here. It answers
 * Get_MobileApp_FavouriteMenuList and GET_StudentBadgeCounts from school-data.tsv beside it, on
 * the port and path of the app's service_url setting. From the project's folder:
 *     java stubs/server/school/SchoolService.java
 */
package school;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SchoolService {

     static final String[] MENU_FIELDS = {"MenuName", "MenuTitle", "MenuStatus", "RedirectURL", "WebViewURL", "FavouriteIconURL", "IconURL"};
     static final String[] UNREAD_KINDS = {"Announcemnt", "Messages", "Assignment", "Dairy", "Gallery"};

     public static void main(String[] args) throws IOException {
          start();
          System.out.println("School service stand-in started");
     }

     public static HttpServer start() throws IOException {
          String settings = Files.readString(Path.of("src/main/res/values/values.xml"));
          Matcher url = Pattern.compile("name=\"service_url\">([^<]+)<").matcher(settings);
          url.find();
          URI serviceUrl = URI.create(url.group(1));
          List<String[]> rows = new ArrayList<>();
          for (String line : Files.readAllLines(Path.of("stubs/server/school/school-data.tsv"))) {
               if (!line.startsWith("#") && !line.isBlank()) {
                    rows.add(line.split("\t", -1));
               }
          }
          HttpServer server = HttpServer.create(new InetSocketAddress("localhost", serviceUrl.getPort()), 0);
          server.createContext(serviceUrl.getPath(), exchange -> answer(exchange, rows));
          server.start();
          return server;
     }

     static void answer(HttpExchange exchange, List<String[]> rows) throws IOException {
          String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
          Matcher operationMatcher = Pattern.compile("Body>\\s*<(\\w+)").matcher(request);
          String operation = operationMatcher.find() ? operationMatcher.group(1) : "";
          Map<String, String> ids = new HashMap<>();
          for (Matcher id = Pattern.compile("<(\\w+)>(-?\\d+)</\\1>").matcher(request); id.find(); ) {
               ids.put(id.group(1), id.group(2));
          }

          String result;
          if (operation.equals("Get_MobileApp_FavouriteMenuList")) {
               result = favouriteMenus(rows, ids.get("organisationId"), ids.get("userTypeId"), ids.get("branchId"), ids.get("languageId"));
          } else if (operation.equals("GET_StudentBadgeCounts")) {
               result = badgeCounts(rows, ids.get("enrollmentId"), ids.get("academicYearId"), ids.get("organisationId"));
          } else {
               exchange.sendResponseHeaders(500, -1);
               exchange.close();
               return;
          }
          byte[] response = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                  + "<" + operation + "Response xmlns=\"http://tempuri.org/\"><" + operation + "Result>"
                  + result.replace("&", "&amp;").replace("<", "&lt;")
                  + "</" + operation + "Result></" + operation + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
          exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
          exchange.sendResponseHeaders(200, response.length);
          exchange.getResponseBody().write(response);
          exchange.close();
     }

     /**
      * The menu rows of that organisation, user type, branch and language as a JSON array, with
      * the fields that the row fills; 0 when there are none.
      */
     static String favouriteMenus(List<String[]> rows, String... ids) {
          StringBuilder menus = new StringBuilder();
          for (String[] row : rows) {
               if (row[0].equals("menu") && List.of(row).subList(1, 5).equals(List.of(ids))) {
                    StringBuilder menu = new StringBuilder();
                    for (int i = 0; i < MENU_FIELDS.length; i++) {
                         String value = row[5 + i];
                         if (!value.isEmpty()) {
                              menu.append(menu.length() > 0 ? "," : "").append('"').append(MENU_FIELDS[i]).append("\":")
                                      .append(MENU_FIELDS[i].equals("MenuStatus") ? value : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"');
                         }
                    }
                    menus.append(menus.length() > 0 ? "," : "").append('{').append(menu).append('}');
               }
          }
          return menus.length() == 0 ? "0" : "[" + menus + "]";
     }

     /**
      * The unread items of that enrollment, academic year and organisation, counted per kind.
      */
     static String badgeCounts(List<String[]> rows, String... ids) {
          StringBuilder counts = new StringBuilder();
          for (String kind : UNREAD_KINDS) {
               int count = 0;
               for (String[] row : rows) {
                    if (row[0].equals("unread") && List.of(row).subList(1, 4).equals(List.of(ids)) && row[4].equals(kind)) {
                         count++;
                    }
               }
               counts.append(counts.length() > 0 ? "," : "").append("\"Unread").append(kind).append("Count\":").append(count);
          }
          return "{" + counts + "}";
     }
}
