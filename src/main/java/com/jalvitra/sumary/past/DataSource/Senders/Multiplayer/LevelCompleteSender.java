/*
 * Records that a user finished a level in a multiplayer game by writing the value 1 under the
 * game's CompletedLevels entry for that user.
 */
package com.jalvitra.sumary.past.DataSource.Senders.Multiplayer;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalvitra.sumary.past.DataSource.Senders.Sender;

public class LevelCompleteSender extends Sender {

    private String gameId;
    private String userId;

    public LevelCompleteSender(String gameId, String userId) {
        this.gameId = gameId;
        this.userId = userId;
    }


    @Override
    public DatabaseReference getReference() {
        return FirebaseDatabase.getInstance().getReference("Multiplayer")
                .child("Games").child(gameId).child("CompletedLevels")
                .child(userId).push();
    }

    @Override
    public Object getSendObject() {
        return 1;
    }
}
