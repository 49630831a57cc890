/*
 * Stand-in for Google Play services Google+ (com.google.android.gms.plus.model.people.Person): the id,
 * name and picture of the local account as given out by the People stand-in.
 */
package com.google.android.gms.plus.model.people;

/**
 * Built directly from the id, names and picture URL, whereas in the SDK Person, Name and Image are
 * interfaces the app does not construct.
 */
public final class Person {

    private final String id;
    private final Name name;
    private final Image image;

    public Person(String id, String givenName, String familyName, String imageUrl) {
        this.id = id;
        this.name = new Name(givenName, familyName);
        this.image = new Image(imageUrl);
    }

    public String getId() {
        return id;
    }

    public Name getName() {
        return name;
    }

    public Image getImage() {
        return image;
    }

    public static final class Name {
        private final String givenName;
        private final String familyName;

        Name(String givenName, String familyName) {
            this.givenName = givenName;
            this.familyName = familyName;
        }

        public String getGivenName() {
            return givenName;
        }

        public String getFamilyName() {
            return familyName;
        }
    }

    public static final class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
