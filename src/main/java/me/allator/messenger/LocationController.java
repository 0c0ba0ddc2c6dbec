/*
 * Keeps one location tracker per account. A start call seeds lastLocation with the newest cached
 * fix among enabled providers and subscribes the listener to each provider, later fixes overwrite
 * the field, and a stop call unsubscribes.
 */
package me.allator.messenger;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

/** The device's location while a screen asks for it (the place picker reads the last one). */
public class LocationController {
    /**
     * Indexed by account number, so an account outside 0 to MAX_ACCOUNT_COUNT - 1 makes
     * getInstance throw.
     */
    private static final LocationController[] Instance = new LocationController[UserConfig.MAX_ACCOUNT_COUNT];

    /**
     * Each update replaces the stored fix whatever its time, unlike the seeding loop below.
     */
    private final LocationListener listener = location -> lastLocation = location;
    private Location lastLocation;
    private boolean lookingUp;

    public static synchronized LocationController getInstance(int account) {
        if (Instance[account] == null) {
            Instance[account] = new LocationController();
        }
        return Instance[account];
    }

    /** Starts (stop false) or stops (stop true) following the location; needs the location permission. */
    public void startLocationLookupForPeopleNearby(boolean stop) {
        Context context = ApplicationLoader.applicationContext;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (stop) {
            // Clearing lookingUp lets a later start subscribe again; lastLocation is kept and
            // still readable.
            manager.removeUpdates(listener);
            lookingUp = false;
            return;
        }
        // lookingUp prevents a second subscription; only fine-location permission is checked, and
        // without it the call does nothing.
        if (lookingUp || context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            // Keeps the most recent cached fix: with fix times 5000 and 8000 ms, the 8000 one
            // stays.
            if (last != null && (lastLocation == null || last.getTime() > lastLocation.getTime())) {
                lastLocation = last;
            }
            // At most one update per 1000 ms, no minimum distance, delivered on the main looper.
            manager.requestLocationUpdates(provider, 1000, 0, listener, Looper.getMainLooper());
        }
        lookingUp = true;
    }

    /** The last location seen, or null. */
    public Location getLastKnownLocation() {
        return lastLocation;
    }
}
