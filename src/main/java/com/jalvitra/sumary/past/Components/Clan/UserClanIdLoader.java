/*
 * Reads one user's clan id from Users/<userId>/clanId by supplying FirebaseLoader with that
 * reference and a value listener that hands the result to deliverResource.
 */
package com.jalvitra.sumary.past.Components.Clan;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.DataSource.Loaders.FirebaseLoader;

public class UserClanIdLoader extends FirebaseLoader<String> {

    private String userId;

    public UserClanIdLoader(String userId,OnLoadCompleteListener<String> onLoadCompleteListener) {
        super(onLoadCompleteListener);
        this.userId = userId;
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // getValue gives null when the node holds no data, so a user without a clan
                // delivers null.
                String id = dataSnapshot.getValue(String.class);
                deliverResource(id);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        return FirebaseDatabase.getInstance().getReference("Users")
                .child(userId)
                .child("clanId");
    }
}
