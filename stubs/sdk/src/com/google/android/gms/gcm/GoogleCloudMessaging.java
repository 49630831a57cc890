/*
 * Stand-in for Google Play services GCM (com.google.android.gms.gcm.GoogleCloudMessaging). Here
 * register makes the registration token on this machine (from a random UUID) the first time and keeps
 * it in the app's SharedPreferences, so the app keeps one token per sender, as with GCM. Pushes are
 * delivered by the host as the GCM receive broadcast; getMessageType reads it as GCM does.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String RECEIVE_ACTION = "com.google.android.c2dm.intent.RECEIVE";

    private static GoogleCloudMessaging instance;

    private final Context applicationContext;

    private GoogleCloudMessaging(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.applicationContext != application) {
            instance = new GoogleCloudMessaging(application);
        }
        return instance;
    }

    public synchronized String register(String... senderIds) throws IOException {
        SharedPreferences store = applicationContext.getSharedPreferences("com.google.android.gms.gcm.registration", Context.MODE_PRIVATE);
        String key = "token:" + TextUtils.join(",", senderIds);
        String token = store.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString(key, token).commit();
        }
        return token;
    }

    /** "gcm" for a message without its own type, null for an intent that is not a GCM receive. */
    public String getMessageType(Intent intent) {
        if (!RECEIVE_ACTION.equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }
}
