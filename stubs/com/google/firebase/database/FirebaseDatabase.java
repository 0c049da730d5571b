// Stand-in for Firebase Realtime Database's FirebaseDatabase (com.google.firebase.database):
// the entry point to one in-process tree shared by every reference, so two users in one process
// see each other's writes. On first use the tree is filled from the class-path resource
// /firebase-seed.json (the server's configuration, e.g. Config/isTechnicalWorks).
package com.google.firebase.database;

import java.util.ArrayList;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(DatabaseReference.parse(new ArrayList<String>(), path));
    }

    /**
     * Test aid, not a Firebase member: empties the tree back to the seed and forgets every listener
     * and queued on-disconnect write.
     */
    public static void resetStandIn() {
        LocalStore.reset();
    }

    /**
     * Test aid, not a Firebase member: the server refuses reads (onCancelled) and writes (a failed
     * Task) at and under this path from now on, as a security rule would, until resetStandIn.
     */
    public static void denyAccess(String path) {
        LocalStore.get().deny(DatabaseReference.parse(new ArrayList<String>(), path));
    }
}
