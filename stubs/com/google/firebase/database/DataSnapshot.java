// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): a copy of the data at a
// place, as it was when the listener was told.
package com.google.firebase.database;

import java.util.Arrays;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value;

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), Values.at(value, Arrays.asList(path.split("/"))));
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    /** Maps, Strings, Longs for whole numbers, Doubles, Booleans, or null. */
    public Object getValue() {
        return Values.copy(value);
    }

    public <T> T getValue(Class<T> valueType) {
        return Values.toClass(value, valueType);
    }
}
