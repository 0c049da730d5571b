/*
 * Reads all entries under "Rating/<mode>" once, parses each key into a count and a user id, sorts
 * the entries by count and reports them through IRatingLoaderEvents. It then fetches player names
 * for them in pages of 20, one user at a time. A name comes from the userNames map when present,
 * and otherwise from "Users/<id>/name", which also fills the map. startRatingLoading resets the
 * list and the page index, and each later loadNextNames call moves on to the next page.
 */
package com.jalvitra.sumary.past.DataSource.Loaders;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Components.RatingCell;
import com.jalvitra.sumary.past.Interfaces.IRatingLoaderEvents;
import com.jalvitra.sumary.past.Interfaces.NameLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

public class RatingLoader {
    //events
    private IRatingLoaderEvents events;

    //dataSource
    private ArrayList<RatingCell> cells = new ArrayList<>();
    /**
     * Kept by reference from the constructor, so names fetched here also appear in the caller's
     * map.
     */
    private HashMap<String, String> userNames;

    //pagination
    private int startCellLoadingIndex;
    private final int deltaLoadingCells = 20;

    //loading state
    private ValueEventListener ratingListener;
    /**
     * This class only clears the flag, when a page of names has finished; setting it is left to
     * callers through setLoading.
     */
    private boolean isLoading = false;
    private boolean isAlreadyLoaded = false;


    public RatingLoader(HashMap<String, String> bindNames) {
        userNames = bindNames;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public int getStartCellLoadingIndex() {
        return startCellLoadingIndex;
    }

    public void setStartCellLoadingIndex(int startCellLoadingIndex) {
        this.startCellLoadingIndex = startCellLoadingIndex;
    }

    public IRatingLoaderEvents getEvents() {
        return events;
    }

    public void setEvents(IRatingLoaderEvents events) {
        this.events = events;
    }

    public void startRatingLoading(String mode) {
        cells.clear();
        isAlreadyLoaded = false;
        startCellLoadingIndex = 0;

        FirebaseDatabase.getInstance().getReference("Rating").child(mode)
                .addListenerForSingleValueEvent(ratingListener = new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // Each startRatingLoading call stores its own listener in ratingListener,
                        // so a response from an earlier call is ignored once a newer one has
                        // started.
                        if (this != ratingListener) return;

                        // keys have the form "<count>_<userId>"
                        for (DataSnapshot cellInfo : snapshot.getChildren()) {
                            String keyCell = cellInfo.getKey();
                            // The count is the text before the first underscore and the user id is
                            // everything after it, so "150_abc_d" gives count 150 and user id
                            // "abc_d". A key without an underscore makes substring throw, and a
                            // non-numeric prefix makes Integer.valueOf throw.
                            int count = Integer.valueOf(keyCell.substring(0, keyCell.indexOf("_")));
                            String userId = keyCell.substring(keyCell.indexOf("_") + 1);

                            RatingCell ratingCell = new RatingCell();
                            ratingCell.setCount(count);
                            ratingCell.setUserId(userId);

                            cells.add(ratingCell);
                        }

                        // The cells are sorted before they are reported, so getUserRatingIndex
                        // positions follow this order.
                        cells = new ArrayList<>(selectionSort(cells));
                        isAlreadyLoaded = true;

                        if (events != null)
                            events.onLoaded(cells);

                        loadNextNames();
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });

    }

    /**
     * Uses the same exchange scheme as the clan sort: position i is swapped with any j holding a
     * smaller count, which gives descending order, so counts [1, 3, 2] become [3, 2, 1]. A copy is
     * sorted, and swapped entries are new RatingCell objects.
     */
    private ArrayList<RatingCell> selectionSort(ArrayList<RatingCell> cells) {
        ArrayList<RatingCell> localCells = new ArrayList<>(cells);

        for (int i = 0; i < localCells.size(); i++) {
            int max = localCells.get(i).getCount();
            for (int j = 0; j < localCells.size(); j++) {
                int count = localCells.get(j).getCount();
                if (max > count) {
                    RatingCell staticMax = new RatingCell(localCells.get(i));
                    RatingCell staticCurrent = new RatingCell(localCells.get(j));
                    localCells.set(j, staticMax);
                    localCells.set(i, staticCurrent);
                    max = count;
                }
            }
        }

        return localCells;
    }

