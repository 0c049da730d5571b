// Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase.database): an
// unchanging view of one node of the in-process tree (see LocalStore).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final List<String> path;
    private final Object node;

    DataSnapshot(List<String> path, Object node) {
        this.path = path;
        this.node = node;
    }

    /** The last path segment; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public long getChildrenCount() {
        return LocalStore.children(node).size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : LocalStore.children(node).entrySet()) {
            list.add(new DataSnapshot(LocalStore.plus(path, e.getKey()), e.getValue()));
        }
        return list;
    }

    /**
     * The value as String, Boolean, Long, Double, Map&lt;String, Object&gt;, List&lt;Object&gt;
     * (children keyed 0..n-1) or null.
     */
    public Object getValue() {
        return plain(node);
    }

    /**
     * The value converted to the class asked for, or null when absent. Whole numbers read as
     * Integer, Long, Double ...; any leaf reads as String; other classes (POJOs, enums) are read by
     * Gson, field by field.
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> type) {
        if (node == null) return null;
        if (type == Object.class) return (T) getValue();
        if (type == String.class) {
            if (node instanceof Map) {
                throw new IllegalStateException("Failed to convert a node with children to String at "
                        + android.text.TextUtils.join("/", path));
            }
            return (T) String.valueOf(node);
        }
        if (node instanceof Number) {
            Number n = (Number) node;
            if (type == Integer.class || type == int.class) return (T) Integer.valueOf(n.intValue());
            if (type == Long.class || type == long.class) return (T) Long.valueOf(n.longValue());
            if (type == Double.class || type == double.class) return (T) Double.valueOf(n.doubleValue());
            if (type == Float.class || type == float.class) return (T) Float.valueOf(n.floatValue());
            if (type == Short.class || type == short.class) return (T) Short.valueOf(n.shortValue());
        }
        if (node instanceof Boolean && (type == Boolean.class || type == boolean.class)) {
            return (T) node;
        }
        return LocalStore.GSON.fromJson(LocalStore.toJson(node), type);
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> children = LocalStore.children(node);
        if (LocalStore.isList(children)) {
            List<Object> list = new ArrayList<>();
            for (Object child : children.values()) list.add(plain(child));
            return list;
        }
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) map.put(e.getKey(), plain(e.getValue()));
        return map;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
