package com.vallenor.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A random id made on first use and kept in the app's private preferences, so it stays the same
 * for as long as the app is installed.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final Context context;
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        this.context = context;
        // MODE_PRIVATE keeps the id inside this app. Clearing app data makes a new one.
        final SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        final String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id != null) {
            // A stored value that is not a UUID string throws IllegalArgumentException here.
            uuid = UUID.fromString(id);
        } else {
            uuid = UUID.randomUUID();
            // apply() updates the in-memory preferences at once, so a later factory in the same
            // process reads this id before the disk write ends.
            prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).apply();
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }

    /**
     * HMAC-SHA256 of the device id keyed with the app's package name, as lowercase hex.
     */
    public String getDeviceUuidHashWithHmac256() {
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            // Keying with the package name gives different apps different hashes for the same id.
            mac.init(new SecretKeySpec(context.getPackageName().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            final byte[] hash = mac.doFinal(uuid.toString().getBytes(StandardCharsets.UTF_8));
            final StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Formatting a byte with %02x yields two digits even for negative bytes, so -1
                // becomes "ff". The 32-byte digest gives 64 characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            // Null only when the runtime has no HmacSHA256.
            return null;
        }
    }
}
