// Stand-in for the Firebase Realtime Database server and client cache: the one in-process tree
// behind every DatabaseReference, with its listeners and queued on-disconnect writes.
//
// A node is null (absent), a leaf (String, Boolean, Long or Double) or a TreeMap<String, Object>
// that is never empty. Maps are never changed once stored: a write copies the maps along its path,
// so a snapshot can keep the node it was given. Every listener callback is posted to the main
// looper, never run inside the call that caused it.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

final class LocalStore {
    static final String SEED_RESOURCE = "/firebase-seed.json";
    static final Gson GSON = new Gson();

    private static LocalStore instance;

    static synchronized LocalStore get() {
        if (instance == null) {
            instance = new LocalStore();
            instance.root = loadSeed();
        }
        return instance;
    }

    /** Drops the whole store; the next use reloads the seed. */
    static synchronized void reset() {
        if (instance != null) {
            synchronized (instance) {
                for (Registration r : instance.registrations) {
                    r.active = false;
                }
            }
        }
        instance = null;
    }

    private Object root;
    private final List<List<String>> deniedPaths = new ArrayList<>();
    private final List<Registration> registrations = new ArrayList<>();
    private final List<QueuedWrite> disconnectWrites = new ArrayList<>();

    // ---- registrations -------------------------------------------------------------------

    static final class Registration {
        final List<String> path;
        final Object listener;
        final boolean once;
        volatile boolean active = true;

        Registration(List<String> path, Object listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }
    }

    /** Like a security rule: reads and writes at and under this path are refused from now on. */
    synchronized void deny(List<String> path) {
        deniedPaths.add(path);
    }

    synchronized boolean denied(List<String> path) {
        for (List<String> prefix : deniedPaths) {
            if (isPrefix(prefix, path)) return true;
        }
        return false;
    }

    void addValueListener(List<String> path, ValueEventListener listener, boolean once) {
        if (denied(path)) {
            post(() -> listener.onCancelled(DatabaseError.permissionDenied()));
            return;
        }
        final Registration reg = new Registration(path, listener, once);
        final DataSnapshot snapshot;
        synchronized (this) {
            registrations.add(reg);
            snapshot = new DataSnapshot(path, nodeAt(root, path));
        }
        post(() -> deliverValue(reg, snapshot));
    }

    void addChildListener(List<String> path, ChildEventListener listener) {
        if (denied(path)) {
            post(() -> listener.onCancelled(DatabaseError.permissionDenied()));
            return;
        }
        final Registration reg = new Registration(path, listener, false);
        final Object node;
        synchronized (this) {
            registrations.add(reg);
            node = nodeAt(root, path);
        }
        post(() -> {
            String previous = null;
            for (Map.Entry<String, Object> e : children(node).entrySet()) {
                if (!reg.active) {
                    return;
                }
                listener.onChildAdded(new DataSnapshot(plus(path, e.getKey()), e.getValue()), previous);
                previous = e.getKey();
            }
        });
    }

