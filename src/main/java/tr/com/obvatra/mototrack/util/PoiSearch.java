/*
 * Holds the POI service's reply; its poilist stays a raw Gson JsonArray for callers to read.
 */
package tr.com.obvatra.mototrack.util;

import com.google.gson.JsonArray;

/* The POI service's reply: {"poilist": [...]} */
public class PoiSearch {
    private JsonArray poilist;

    public PoiSearch(){

    }

    public JsonArray getPoilist() {
        return poilist;
    }
}
