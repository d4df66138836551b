package com.fenvino.mixnames;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * Holds at most one value listener on the database. listen detaches the one before it, so binding
 * a row again or starting a screen again adds no second listener, and clear detaches it when the
 * row is recycled or the screen stops.
 */
public class LiveListener {
    private DatabaseReference ref;
    private ValueEventListener listener;

    public void listen(DatabaseReference ref, ValueEventListener listener) {
        clear();
        this.ref = ref;
        this.listener = ref.addValueEventListener(listener);
    }

    public void clear() {
        if (listener != null) {
            ref.removeEventListener(listener);
            listener = null;
        }
    }
}
