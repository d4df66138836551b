// Stand-in for the Firebase Realtime Database client and its server, which no registry serves:
// an in-process JSON tree. Its starting data is the JSON file (Firebase's export form) that the
// system property firebase.data names; a new value of that property gives a new database.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static String loadedFrom;

    private Object root;
    final List<Query.Registration> registrations = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase(String file) {
        if (file != null) {
            try {
                String text = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
                root = Values.normalize(fromJson(new JSONObject(text)));
            } catch (Exception e) {
                throw new DatabaseException("Cannot load " + file + ": " + e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        String file = System.getProperty("firebase.data");
        if (instance == null || !Objects.equals(file, loadedFrom)) {
            instance = new FirebaseDatabase(file);
            loadedFrom = file;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        // Arrays are kept as maps keyed "0", "1" and so on, and nothing turns them back, so a read
        // gives a Map where Firebase gives a List for array-like children.
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            Map<String, Object> map = new HashMap<>();
            for (int i = 0; i < array.length(); i++) {
                map.put(String.valueOf(i), fromJson(array.get(i)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    Object get(List<String> path) {
        return Values.at(root, path);
    }

    /** Writes a normalized value (null removes) and drops the maps that the write left empty. */
    @SuppressWarnings("unchecked")
    void set(List<String> path, Object value) {
        if (path.isEmpty()) {
            root = value;
            return;
        }
        if (!(root instanceof Map)) {
            root = new HashMap<String, Object>();
        }
        List<Map<String, Object>> parents = new ArrayList<>();
        Map<String, Object> node = (Map<String, Object>) root;
        for (String key : path.subList(0, path.size() - 1)) {
            parents.add(node);
            Object next = node.get(key);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                node.put(key, next);
            }
            node = (Map<String, Object>) next;
        }
        String last = path.get(path.size() - 1);
        if (value == null) {
            node.remove(last);
        } else {
            node.put(last, value);
        }
        for (int i = parents.size() - 1; i >= 0 && node.isEmpty(); i--) {
            parents.get(i).remove(path.get(i));
            node = parents.get(i);
        }
        if (((Map<String, Object>) root).isEmpty()) {
            root = null;
        }
    }

    /** Tells every listener whose data changed, on the main looper as Firebase does. */
    void changed() {
        for (Query.Registration registration : new ArrayList<>(registrations)) {
            registration.refresh();
        }
    }
}
