package com.valvirex.android.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last location fix of the app: its coordinates and the address parts the location
 * service resolved (null when it resolved none).
 */
public class LocationStore {

    private final SharedPreferences preferences;

    public LocationStore(Context context) {
        preferences = context.getSharedPreferences("app_location", Context.MODE_PRIVATE);
    }

    public void save(double longitude, double latitude, String country, String street, String province,
                     String district, String city) {
        preferences.edit()
                .putString("longitude", Double.toString(longitude))
                .putString("latitude", Double.toString(latitude))
                .putString("country", country)
                .putString("street", street)
                .putString("province", province)
                .putString("district", district)
                .putString("city", city)
                .apply();
    }
}
