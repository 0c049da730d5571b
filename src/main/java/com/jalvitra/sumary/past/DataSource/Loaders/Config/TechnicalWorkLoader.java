/*
 * Reads a single boolean config flag that marks maintenance work and delivers it to the listener
 * given at construction. Its value listener converts the snapshot and passes the result to
 * deliverResource, which may be null.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Config;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.DataSource.Loaders.FirebaseLoader;

public class TechnicalWorkLoader extends FirebaseLoader<Boolean> {
    public TechnicalWorkLoader(OnLoadCompleteListener<Boolean> listener) {
        super(listener);
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Firebase returns null here when the node does not exist, and the value is passed
                // on unchanged; ConfigLoader maps null to false.
                Boolean technicalWorks = dataSnapshot.getValue(Boolean.class);
                deliverResource(technicalWorks);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        // Same "Config" parent as the supported version list, under a different child.
        return FirebaseDatabase.getInstance().getReference("Config").child("isTechnicalWorks");
    }
}
