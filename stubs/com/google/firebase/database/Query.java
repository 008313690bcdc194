// Stand-in for the Firebase Realtime Database client's Query (see FirebaseDatabase).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.TreeMap;

public class Query {
    final FirebaseDatabase database;
    final String path;
    private final int limitToLast;

    Query(FirebaseDatabase database, String path, int limitToLast) {
        this.database = database;
        this.path = path;
        this.limitToLast = limitToLast;
    }

    /** Children are always kept in key order, so this query is already ordered by key. */
    public Query orderByKey() {
        return this;
    }

    public Query limitToLast(int limit) {
        return new Query(database, path, limit);
    }

    /** Calls back later on the main thread, as the real client does, never from within this call. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Object value = database.read(path);
                if (value instanceof Map && limitToLast > 0) {
                    @SuppressWarnings("unchecked")
                    TreeMap<String, Object> children = (TreeMap<String, Object>) value;
                    while (children.size() > limitToLast) {
                        children.pollFirstEntry();
                    }
                }
                listener.onDataChange(new DataSnapshot(value));
            }
        });
    }
}
