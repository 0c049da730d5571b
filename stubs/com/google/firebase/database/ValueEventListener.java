// Stand-in for Firebase Realtime Database's ValueEventListener (com.google.firebase.database),
// written for this app's in-process database replacement.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
