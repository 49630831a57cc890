package com.nt.ff.app.setter_getter;

/**
 * Holder of the user's contacts; HomeFragment keeps a list of UserContact that nothing fills yet.
 */
public class Contact {

    public static class UserContact {
    }
}
