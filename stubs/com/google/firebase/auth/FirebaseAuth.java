// Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: the signed-in
// account is a setting, the system property firebase.uid (with firebase.name, firebase.email and
// firebase.photo); without it nobody is signed in.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.uid");
        return uid == null || uid.isEmpty() ? null : new FirebaseUser(uid);
    }
}
