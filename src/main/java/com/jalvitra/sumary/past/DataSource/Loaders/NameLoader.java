/*
 * Fetches the name stored at Users/<userId>/name, either for one id or for a list of ids read one
 * after another. In the list case, each read is started from the previous callback. The isLoading
 * flag stays true until the last name in the list has arrived.
 */
package com.jalvitra.sumary.past.DataSource.Loaders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Interfaces.NameLoadingListener;

import java.util.ArrayList;

public class NameLoader {
    private boolean isLoading = false;

    private boolean isAlreadyLoaded = false;

    public void loadNames(final ArrayList<String> userIds, final NameLoadingListener listener) {
        isLoading = true;


        // Wraps the caller's listener to drive the sequence: forward the name, drop the head of
        // userIds, then load the new head.
        NameLoadingListener localListener = new NameLoadingListener() {
            @Override
            public void onNameLoaded(String userId, String name) {
                if (listener != null) {
                    listener.onNameLoaded(userId, name);
                }

                //----------recursive method---------------//
                if (userIds.size() != 0) {
                    // The caller's list is consumed: ['a','b'] loads 'a', becomes ['b'], loads
                    // 'b', then ends empty.
                    userIds.remove(0);
                }

                if(userIds.size() != 0) {
                    // Passing this reuses the same wrapper, so each later name also advances the
                    // list.
                    loadName(userIds.get(0), this);
                } else {
                    isLoading = false;
                    isAlreadyLoaded = true;
                }
            }
        };

        if (userIds.size() != 0) {
            loadName(userIds.get(0), localListener);
        }
    }

    public void loadName(final String userId, final NameLoadingListener listener) {
        DatabaseReference nameRef = FirebaseDatabase.getInstance().getReference("Users")
                .child(userId).child("name");

        nameRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                String name = dataSnapshot.getValue(String.class);

                if (listener != null) {
                    listener.onNameLoaded(userId, name);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read is reported as a null name, which keeps a loadNames sequence
                // moving on to the next id.
                if (listener != null) {
                    listener.onNameLoaded(userId, null);
                }
            }
        });
    }

    public boolean isLoading() {
        return isLoading;
    }
}
