/*
 * Obtains one good device location through the fused provider in Google Play services and notifies
 * a FusedLocationReceiver whenever it stores a better fix. The constructor sets up the request and
 * starts connecting. Once connected, a last-known fix under five minutes old is used at once.
 * Otherwise high-accuracy updates start and are removed after one minute, or as soon as a fix
 * under 50 m arrives. The receiver is only told that something changed and reads the fix back
 * through getLocation.
 */
package tr.com.obvatra.mototrack.location;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class FusedLocationService implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "FusedLocationService";
    private static final long REFRESH_TIME = 300000;// 5 minute
    private static final long INTERVAL = 1000 * 30; //Milliseconds
    private static final long FASTEST_INTERVAL = 1000 * 5; //Milliseconds
    private static final long ONE_MIN = 1000 * 60;
    /**
     * Accuracy radius in metres, matching what Location.getAccuracy reports.
     */
    private static final float MINIMUM_ACCURACY = 50.0f;

    private GoogleApiClient googleApiClient;
    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;
    private LocationRequest locationRequest;
    Activity locationActivity;
    private Location location;

    /**
     * Must not be null, because onConnected and onLocationChanged both call it without a check.
     */
    FusedLocationReceiver locationReceiver = null;


    public FusedLocationService(Activity act,FusedLocationReceiver locationReceiver) {

        this.locationReceiver = locationReceiver;
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        this.locationActivity = act;
        googleApiClient = new GoogleApiClient.Builder(act)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        if (googleApiClient != null) {
           googleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
            Log.i(TAG,"I'm connected now");
        Location currentLocation = fusedLocationProviderApi.getLastLocation(googleApiClient);

        Date date = new Date();
        // A fix stamped after now minus five minutes counts as fresh. For example, if now is
        // 1,000,000 ms the cut-off is 700,000 ms, so a fix stamped 800,000 ms is used.
        long delayTime = date.getTime() - REFRESH_TIME;
        if (currentLocation != null && currentLocation.getTime() > delayTime) {
            // If the current location is "fresh enough", then use it.  Do it.
            location = currentLocation;
            locationReceiver.onLocationChanged();
            return;
        }
        fusedLocationProviderApi.requestLocationUpdates(googleApiClient,locationRequest,this);
        // A one-thread scheduler stops the updates after ONE_MIN even if no fix ever gets under
        // MINIMUM_ACCURACY. The shutdown below still lets the already scheduled task run, because
        // by default delayed tasks are kept after shutdown.
        ScheduledExecutorService remover = Executors.newScheduledThreadPool(1);
        remover.schedule(new Runnable() {
            @Override
            public void run() {
                // Remove self
                fusedLocationProviderApi.removeLocationUpdates(googleApiClient, FusedLocationService.this);
            }
        }, ONE_MIN, TimeUnit.MILLISECONDS);
        remover.shutdown();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {

        Log.i(TAG, "Location is changed!");
        // A fix is kept only if none is stored yet or its accuracy radius is strictly smaller. For
        // example, with 80 m stored, a new 60 m fix replaces it but a new 80 m fix does not.
        if (!(this.location == null || location.getAccuracy() < this.location.getAccuracy())) {
            // new location but not more accurate
            return;
        }
        // Updated better location
        this.location = location;
        locationReceiver.onLocationChanged();
        // A fix under 50 m ends the session before the one-minute removal.
        if (this.location.getAccuracy() < MINIMUM_ACCURACY) {
            // Accurate enough, stop receiving updates
            fusedLocationProviderApi.removeLocationUpdates(googleApiClient, this);
        }
    }

    public Location getLocation(){
        return  location;
    }
}
