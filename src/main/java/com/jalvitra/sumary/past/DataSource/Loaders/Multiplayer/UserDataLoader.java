/*
 * Reads one user's profile from the Users node and passes it to a user data listener. It supplies
 * the base Loader with a value listener and the user's location; the listener passed to the
 * constructor is cast back when data arrives.
 */
package com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Loaders.Loader;
import com.jalvitra.sumary.past.Interfaces.IMultiplayerListeners.IUserDataListener;

public class UserDataLoader extends Loader {
    private String userId;

    public UserDataLoader(String userId, IUserDataListener listener) {
        super(listener);
        this.userId = userId;
    }

    @Override
    public IUserDataListener getLoaderListener() {
        // The cast holds because the constructor only accepts an IUserDataListener.
        return (IUserDataListener) super.getLoaderListener();
    }

    @Override
    public Object getEventListener() {
        return new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The whole user node is mapped onto User, which is null if no entry exists for
                // this id.
                User value = dataSnapshot.getValue(User.class);
                IUserDataListener listener = getLoaderListener();
                if(listener != null) {
                    // A null user is still forwarded, so callers must check for a missing profile.
                    listener.onUserDataLoaded(value);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        };
    }

    @Override
    public DatabaseReference getReference() {
        // Keyed only by user id, unlike the multiplayer paths, so no game id is needed.
        return FirebaseDatabase.getInstance().getReference("Users").child(userId);
    }
}
