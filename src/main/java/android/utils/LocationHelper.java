package android.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import java.util.Locale;

/**
 * The device's last known position, as "latitude,longitude", without asking for a new fix.
 */
public class LocationHelper {

    private static final String[] PROVIDERS = {
            LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER, LocationManager.GPS_PROVIDER };

    /**
     * The newest position any provider remembers, or null when none is known or the app may not
     * read the position.
     */
    public String getLocation(Context context) {
        if (context == null
                || (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (RuntimeException e) {
                // provider missing or not allowed
            }
        }
        return newest == null ? null
                : String.format(Locale.US, "%.6f,%.6f", newest.getLatitude(), newest.getLongitude());
    }
}
