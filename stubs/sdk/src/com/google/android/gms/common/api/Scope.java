/*
 * Stand-in for Google Play services (com.google.android.gms.common.api.Scope): an OAuth scope asked
 * of the GoogleApiClient stand-in, which grants it to the local account.
 */
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }
}
