/*
 * Stand-in for Google Play services Google+ (com.google.android.gms.plus.People, reached as
 * Plus.PeopleApi). Here the signed-in person is the one local account (standin.LocalAccount), read
 * when it is given out. It needs a connected client, as in the SDK.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

import standin.LocalAccount;

public final class People {

    People() {
    }

    public Person getCurrentPerson(GoogleApiClient client) {
        Account.requireConnected(client);
        return new Person(LocalAccount.googleId(), LocalAccount.firstName(), LocalAccount.lastName(),
                LocalAccount.pictureUrl());
    }
}
