/*
 * Reads the child keys under Clans/<clanId>/ClanMembers/BanList and hands them, as a list of
 * strings, to FirebaseLoader's delivery logic; the values under those keys are not read.
 */
package com.jalvitra.sumary.past.DataSource.Loaders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class ClanBanListLoader extends FirebaseLoader<ArrayList<String>> {
    private String clanId;

    public ClanBanListLoader(String clanId, OnLoadCompleteListener<ArrayList<String>> onLoadCompleteListener) {
        super(onLoadCompleteListener);
        this.clanId = clanId;
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A fresh list is built for each snapshot, so with start() each change delivers
                // the whole current set; an empty or missing node delivers an empty list.
                ArrayList<String> banList = new ArrayList<>();

                for(DataSnapshot child : dataSnapshot.getChildren()) {
                    banList.add(child.getKey());
                }

                // The first delivery goes to the load-complete listener, later ones to the
                // data-change listener.
                deliverResource(banList);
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
                .child("BanList");
    }


}
