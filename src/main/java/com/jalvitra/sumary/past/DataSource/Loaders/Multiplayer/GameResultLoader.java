/*
 * Reads the result of one multiplayer game as stored for one user and hands it to a game result
 * listener. It supplies the base loader with a value listener and the location of the gameResult
 * field under that user's started game. The listener given to the constructor is kept by Loader
 * and cast back when a value arrives.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.DataSource.Loaders.Loader;
import com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners.IGameResultListener;

public class GameResultLoader extends Loader {
    private String gameId;
    private String userId;

    public GameResultLoader(String gameId, String userId, IGameResultListener listener) {
        super(listener);
        this.gameId = gameId;
        this.userId = userId;
    }

    @Override
    public IGameResultListener getLoaderListener() {
        return (IGameResultListener) super.getLoaderListener();
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase maps the node onto GameResult, which may be null when the field has not
                // been written yet.
                MultiplayerGame.GameResult value = dataSnapshot.getValue(MultiplayerGame.GameResult.class);
                IGameResultListener listener = getLoaderListener();
                if(listener != null) {
                    // The null case is passed through as well, so the listener must handle a
                    // missing result.
                    listener.onGameResultChanged(value);
                }
            }

            // Errors are dropped, so the listener gets no call when the read is cancelled.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        // Keyed by user first and then by game, so each player has their own copy of a game's
        // result.
        return FirebaseDatabase.getInstance()
                .getReference("Multiplayer")
                .child("StartedGames")
                .child("ByUsers")
                .child(userId)
                .child(gameId)
                .child("gameResult");
    }
}
