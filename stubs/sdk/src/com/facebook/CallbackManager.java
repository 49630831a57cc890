/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.CallbackManager). As in the SDK, the app
 * passes its activity results to it and it hands the results of the Facebook stand-ins (login, share,
 * app invite) to the callbacks registered with it (see internal.CallbackManagerImpl).
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
