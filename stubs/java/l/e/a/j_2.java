/*
 * Stand-in for the response object of the SOAP client library, which no registry serves: the
 * named results of one response, as ApiClient read them.
 */
package l.e.a;

import java.util.Map;

public class j_2 {

     private final Map<String, String> results;

     public j_2(Map<String, String> results) {
          this.results = results;
     }

     /**
      * The named result, or null when the response has none.
      */
     public Object d(String name) {
          return results.get(name);
     }
}
