/*
 * Reports how many completed level records one user has in one multiplayer game. It reads that
 * user's CompletedLevels node with a value listener and passes the child count to a listener
 * defined in this class. The count is taken from the number of children, so the children's content
 * does not matter.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.DataSource.Loaders.Loader;
import com.jalvitra.sumary.past.Interfaces.LoaderListener;

public class CountOfCompletedLevelLoader extends Loader {
    private String gameId;
    private String userId;

    public CountOfCompletedLevelLoader(String gameId, String userId, ICountOfCompletedLevelLoader listener) {
        super(listener);
        this.gameId = gameId;
        this.userId = userId;
    }

    @Override
    public ICountOfCompletedLevelLoader getLoaderListener() {
        // The cast holds because the constructor only accepts this class's own listener type.
        return (ICountOfCompletedLevelLoader) super.getLoaderListener();
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getChildrenCount returns a long, narrowed to int here; a missing node has no
                // children and gives 0.
                int count = (int)dataSnapshot.getChildrenCount();
                ICountOfCompletedLevelLoader listener = getLoaderListener();
                // A null listener skips delivery, but the count is still computed.
                if(listener != null) {
                    listener.onCountOfCompletedLevelLoaded(count);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        // Game id comes before user id in this path, the reverse of the StartedGames paths used by
        // the other multiplayer loaders.
        return FirebaseDatabase.getInstance()
                .getReference("Multiplayer")
                .child("Games")
                .child(gameId)
                .child("CompletedLevels")
                .child(userId);
    }

    /**
     * Extends LoaderListener so it can be passed to the base Loader constructor.
     */
    public interface ICountOfCompletedLevelLoader extends LoaderListener {
        void onCountOfCompletedLevelLoaded(int count);
    }
}
