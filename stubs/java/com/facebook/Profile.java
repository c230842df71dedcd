/*
 * Stand-in for the Facebook Android SDK (com.facebook, 4.x Java API).
 * Not the real library: only the members LoginActivity uses, written from that caller.
 * How the account is handed in: see CallbackManager.java.
 */
package com.facebook;

import android.net.Uri;

public final class Profile {

    private static Profile current;

    private final String id, first_name, middle_name, last_name, name;
    private final Uri picture;

    Profile(String id, String first_name, String middle_name, String last_name, String name, Uri picture) {
        this.id = id;
        this.first_name = first_name;
        this.middle_name = middle_name;
        this.last_name = last_name;
        this.name = name;
        this.picture = picture;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /**
     * Only a static field holds the profile, so it is lost when the process ends; the SDK's
     * ProfileManager also caches it and broadcasts the change.
     */
    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return first_name;
    }

    public String getMiddleName() {
        return middle_name;
    }

    public String getLastName() {
        return last_name;
    }

    public String getName() {
        return name;
    }

    /** The "picture" URL given at sign-in (empty if none), whatever the size asked. */
    public Uri getProfilePictureUri(int width, int height) {
        return picture;
    }
}
