/*
 * Stand-in for Google Play services (not served by the package registries), compiled with the
 * app: only the members that MotoTrack calls.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public class LocationServices {
    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
