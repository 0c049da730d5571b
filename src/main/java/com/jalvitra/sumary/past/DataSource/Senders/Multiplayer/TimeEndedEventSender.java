/*
 * Sets one user's userStatus inside that user's entry for a started multiplayer game to timeEnded,
 * overwriting whatever status was stored there.
 */
package com.jalvitra.sumary.past.DataSource.Senders.Multiplayer;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.DataSource.Senders.Sender;

public class TimeEndedEventSender extends Sender {

    private String gameId;
    private String userId;

    public TimeEndedEventSender(String gameId, String userId) {
        this.gameId = gameId;
        this.userId = userId;
    }

    @Override
    public DatabaseReference getReference() {
        // The path is keyed by user first and then by game, the reverse of the per-game
        // CompletedLevels layout, and it ends at a single value rather than a pushed key.
        return FirebaseDatabase.getInstance().getReference("Multiplayer").child("StartedGames")
                .child("ByUsers").child(userId).child(gameId).child("userStatus");
    }

    @Override
    public Object getSendObject() {
        return MultiplayerGame.UserStatus.timeEnded;
    }
}
