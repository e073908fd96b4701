/*
 * Stand-in for Google Play services (not served by the package registries), compiled with the
 * app: only the members that MotoTrack calls.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
