package tr.com.obvatra.mototrack.location;

public abstract class FusedLocationReceiver {

    /**
     * Callback for location fixes.
     */
    public abstract void onLocationChanged();
}
