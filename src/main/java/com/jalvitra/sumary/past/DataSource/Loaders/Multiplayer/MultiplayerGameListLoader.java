/*
 * Builds the full list of multiplayer games started by one user and delivers it once to a
 * listener. It first reads the ids under that user's StartedGames node in one read, then loads the
 * games one after another through MultiplayerGameLoader, collecting each into a list. The final
 * list is delivered when the last id has been handled, or at once when the user has no games.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.MultiplayerGame;

import java.util.ArrayList;

public class MultiplayerGameListLoader {
    public interface GameListLoaderListener {
        void onMultiplayerGamesLoaded(ArrayList<MultiplayerGame> multiplayerGames);
    }

    private String userId;
    private String gameId;
    private GameListLoaderListener gameListLoaderListener;

    public MultiplayerGameListLoader(String userId) {
        this.userId = userId;
    }

    /**
     * The listener is stored before loading starts because the callbacks run later and read this
     * field.
     */
    public void load(GameListLoaderListener gameListLoaderListener) {
        this.gameListLoaderListener = gameListLoaderListener;

        loadListGamesIds();
    }

    /**
     * Only the child keys are used here; the game data is fetched separately per id.
     */
    private void loadListGamesIds() {
        FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("StartedGames")
                .child("ByUsers")
                .child(userId)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ArrayList<String> gamesIds = new ArrayList<>();
                        for(DataSnapshot child: dataSnapshot.getChildren()) {
                            String id = child.getKey();
                            gamesIds.add(id);
                        }

                        startLoading(gamesIds);
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Loads games one at a time, each started from the previous game's callback, with gamesIds
     * acting as a queue whose head is the id in progress.
     */
    private void startLoading(ArrayList<String> gamesIds) {
        ArrayList<MultiplayerGame> multiplayerGames = new ArrayList<>();
        // With no ids the empty list is delivered right away, so the listener is always called on
        // data, even for a user without games.
        if(gamesIds.size() == 0) {
            endLoading(multiplayerGames);
            return;
        }

        // The same listener object is reused for every game, passed along as this in each later
        // call.
        MultiplayerGameLoader.IMultiplayerGameLoadListener gameLoadListener = new MultiplayerGameLoader.IMultiplayerGameLoadListener() {
            @Override
            public void onMultiplayerGameLoaded(MultiplayerGame newMultiplayerGame, String gameId) {
                // The id is set from the loader's argument because it is the node key under
                // StartedGames rather than part of the stored game data.
                newMultiplayerGame.setGameId(gameId);
                multiplayerGames.add(newMultiplayerGame);

                // Removes the head id just handled; for ids [a, b], loading a leaves [b] and
                // starts b, and handling b leaves an empty list and delivers both games.
                if(gamesIds.size() != 0) {
                    gamesIds.remove(0);
                }

                // Games are added in the same order as the ids were read, since each load starts
                // only after the previous one finishes.
                if(gamesIds.size() != 0) {
                    loadMultiplayerGame(gamesIds.get(0), this);
                } else {
                    if(gameListLoaderListener != null) {
                        gameListLoaderListener.onMultiplayerGamesLoaded(multiplayerGames);
                    }
                }
            }
        };

        loadMultiplayerGame(gamesIds.get(0), gameLoadListener);
    }

    private void loadMultiplayerGame(String gameId, MultiplayerGameLoader.IMultiplayerGameLoadListener multiplayerGameLoadListener) {
        // A new loader is created for each id and started with startOnce.
        new MultiplayerGameLoader(multiplayerGameLoadListener, userId, gameId).startOnce();
    }


    /**
     * Used only for the empty case; the non-empty case delivers from inside the per-game listener.
     */
    private void endLoading(ArrayList<MultiplayerGame> multiplayerGames) {
        if(gameListLoaderListener != null) {
            gameListLoaderListener.onMultiplayerGamesLoaded(multiplayerGames);
        }
    }
}
