package tr.com.obvatra.mototrack.util;

/* One place of the POI service's "poilist" */
public class PoiList {
    private double latitude;
    private double longitude;

    public PoiList(){

    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
