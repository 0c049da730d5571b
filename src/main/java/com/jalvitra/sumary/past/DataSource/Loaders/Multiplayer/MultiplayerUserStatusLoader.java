/*
 * Reads one user's status in one multiplayer game and hands it to a user status listener. It
 * supplies the base Loader with a value listener and the location of the userStatus field under
 * that user's started game. The listener passed to the constructor is kept by Loader and cast back
 * when a value arrives.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.DataSource.Loaders.Loader;
import com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners.IMultiplayerUserStatusListener;

public class MultiplayerUserStatusLoader extends Loader {
    private String gameId;
    private String userId;


    public MultiplayerUserStatusLoader(String gameId, String userId, IMultiplayerUserStatusListener listener) {
        super(listener);
        this.gameId = gameId;
        this.userId = userId;
    }

    @Override
    public IMultiplayerUserStatusListener getLoaderListener() {
        // The cast holds because the constructor only accepts an IMultiplayerUserStatusListener.
        return (IMultiplayerUserStatusListener) super.getLoaderListener();
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase maps the stored value onto UserStatus, giving null when the field is
                // absent.
                MultiplayerGame.UserStatus status = dataSnapshot.getValue(MultiplayerGame.UserStatus.class);
                IMultiplayerUserStatusListener listener = getLoaderListener();
                if(listener != null ) {
                    // A null status is forwarded as is, so the listener must handle a missing
                    // status.
                    listener.onUserStatusChanged(status);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        // Shares its parent path with GameResultLoader and differs only in the final child.
        return FirebaseDatabase.getInstance()
                .getReference("Multiplayer")
                .child("StartedGames")
                .child("ByUsers")
                .child(userId)
                .child(gameId)
                .child("userStatus");
    }
}
