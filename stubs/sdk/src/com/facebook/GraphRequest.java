/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.GraphRequest), "me" requests only. Here
 * the Graph API is not called: the reply is the local account's profile (standin.LocalAccount, read
 * when the reply is made) with the fields asked for in the "fields" parameter (id, first_name,
 * last_name, name, email, picture), delivered on the main thread like executeAsync's callback.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import standin.LocalAccount;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject me = null;
                if (accessToken != null) {
                    try {
                        me = me(parameters.getString("fields", "id,name"));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
                callback.onCompleted(me, new GraphResponse());
            }
        });
    }

    private JSONObject me(String fields) throws JSONException {
        JSONObject me = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim().split("[.{]")[0];
            if (name.equals("id")) {
                me.put("id", accessToken.getUserId());
            } else if (name.equals("first_name")) {
                me.put("first_name", LocalAccount.firstName());
            } else if (name.equals("last_name")) {
                me.put("last_name", LocalAccount.lastName());
            } else if (name.equals("name")) {
                me.put("name", LocalAccount.firstName() + " " + LocalAccount.lastName());
            } else if (name.equals("email")) {
                me.put("email", LocalAccount.email());
            } else if (name.equals("picture")) {
                JSONObject data = new JSONObject();
                data.put("url", LocalAccount.pictureUrl());
                data.put("is_silhouette", false);
                me.put("picture", new JSONObject().put("data", data));
            }
        }
        return me;
    }
}
