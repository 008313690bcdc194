// Stand-in for the Firebase Realtime Database client (com.google.firebase:firebase-database), which
// is not served here: one in-memory tree for the whole process instead of a server.
package com.google.firebase.database;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    /** A whole number written as such: "01" or "-0" is a string key, so no two keys compare equal. */
    private static final String WHOLE_NUMBER = "0|-?[1-9]\\d{0,17}";

    /** Firebase's key order: keys that are whole numbers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            boolean aNumber = a.matches(WHOLE_NUMBER), bNumber = b.matches(WHOLE_NUMBER);
            if (aNumber && bNumber) {
                return Long.compare(Long.parseLong(a), Long.parseLong(b));
            }
            return aNumber ? -1 : bNumber ? 1 : a.compareTo(b);
        }
    };

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    /** Each inner node is a map in key order; leaves are strings, booleans, longs and doubles. */
    private final Map<String, Object> root = new TreeMap<>(KEY_ORDER);

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** A copy of the node at the path, or null when there is none. */
    synchronized Object read(String path) {
        Object node = root;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    /** Replaces the node at the path; null removes it, and parents left empty go with it. */
    synchronized void write(String path, Object value) {
        write(root, path.split("/"), 0, value);
    }

    @SuppressWarnings("unchecked")
    private static void write(Map<String, Object> parent, String[] keys, int depth, Object value) {
        String key = keys[depth];
        if (depth == keys.length - 1) {
            if (value == null) {
                parent.remove(key);
            } else {
                parent.put(key, value);
            }
            return;
        }
        Object child = parent.get(key);
        if (!(child instanceof Map)) {
            if (value == null) {
                return;
            }
            child = new TreeMap<String, Object>(KEY_ORDER);
            parent.put(key, child);
        }
        write((Map<String, Object>) child, keys, depth + 1, value);
        if (((Map<?, ?>) child).isEmpty()) {
            parent.remove(key);
        }
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) {
            return node;
        }
        Map<String, Object> copy = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            copy.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return copy;
    }
}
