/*
 * Adds a user to a clan's ban list by setting 1 at a key equal to the user id, so repeated sends
 * overwrite one entry.
 */
package com.jalvitra.sumary.past.DataSource.Senders;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class UserToBanListSender extends Sender {

    private String clanId, userId;


    public UserToBanListSender(String clanId, String userId)
    {
        this.clanId = clanId;
        this.userId = userId;
    }

    @Override
    public DatabaseReference getReference() {
        return FirebaseDatabase.getInstance().getReference("Clans")
                .child(this.clanId).child("ClanMembers")
                .child("BanList").child(userId);
    }

    @Override
    public Object getSendObject() {
        return 1;
    }
}
