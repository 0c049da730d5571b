// Stand-in for Firebase Realtime Database's DatabaseError (com.google.firebase.database).
// The in-process replacement never cancels a listener, so nothing creates one; the app only
// names the type in onCancelled.
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    public DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
