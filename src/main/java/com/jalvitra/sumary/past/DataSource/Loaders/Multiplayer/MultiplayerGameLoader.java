/*
 * Loads a single started multiplayer game for one user and reports it together with its id. It
 * supplies the base Loader with a value listener and the location of that game under the user's
 * StartedGames node. MultiplayerGameListLoader starts one of these per game id and chains the next
 * load from the callback.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.DataSource.Loaders.Loader;
import com.jalvitra.sumary.past.Interfaces.LoaderListener;

public class MultiplayerGameLoader extends Loader  {

    /**
     * The game id is passed alongside the game so the receiver can attach it, since the key of the
     * node is used as the id.
     */
    public interface IMultiplayerGameLoadListener extends LoaderListener {
        void onMultiplayerGameLoaded(MultiplayerGame multiplayerGame, String gameId);
    }

    private String userId;
    private String gameId;

    /**
     * The listener comes first in this constructor, while the other multiplayer loaders take the
     * ids first.
     */
    public MultiplayerGameLoader(IMultiplayerGameLoadListener listener, String userId, String gameId) {
        super(listener);
        this.userId = userId;
        this.gameId = gameId;
    }

    @Override
    public IMultiplayerGameLoadListener getLoaderListener() {
        // The cast holds because the constructor only accepts an IMultiplayerGameLoadListener.
        return (IMultiplayerGameLoadListener) super.getLoaderListener();
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The whole game node is mapped onto MultiplayerGame, which is null if the node
                // does not exist.
                MultiplayerGame newMultiplayerGame = dataSnapshot.getValue(MultiplayerGame.class);
                IMultiplayerGameLoadListener listener = getLoaderListener();
                if(listener != null) {
                    // The game id from the constructor is reported, so the callback ties each
                    // result to the id that was requested.
                    listener.onMultiplayerGameLoaded(newMultiplayerGame, gameId);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        // Points at the game node itself, the parent of the gameResult and userStatus fields read
        // by the other loaders.
        return FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("StartedGames")
                .child("ByUsers")
                .child(userId)
                .child(gameId);
    }
}
