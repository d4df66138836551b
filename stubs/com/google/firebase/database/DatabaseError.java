// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): the in-process tree
// never refuses a read, so nothing here hands one out, but listeners name the type.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
