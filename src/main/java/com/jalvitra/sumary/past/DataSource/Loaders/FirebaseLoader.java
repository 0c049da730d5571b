/*
 * Base for loaders that attach one Firebase listener, value or child, to the reference a subclass
 * supplies, and that route whatever the subclass passes to deliverResource. The first delivery
 * goes to the load-complete listener given at construction and every later one to the data-change
 * listener, so a caller can wait for the initial load and then follow live updates. The reference
 * and listener are resolved once and reused by start, startOnce and release.
 */
package com.jalvitra.sumary.past.DataSource.Loaders;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

public abstract class FirebaseLoader<D> {
    private DatabaseReference ref;
    private ValueEventListener valueEventListener;
    private ChildEventListener childEventListener;

    private OnDataChangeListener<D> dataChangeListener;
    private OnLoadCompleteListener<D> completeListener;

    /**
     * Set by the first deliverResource call and never cleared here, so the result of a second
     * startOnce goes to the data-change listener.
     */
    private boolean isLoadingCompleted;

    public FirebaseLoader(OnLoadCompleteListener<D> onLoadCompleteListener) {
        completeListener = onLoadCompleteListener;
    }

    public abstract Object getEventListener();

    public abstract DatabaseReference getReference();

    public OnDataChangeListener<D> getDataChangeListener() {
        return dataChangeListener;
    }

    public void setDataChangeListener(OnDataChangeListener<D> dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    private void initLoader() {
        ref = getReference();

        // getEventListener is called again for each check, and the shown subclasses build a new
        // listener per call, so the object kept is the one from the cast; the check only works if
        // every call returns the same type.
        if (getEventListener() instanceof ValueEventListener) {
            valueEventListener = (ValueEventListener) getEventListener();
        } else if (getEventListener() instanceof ChildEventListener) {
            childEventListener = (ChildEventListener) getEventListener();
        }
    }

    public void start(OnDataChangeListener<D> onDataChangeListener) {
        dataChangeListener = onDataChangeListener;

        if (ref == null) {
            initLoader();
        }

        if (getEventListener() instanceof ValueEventListener) {
            ref.addValueEventListener(valueEventListener);
        } else if (getEventListener() instanceof ChildEventListener) {
            ref.addChildEventListener(childEventListener);
        }
    }

    public void startOnce() {
        if (ref == null) {
            initLoader();
        }

        if (getEventListener() instanceof ValueEventListener) {
            // A child listener is not registered by startOnce, so it does nothing for child-based
            // loaders.
            ref.addListenerForSingleValueEvent(valueEventListener);
        }
    }

    public void deliverResource(D dataResource) {
        if (isLoadingCompleted) {
            if (dataChangeListener != null) {
                dataChangeListener.onDataChanged(dataResource);
            }
        } else {
            isLoadingCompleted = true;

            if (completeListener != null) {
                completeListener.onLoadComplete(dataResource);
            }
        }
    }

    public void release() {
        if (ref != null) {
            if (getEventListener() instanceof ValueEventListener) {
                // Removes the stored instance, the same one start registered; before the first
                // start, ref is null and nothing happens.
                ref.removeEventListener(valueEventListener);
            } else if (getEventListener() instanceof ChildEventListener) {
                ref.removeEventListener(childEventListener);
            }
        }
    }

    public boolean isLoadingCompleted() {
        return isLoadingCompleted;
    }

    public interface OnLoadCompleteListener<D> {
        void onLoadComplete(D data);
    }

    public interface OnDataChangeListener<D> {
        void onDataChanged(D data);
    }
}
