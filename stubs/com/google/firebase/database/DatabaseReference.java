// Stand-in for the Firebase Realtime Database client's DatabaseReference (see FirebaseDatabase).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, 0);
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, path + "/" + pathString);
    }

    /** Replaces the value at this path; null removes it. */
    public void setValue(Object value) {
        database.write(path, toNode(value));
    }

    /**
     * Strings and booleans are kept as they are, whole numbers as longs, maps and lists as
     * children (a list keyed "0", "1", ...), and any other object as children named after its
     * getters (getUserName gives userName). Empty nodes are not kept.
     */
    private static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) ((Number) value).longValue() : (Object) number;
        }
        Map<String, Object> children = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putChild(children, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                putChild(children, String.valueOf(i), list.get(i));
            }
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterTypes().length == 0
                        && !Modifier.isStatic(getter.getModifiers()) && !name.equals("getClass")) {
                    try {
                        putChild(children, Character.toLowerCase(name.charAt(3)) + name.substring(4), getter.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException("Can't read " + name + " of " + value, e);
                    }
                }
            }
        }
        return children.isEmpty() ? null : children;
    }

    private static void putChild(Map<String, Object> children, String key, Object value) {
        Object node = toNode(value);
        if (node != null) {
            children.put(key, node);
        }
    }
}
