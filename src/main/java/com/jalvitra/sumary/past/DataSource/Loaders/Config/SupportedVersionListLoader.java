/*
 * Reads the config node holding the supported version codes and turns its children into a list of
 * integers. It supplies the base loader with a value listener and the database location, and it
 * hands the finished list on through deliverResource.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Config;

import android.util.Log;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.DataSource.Loaders.FirebaseLoader;

import java.util.ArrayList;

public class SupportedVersionListLoader extends FirebaseLoader<ArrayList<Integer>> {
    public SupportedVersionListLoader(OnLoadCompleteListener<ArrayList<Integer>> listener) {
        super(listener);
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ArrayList<Integer> versionCodes = new ArrayList<>();

                // Each child holds one version code, and codes are added in the order the snapshot
                // iterates its children.
                for(DataSnapshot child: dataSnapshot.getChildren()) {
                    // Logs the raw child value before conversion, which helps when a stored code
                    // is not a whole number.
                    Log.v("SupportedVersionList", String.valueOf(child.getValue()));
                    versionCodes.add(child.getValue(Integer.class));
                }

                // An empty or missing node still delivers an empty list, so the caller always
                // receives a list on data.
                deliverResource(versionCodes);
            }

            // On cancellation nothing is delivered, so the completion listener receives no call
            // for this load.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        return FirebaseDatabase.getInstance().getReference("Config").child("supportedVersionCodes");
    }
}
