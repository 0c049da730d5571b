// Stand-in for Firebase Realtime Database's DatabaseReference (com.google.firebase.database):
// a path into the one in-process tree (see LocalStore). Writes apply at once and return a
// completed Task (a failed one at a denied path); listeners are called later on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DatabaseReference {
    private final List<String> path;

    DatabaseReference(List<String> path) {
        this.path = Collections.unmodifiableList(path);
    }

    /** Splits "a/b/c" into segments; empty segments are ignored, as in Firebase paths. */
    static List<String> parse(List<String> base, String relative) {
        if (relative == null) throw new NullPointerException("Can't pass null for argument 'pathString'");
        List<String> p = new ArrayList<>(base);
        for (String key : relative.split("/")) {
            if (key.isEmpty()) continue;
            if (key.matches(".*[.#$\\[\\]].*")) {
                throw new IllegalArgumentException("Invalid Firebase Database path: " + relative
                        + ". Paths must not contain '.', '#', '$', '[', or ']'");
            }
            p.add(key);
        }
        return p;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(parse(path, pathString));
    }

    /** A child with a new unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return new DatabaseReference(LocalStore.plus(path, PushKeys.next()));
    }

    /** The last path segment; null for the root reference. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores value here (null removes it). POJOs are stored field by field, enums by name. */
    public Task<Void> setValue(Object value) {
        if (LocalStore.get().denied(path)) {
            return Tasks.forException(new IllegalStateException("Permission denied"));
        }
        LocalStore.get().write(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        LocalStore.get().addValueListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        LocalStore.get().addValueListener(path, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        LocalStore.get().addChildListener(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        LocalStore.get().removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        LocalStore.get().removeListener(path, listener);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DatabaseReference && ((DatabaseReference) o).path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "/" + android.text.TextUtils.join("/", path);
    }

    /** 20-character keys: 8 for the time in ms, 4 for a counter within the ms, 8 random. */
    private static final class PushKeys {
        // In ascending character order, so keys compare like the numbers they encode.
        private static final String DIGITS =
                "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
        private static final SecureRandom RANDOM = new SecureRandom();
        private static long lastTime;
        private static long counter;

        static synchronized String next() {
            long now = Math.max(System.currentTimeMillis(), lastTime);
            counter = now == lastTime ? counter + 1 : 0;
            lastTime = now;
            StringBuilder key = new StringBuilder();
            append(key, now, 8);
            append(key, counter, 4);
            for (int i = 0; i < 8; i++) key.append(DIGITS.charAt(RANDOM.nextInt(64)));
            return key.toString();
        }

        private static void append(StringBuilder out, long value, int length) {
            char[] chars = new char[length];
            for (int i = length - 1; i >= 0; i--) {
                chars[i] = DIGITS.charAt((int) (value & 63));
                value >>>= 6;
            }
            out.append(chars);
        }
    }
}
