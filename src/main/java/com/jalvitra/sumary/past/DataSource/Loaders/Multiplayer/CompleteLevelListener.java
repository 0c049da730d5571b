/*
 * Notifies a listener each time a completed level record appears for one user in one multiplayer
 * game. It watches that user's CompletedLevels node with a child listener and reacts only to added
 * children, ignoring their content. The base Loader keeps the listener passed in, and
 * getLoaderListener casts it back to the level-completion type.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalvitra.sumary.past.DataSource.Loaders.Loader;
import com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners.ICompleteLevelListener;

public class CompleteLevelListener extends Loader {
    private String gameId;
    private String userId;

    public CompleteLevelListener(String gameId, String userId, ICompleteLevelListener listener) {
        super(listener);
        this.gameId = gameId;
        this.userId = userId;
    }

    @Override
    public ICompleteLevelListener getLoaderListener() {
        // The cast holds because the constructor only accepts an ICompleteLevelListener.
        return (ICompleteLevelListener) super.getLoaderListener();
    }

    @Override
    public Object getEventListener() {
        return new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                ICompleteLevelListener listener = getLoaderListener();
                if(listener != null) {
                    // Only the event is reported; the child's data and the previous sibling key
                    // are not passed on.
                    listener.onLevelCompleted();
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        // Same path as CountOfCompletedLevelLoader, so the two can be used together on one user's
        // completions in one game.
        return FirebaseDatabase.getInstance()
                .getReference("Multiplayer")
                .child("Games")
                .child(gameId)
                .child("CompletedLevels")
                .child(userId);
    }
}
