/*
 * Stand-in for Google Play services (com.google.android.gms.common.api.Api): names an API added to the
 * GoogleApiClient stand-in (here only Plus.API).
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    public Api() {
    }
}
