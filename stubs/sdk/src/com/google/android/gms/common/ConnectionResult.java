/*
 * Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult): the type of the
 * app's onConnectionFailed parameter. The GoogleApiClient stand-in always connects the local
 * account, so none is ever made here.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
