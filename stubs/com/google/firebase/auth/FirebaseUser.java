// Part of the Firebase Authentication stand-in (see FirebaseAuth).
package com.google.firebase.auth;

import android.net.Uri;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return System.getProperty("firebase.name");
    }

    public String getEmail() {
        return System.getProperty("firebase.email");
    }

    /** null for an account without a photo, as Firebase gives. */
    public Uri getPhotoUrl() {
        String photo = System.getProperty("firebase.photo");
        return photo == null ? null : Uri.parse(photo);
    }
}