    synchronized void removeListener(List<String> path, Object listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration r = it.next();
            if (r.listener == listener && r.path.equals(path)) {
                r.active = false;
                it.remove();
            }
        }
    }

    private void deliverValue(Registration reg, DataSnapshot snapshot) {
        if (!reg.active) {
            return;
        }
        if (reg.once) {
            synchronized (this) {
                reg.active = false;
                registrations.remove(reg);
            }
        }
        ((ValueEventListener) reg.listener).onDataChange(snapshot);
    }

    // ---- writes ----------------------------------------------------------------------------

    /** Writes a value given by the app (POJO, map, list, enum, number ...); null removes. */
    void write(List<String> path, Object value) {
        Object tree = toTree(value);
        List<Runnable> events = new ArrayList<>();
        synchronized (this) {
            Object oldRoot = root;
            root = with(oldRoot, path, 0, tree);
            for (Registration reg : registrations) {
                if (!reg.once && related(reg.path, path)) {
                    collectEvents(reg, nodeAt(oldRoot, reg.path), nodeAt(root, reg.path), events);
                }
            }
        }
        for (Runnable r : events) {
            post(r);
        }
    }

    private void collectEvents(final Registration reg, Object before, Object after, List<Runnable> out) {
        if (Objects.equals(before, after)) {
            return;
        }
        if (reg.listener instanceof ValueEventListener) {
            final DataSnapshot snapshot = new DataSnapshot(reg.path, after);
            out.add(() -> deliverValue(reg, snapshot));
            return;
        }
        final ChildEventListener listener = (ChildEventListener) reg.listener;
        Map<String, Object> oldChildren = children(before);
        Map<String, Object> newChildren = children(after);
        for (final Map.Entry<String, Object> e : oldChildren.entrySet()) {
            if (!newChildren.containsKey(e.getKey())) {
                final DataSnapshot s = new DataSnapshot(plus(reg.path, e.getKey()), e.getValue());
                out.add(() -> {
                    if (reg.active) listener.onChildRemoved(s);
                });
            }
        }
        String previous = null;
        for (Map.Entry<String, Object> e : newChildren.entrySet()) {
            final String prev = previous;
            final DataSnapshot s = new DataSnapshot(plus(reg.path, e.getKey()), e.getValue());
            Object old = oldChildren.get(e.getKey());
            if (old == null) {
                out.add(() -> {
                    if (reg.active) listener.onChildAdded(s, prev);
                });
            } else if (!old.equals(e.getValue())) {
                out.add(() -> {
                    if (reg.active) listener.onChildChanged(s, prev);
                });
            }
            previous = e.getKey();
        }
    }

    // ---- on-disconnect queue ---------------------------------------------------------------

    static final class QueuedWrite {
        final List<String> path;
        final Object value;

        QueuedWrite(List<String> path, Object value) {
            this.path = path;
            this.value = value;
        }
    }

    synchronized void queueOnDisconnect(List<String> path, Object value) {
        disconnectWrites.add(new QueuedWrite(path, toTree(value)));
    }

    /** Drops the queued writes at this path and below it. */
    synchronized void cancelOnDisconnect(List<String> path) {
        Iterator<QueuedWrite> it = disconnectWrites.iterator();
        while (it.hasNext()) {
            QueuedWrite w = it.next();
            if (isPrefix(path, w.path)) {
                it.remove();
            }
        }
    }

    /** Plays the queued writes as if this client's connection had ended. */
    // ---- tree helpers ----------------------------------------------------------------------

    /** Firebase-like key order: 32-bit integer keys first in numeric order, then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = asInt(a);
        Integer ib = asInt(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private static Integer asInt(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        try {
            return Integer.parseInt(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object nodeAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> children(Object node) {
        return node instanceof Map ? (Map<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
    }

    private static Object with(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(KEY_ORDER);
        copy.putAll(children(node));
        Object child = with(copy.get(path.get(i)), path, i + 1, value);
        if (child == null) copy.remove(path.get(i));
        else copy.put(path.get(i), child);
        return copy.isEmpty() ? null : copy;
    }

    private static boolean related(List<String> a, List<String> b) {
        return isPrefix(a, b) || isPrefix(b, a);
    }

    private static boolean isPrefix(List<String> prefix, List<String> path) {
        return prefix.size() <= path.size() && path.subList(0, prefix.size()).equals(prefix);
    }

    static List<String> plus(List<String> path, String key) {
        List<String> p = new ArrayList<>(path);
        p.add(key);
        return p;
    }

    /**
     * The real client runs every read and write on its own worker thread and only then posts the
     * events to the main thread, so work the caller posts right after the call runs first.
     */
    static void post(Runnable r) {
        Handler main = new Handler(Looper.getMainLooper());
        main.post(() -> main.post(r));
    }

    // ---- conversions -----------------------------------------------------------------------

    /** App value to stored node. POJOs go through Gson, so they map by field name. */
    static Object toTree(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Character || v instanceof Enum) {
            return v instanceof Enum ? ((Enum<?>) v).name() : v.toString();
        }
        if (v instanceof Number) return number((Number) v);
        if (v instanceof Map) {
            TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                Object child = toTree(e.getValue());
                // Any map key is turned into text here and no key is checked, whereas Firebase
                // rejects maps with non-string keys and keys containing '.', '#', '$', '[' or ']'.
                if (child != null) m.put(String.valueOf(e.getKey()), child);
            }
            return m.isEmpty() ? null : m;
        }
        if (v instanceof Collection) return toTree(indexed(((Collection<?>) v).toArray()));
        if (v.getClass().isArray()) {
            Object[] items = new Object[Array.getLength(v)];
            for (int i = 0; i < items.length; i++) items[i] = Array.get(v, i);
            return toTree(indexed(items));
        }
        if (v instanceof JsonElement) return fromJson((JsonElement) v);
        // Gson maps the object by its fields, private ones included, and ignores getters.
        // Firebase's own mapper goes by public getters and fields and honours annotations such as
        // @Exclude and @PropertyName.
        return fromJson(GSON.toJsonTree(v));
    }

    private static Map<String, Object> indexed(Object[] items) {
        Map<String, Object> m = new TreeMap<>(KEY_ORDER);
        for (int i = 0; i < items.length; i++) m.put(String.valueOf(i), items[i]);
        return m;
    }

    static Object number(Number n) {
        if (n instanceof Long || n instanceof Integer || n instanceof Short || n instanceof Byte) {
            return n.longValue();
        }
        double d = n.doubleValue();
        if (d == Math.rint(d) && Math.abs(d) < 9.0e15) return (long) d;
        return d;
    }

    static Object fromJson(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                m.put(c.getKey(), c.getValue());
            }
            return toTree(m);
        }
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            Object[] items = new Object[a.size()];
            for (int i = 0; i < items.length; i++) items[i] = a.get(i);
            return toTree(indexed(items));
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        String s = p.getAsString();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException notWhole) {
            return number(Double.parseDouble(s));
        }
    }

    /** Stored node to Gson tree, for reading POJOs. A map keyed 0..n-1 becomes an array. */
    static JsonElement toJson(Object node) {
        if (node instanceof Map) {
            Map<String, Object> m = children(node);
            if (isList(m)) {
                JsonArray a = new JsonArray();
                for (Object child : m.values()) a.add(toJson(child));
                return a;
            }
            JsonObject o = new JsonObject();
            for (Map.Entry<String, Object> e : m.entrySet()) o.add(e.getKey(), toJson(e.getValue()));
            return o;
        }
        if (node instanceof Boolean) return new JsonPrimitive((Boolean) node);
        if (node instanceof Number) return new JsonPrimitive((Number) node);
        if (node instanceof String) return new JsonPrimitive((String) node);
        return com.google.gson.JsonNull.INSTANCE;
    }

    /**
     * Only keys that run exactly 0..n-1 make a list here. Firebase also reads integer keys as an
     * array when more than half of the indexes up to the largest are present, and fills the gaps
     * with null.
     */
    static boolean isList(Map<String, Object> m) {
        int i = 0;
        for (String key : m.keySet()) {
            if (!key.equals(String.valueOf(i++))) return false;
        }
        return !m.isEmpty();
    }

    private static Object loadSeed() {
        InputStream in = LocalStore.class.getResourceAsStream(SEED_RESOURCE);
        if (in == null) {
            Log.w("FirebaseStandIn", "no " + SEED_RESOURCE + " on the class path; starting empty");
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(in, "UTF-8")) {
            return fromJson(GSON.fromJson(reader, JsonElement.class));
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + SEED_RESOURCE, e);
        }
    }
}
