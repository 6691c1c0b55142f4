/* Stand-in for Play services' InstanceID (a Google service): a token made once for this install
   and sender, kept in the app's preferences. */
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class InstanceID {

    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getSharedPreferences("instance_id", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public synchronized String getToken(String authorizedEntity, String scope, Bundle extras) {
        String key = authorizedEntity + "/" + scope;
        String token = store.getString(key, null);
        if (token == null) {
            // A random UUID made on the device and kept in preferences, with extras ignored, while
            // Play services gets the token from its servers.
            token = UUID.randomUUID().toString();
            store.edit().putString(key, token).commit();
        }
        return token;
    }
}
