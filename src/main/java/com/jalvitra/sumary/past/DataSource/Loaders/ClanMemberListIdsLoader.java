/*
 * Reads the child keys under Clans/<clanId>/ClanMembers/All and delivers them as a list through
 * FirebaseLoader.
 */
package com.jalvitra.sumary.past.DataSource.Loaders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ClanMemberListIdsLoader extends FirebaseLoader<ArrayList<String>> {
    private String clanId;

    public ClanMemberListIdsLoader(String clanId, OnLoadCompleteListener<ArrayList<String>> onLoadCompleteListener) {
        super(onLoadCompleteListener);
        this.clanId = clanId;
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Keys are delivered as they are; ClanLoader reads the same node and splits each
                // key into star count, cup count and user id, which this loader does not do.
                ArrayList<String> userIdList = new ArrayList<>();

                for(DataSnapshot child : dataSnapshot.getChildren()) {
                    userIdList.add(child.getKey());
                }

                // An empty or missing node still delivers an empty list, which completes the first
                // load.
                deliverResource(userIdList);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        return FirebaseDatabase.getInstance().getReference("Clans")
                .child(clanId)
                .child("ClanMembers")
                .child("All");
    }
}
