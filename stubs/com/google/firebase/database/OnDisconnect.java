// Stand-in for Firebase Realtime Database's OnDisconnect (com.google.firebase.database).
// A write is queued until this client's connection ends; cancel() drops the queued writes at this
// path and below. Nothing here ends the connection, so queued writes stay queued.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

public class OnDisconnect {
    private final List<String> path;

    OnDisconnect(List<String> path) {
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        LocalStore.get().queueOnDisconnect(path, value);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    public Task<Void> cancel() {
        LocalStore.get().cancelOnDisconnect(path);
        return Tasks.forResult(null);
    }
}
