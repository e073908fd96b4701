/*
 * Stand-in for Google Play services (not served by the package registries), compiled with the
 * app: only the members that MotoTrack calls.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
