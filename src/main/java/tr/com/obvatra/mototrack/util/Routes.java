/*
 * Holds one Gson JsonArray route behind a plain getter and setter.
 */
package tr.com.obvatra.mototrack.util;

import com.google.gson.JsonArray;

public class Routes {
    private JsonArray route;

    public Routes(){

    }

    public JsonArray getRoute() {
        return route;
    }

    public void setRoute(JsonArray route) {
        this.route = route;
    }
}
