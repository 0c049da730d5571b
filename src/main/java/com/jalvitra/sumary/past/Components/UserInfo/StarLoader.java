/*
 * Refreshes a user's star rating entry. It reads Rating/Stars once and asks the database to remove
 * every child key that contains the user's id. It then calls saveStarCountToDatabase on the user,
 * which writes the count and a new rating key.
 */
package com.jalvitra.sumary.past.Components.UserInfo;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class StarLoader {
    public void uploadStarCount(User user) {
        addUserToRating(user);
    }

    private void addUserToRating(User user) {
        DatabaseReference refRating = FirebaseDatabase
                .getInstance()
                .getReference("Rating").child("Stars");

        refRating.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String key = ds.getKey();
                    if (key.contains(user.getId())) {
                        refRating.child(key).removeValue();
                    }
                }
                user.saveStarCountToDatabase();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // Saving runs even when the read is cancelled, so the count is still stored when
                // the rating node cannot be read.
                user.saveStarCountToDatabase();
            }
        });
    }
}
