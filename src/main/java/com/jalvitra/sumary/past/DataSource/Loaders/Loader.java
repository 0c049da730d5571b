/*
 * Older base for single-listener loaders with the same start, startOnce and release flow as
 * FirebaseLoader, but with no delivery logic: subclasses get the LoaderListener through a
 * protected field and call it themselves. The reference and listener are resolved once, on the
 * first start or startOnce, and then reused.
 */
package com.jalvitra.sumary.past.DataSource.Loaders;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Interfaces.LoaderListener;

@Deprecated
public abstract class Loader {
    private DatabaseReference ref;
    private ValueEventListener valueEventListener;
    private ChildEventListener childEventListener;

    /**
     * Protected so subclass callbacks can report to it directly.
     */
    protected LoaderListener loaderListener;

    public Loader(LoaderListener loaderListener) {
        this.loaderListener = loaderListener;
    }

    public abstract Object getEventListener();

    public abstract DatabaseReference getReference();

    private void initLoader() {
        ref = getReference();

        // Each check calls getEventListener again; the kept instance is the one from the cast, and
        // release removes that same instance.
        if (getEventListener() instanceof ValueEventListener) {
            valueEventListener = (ValueEventListener) getEventListener();
        } else if (getEventListener() instanceof ChildEventListener) {
            childEventListener = (ChildEventListener) getEventListener();
        }
    }

    public void start() {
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
            // Only value listeners have a one-shot form; a child listener is not registered here.
            ref.addListenerForSingleValueEvent(valueEventListener);
        }
    }

    public LoaderListener getLoaderListener() {
        return loaderListener;
    }

    public void release() {
        if (ref != null) {
            if (getEventListener() instanceof ValueEventListener) {
                ref.removeEventListener(valueEventListener);
            } else if (getEventListener() instanceof ChildEventListener) {
                ref.removeEventListener(childEventListener);
            }
        }
    }
}
