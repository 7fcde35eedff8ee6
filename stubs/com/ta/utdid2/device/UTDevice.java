package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Stand-in for the device id library: a random id, made once and kept in the app's preferences.
 */
public class UTDevice {

    public static synchronized String getUtdid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("utdid", Context.MODE_PRIVATE);
        String utdid = preferences.getString("utdid", null);
        if (utdid == null) {
            byte[] bytes = new byte[18];
            new SecureRandom().nextBytes(bytes);
            utdid = Base64.encodeToString(bytes, Base64.NO_WRAP);
            preferences.edit().putString("utdid", utdid).apply();
        }
        return utdid;
    }
}