    /**
     * Each call takes the next window of up to 20 cells and advances startCellLoadingIndex by 20
     * at once. With 45 cells, successive calls cover indexes 0-19, 20-39 and 40-44; a fourth call
     * starts at 60 and does nothing.
     */
    public void loadNextNames() {
        int start = startCellLoadingIndex;
        int end = start + deltaLoadingCells;

        if (start < cells.size()) {
            if (end > cells.size()) end = cells.size();

            startCellLoadingIndex += deltaLoadingCells;
            ArrayList<String> userIds = new ArrayList<>();
            for (int i = start; i < end; i++)
                userIds.add(cells.get(i).getUserId());

            // loads the names one after another
            NameLoadingListener eventsListener = new NameLoadingListener() {
                @Override
                public void onNameLoaded(String userId, String name) {

                    setUserName(userId, name);
                    if (events != null) events.onNameLoaded(userId, name);

                    // userIds is used as a queue: the answered head is removed and the next id is
                    // requested with this same listener. Names therefore arrive in list order, and
                    // loading is cleared after the last one.
                    if (userIds.size() != 0)
                        userIds.remove(0);
                    if (userIds.size() != 0)
                        getNameOfUser(userIds.get(0), this);
                    else
                        setLoading(false);

                }
            };

            if (userIds.size() != 0)
                getNameOfUser(userIds.get(0), eventsListener);
        }

    }

    private void getNameOfUser(final String userId, NameLoadingListener loadingEvents) {
        // A cached name reaches the listener synchronously, so a run of cached ids advances the
        // chain within the same call stack.
        if (userNames.containsKey(userId)) {
            String name = userNames.get(userId);
            if (loadingEvents != null) loadingEvents.onNameLoaded(userId, name);
            return;
        }
        FirebaseDatabase.getInstance().getReference("Users").child(userId).child("name")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        String name = snapshot.getValue(String.class);

                        // A missing name is stored as null, and containsKey treats it as cached on
                        // later calls.
                        userNames.put(userId, name);
                        if (loadingEvents != null) loadingEvents.onNameLoaded(userId, name);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // A cancelled read still reports the user, with a null name, so the chain
                        // moves on. Nothing is cached in this case.
                        if (loadingEvents != null) loadingEvents.onNameLoaded(userId, null);
                    }
                });

    }

    public ArrayList<RatingCell> getCells() {
        return cells;
    }

    /**
     * Builds twenty placeholder entries that all refer to the same RatingCell, with count -1 and a
     * null player name.
     */
    public ArrayList<RatingCell> getSkeletonList() {
        ArrayList<RatingCell> cells = new ArrayList<>();
        RatingCell ratingCell = new RatingCell();
        ratingCell.setUserId("123");
        ratingCell.setCount(-1);
        ratingCell.setPlayerName(null);

        for (int i = 0; i < 20; i++)
            cells.add(ratingCell);

        return cells;
    }


    public RatingCell getUserRatingCell(String userId) {
        if (userId == null) {
            return null;
        }
        for (int i = 0; i < cells.size(); i++) {
            RatingCell ratingCell = cells.get(i);
            if (ratingCell.getUserId().equals(userId))
                return ratingCell;
        }
        return null;
    }

    /**
     * Returns the zero-based position in the sorted list, or -1 for a null or unknown id.
     */
    public int getUserRatingIndex(String userId) {
        if (userId == null) {
            return -1;
        }
        for (int i = 0; i < cells.size(); i++) {
            RatingCell ratingCell = cells.get(i);
            if (ratingCell.getUserId().equals(userId))
                return i;
        }
        return -1;
    }

    private void setUserName(String userId, String localName) {
        for (int i = 0; i < cells.size(); i++) {
            RatingCell ratingCell = cells.get(i);
            if (ratingCell.getUserId().equals(userId)) {
                ratingCell.setPlayerName(localName);
                return;
            }
        }
    }

    public boolean isAlreadyLoaded() {
        return isAlreadyLoaded;
    }

    public boolean isRatingEmpty() {
        return cells.size() == 0;
    }
}
