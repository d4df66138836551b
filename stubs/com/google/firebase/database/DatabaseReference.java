// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): a place in the tree, and
// the writes, each of which returns a completed Task.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static long pushCount;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        super(db, path, null, 0);
    }

    /**
     * Empty segments are skipped and keys are not checked here, whereas Firebase throws
     * DatabaseException for paths that contain '.', '#', '$', '[' or ']'.
     */
    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) {
                childPath.add(key);
            }
        }
        return new DatabaseReference(db, childPath);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A new child whose key sorts after every key pushed before it: the time, then a count. */
    public DatabaseReference push() {
        StringBuilder key = new StringBuilder();
        long time = System.currentTimeMillis();
        for (int i = 0; i < 8; i++, time >>= 6) {
            key.insert(0, PUSH_CHARS.charAt((int) (time & 63)));
        }
        // Here the last twelve characters come from a counter shared by the whole process, where
        // Firebase fills them with random characters.
        long count = ++pushCount;
        StringBuilder suffix = new StringBuilder();
        for (int i = 0; i < 12; i++, count >>= 6) {
            suffix.insert(0, PUSH_CHARS.charAt((int) (count & 63)));
        }
        return child(key.append(suffix).toString());
    }

    public Task<Void> setValue(Object value) {
        db.set(path, Values.normalize(value));
        db.changed();
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            List<String> childPath = new ArrayList<>(path);
            childPath.addAll(Arrays.asList(entry.getKey().split("/")));
            db.set(childPath, Values.normalize(entry.getValue()));
        }
        db.changed();
        return Tasks.forResult(null);
    }
}
