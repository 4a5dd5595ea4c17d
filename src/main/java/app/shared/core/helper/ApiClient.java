/*
 * Posts hand-built SOAP requests to the service_url setting and turns each reply into a j_2. The
 * public methods only name the operation and give alternating parameter names and values. call
 * writes one child element per pair, sends the envelope with the SOAPAction header, then walks the
 * reply with a namespace-aware pull parser and keeps the text of each element directly under the
 * operation's Response element, keyed by local name.
 */
package app.shared.core.helper;

import android.content.Context;
import android.util.Xml;

import com.dalbenia.vssip.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import l.e.a.j_2;

/**
 * Calls the school's SOAP service at the service_url setting.
 */
public class ApiClient {

     private static final String NAMESPACE = "http://tempuri.org/";

     public static j_2 getFavouriteMenuList(Context context, int organisationId, int userTypeId, int branchId, int languageId) throws IOException {
          return call(context, "Get_MobileApp_FavouriteMenuList", "organisationId", organisationId, "userTypeId", userTypeId, "branchId", branchId, "languageId", languageId);
     }

     public static j_2 getStudentBadgeCounts(Context context, int enrollmentId, int academicYearId, int organisationId) throws IOException {
          return call(context, "GET_StudentBadgeCounts", "enrollmentId", enrollmentId, "academicYearId", academicYearId, "organisationId", organisationId);
     }

     /**
      * Posts the operation with its named parameters and returns the results of its response. A
      * failed request or an unreadable response throws.
      */
     private static j_2 call(Context context, String operation, Object... parameters) throws IOException {
          StringBuilder body = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><")
                  .append(operation).append(" xmlns=\"").append(NAMESPACE).append("\">");
          // Parameters come in name, value pairs, so i steps by 2: organisationId and 1 give
          // <organisationId>1</organisationId>. Values go in without escaping.
          for (int i = 0; i < parameters.length; i += 2) {
               body.append('<').append(parameters[i]).append('>').append(parameters[i + 1]).append("</").append(parameters[i]).append('>');
          }
          body.append("</").append(operation).append("></soap:Body></soap:Envelope>");

          HttpURLConnection connection = (HttpURLConnection) new URL(context.getString(R.string.service_url)).openConnection();
          try {
               // With output enabled, the connection sends a POST.
               connection.setDoOutput(true);
               connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
               connection.setRequestProperty("SOAPAction", NAMESPACE + operation);
               // The body stream is closed before the response is read.
               try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes("UTF-8"));
               }
               XmlPullParser parser = Xml.newPullParser();
               parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
               // getInputStream throws IOException on an error status, so a failing service also
               // reaches the caller as IOException.
               parser.setInput(connection.getInputStream(), "UTF-8");
               HashMap<String, String> results = new HashMap<>();
               // Stays -1 until the Response element is seen; a start tag's depth is at least 1,
               // so nothing is stored before that element.
               int responseDepth = -1;
               for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event != XmlPullParser.START_TAG) {
                         continue;
                    }
                    if (parser.getName().equals(operation + "Response")) {
                         responseDepth = parser.getDepth();
                    } else if (parser.getDepth() == responseDepth + 1) {
                         // Envelope, Body and Response sit at depths 1 to 3, so the Result element
                         // at depth 4 is stored, for example under GET_StudentBadgeCountsResult. A
                         // repeated name keeps its last text.
                         results.put(parser.getName(), parser.nextText());
                    }
               }
               return new j_2(results);
          } catch (XmlPullParserException e) {
               // Parse errors are rethrown as the IOException the signature declares.
               throw new IOException(e);
          } finally {
               connection.disconnect();
          }
     }
}
