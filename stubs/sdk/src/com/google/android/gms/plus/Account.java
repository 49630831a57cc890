/*
 * Stand-in for Google Play services Google+ (com.google.android.gms.plus.Account, reached as
 * Plus.AccountApi). Here the account is the one local account (standin.LocalAccount); its name (the
 * e-mail) is read when given out. Both calls need a connected client, as in the SDK.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

import standin.LocalAccount;

public final class Account {

    Account() {
    }

    public String getAccountName(GoogleApiClient client) {
        requireConnected(client);
        return LocalAccount.email();
    }

    /**
     * The SDK forgets the account chosen for the app, so the next connect asks again. The only
     * account here is chosen again at once, so there is nothing to keep or forget.
     */
    public void clearDefaultAccount(GoogleApiClient client) {
        requireConnected(client);
    }

    static void requireConnected(GoogleApiClient client) {
        if (!client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient must be connected.");
        }
    }
}
