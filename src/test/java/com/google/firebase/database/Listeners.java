package com.google.firebase.database;

/** For the tests: how many listeners are attached to the database stand-in now. */
public final class Listeners {
    private Listeners() {
    }

    public static int count() {
        return FirebaseDatabase.getInstance().registrations.size();
    }
}
