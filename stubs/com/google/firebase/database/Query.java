// Part of the Firebase Realtime Database stand-in (see FirebaseDatabase): children ordered by key
// or by a child's value, cut by limitToLast, and the listeners registered on them.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseDatabase db;
    final List<String> path;
    private final String orderBy;
    private final int limit;

    Query(FirebaseDatabase db, List<String> path, String orderBy, int limit) {
        this.db = db;
        this.path = path;
        this.orderBy = orderBy;
        this.limit = limit;
    }

    /**
     * A second orderByChild replaces the first here, where Firebase throws
     * IllegalArgumentException when orderBy calls are combined.
     */
    public Query orderByChild(String child) {
        return new Query(db, path, child, limit);
    }

    /**
     * Here a count of zero or less means no limit, and a second call replaces the first; Firebase
     * throws IllegalArgumentException in both cases.
     */
    public Query limitToLast(int count) {
        return new Query(db, path, orderBy, count);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(db, path);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        new Registration(listener, null).start();
        return listener;
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        new Registration(null, listener).start();
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        remove(listener);
    }

    private void remove(Object listener) {
        for (Registration registration : new ArrayList<>(db.registrations)) {
            if (registration.query().path.equals(path)
                    && (registration.value == listener || registration.child == listener)) {
                registration.active = false;
                db.registrations.remove(registration);
            }
        }
    }

    /** A copy of the data in query order: children in a LinkedHashMap, or a leaf. */
    Object current() {
        Object node = Values.copy(db.get(path));
        if (!(node instanceof Map)) {
            return node;
        }
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        Comparator<Map.Entry<String, Object>> byKey = (a, b) -> compareKeys(a.getKey(), b.getKey());
        if (orderBy != null) {
            entries.sort(Comparator.<Map.Entry<String, Object>>comparingInt(e -> rank(childValue(e.getValue())))
                    .thenComparing((a, b) -> compareSameRank(childValue(a.getValue()), childValue(b.getValue())))
                    .thenComparing(byKey));
        } else {
            entries.sort(byKey);
        }
        if (limit > 0 && entries.size() > limit) {
            entries = entries.subList(entries.size() - limit, entries.size());
        }
        Map<String, Object> ordered = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            ordered.put(entry.getKey(), entry.getValue());
        }
        return ordered.isEmpty() ? null : ordered;
    }

    private Object childValue(Object node) {
        return Values.at(node, Arrays.asList(orderBy.split("/")));
    }

    /** Firebase's order of values: missing, false, true, numbers, strings, objects. */
    private static int rank(Object value) {
        if (value == null) return 0;
        if (Boolean.FALSE.equals(value)) return 1;
        if (Boolean.TRUE.equals(value)) return 2;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    private static int compareSameRank(Object a, Object b) {
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    /** Keys that are 32-bit integers come first, in numeric order; the others sort as text. */
    private static int compareKeys(String a, String b) {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** One listener on this query, with the data it was last told of. */
    final class Registration {
        final ValueEventListener value;
        final ChildEventListener child;
        boolean active = true;
        private Object last;

        Registration(ValueEventListener value, ChildEventListener child) {
            this.value = value;
            this.child = child;
        }

        Query query() {
            return Query.this;
        }

        void start() {
            db.registrations.add(this);
            last = current();
            post(null, last);
        }

        void refresh() {
            Object now = current();
            if (!Objects.equals(now, last)) {
                Object before = last;
                last = now;
                post(before, now);
            }
        }

        private void post(Object before, Object now) {
            db.mainHandler.post(() -> {
                if (active) {
                    deliver(before, now);
                }
            });
        }

        private void deliver(Object before, Object now) {
            DatabaseReference ref = getRef();
            if (value != null) {
                value.onDataChange(new DataSnapshot(ref, now));
                return;
            }
            Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : new LinkedHashMap<>();
            Map<String, Object> fresh = now instanceof Map ? (Map<String, Object>) now : new LinkedHashMap<>();
            List<String> order = new ArrayList<>();
            for (String key : old.keySet()) {
                if (fresh.containsKey(key)) {
                    order.add(key);
                } else {
                    child.onChildRemoved(new DataSnapshot(ref.child(key), old.get(key)));
                }
            }
            int index = 0;
            String previous = null;
            for (Map.Entry<String, Object> entry : fresh.entrySet()) {
                String key = entry.getKey();
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), entry.getValue());
                int at = order.indexOf(key);
                if (at < 0) {
                    order.add(index, key);
                    child.onChildAdded(snapshot, previous);
                } else {
                    if (!Objects.equals(old.get(key), entry.getValue())) {
                        child.onChildChanged(snapshot, previous);
                    }
                    if (at != index) {
                        order.remove(at);
                        order.add(index, key);
                        child.onChildMoved(snapshot, previous);
                    }
                }
                previous = key;
                index++;
            }
        }
    }
}
