/*
 * Shows a star leaderboard read from the Firebase Realtime Database path Rating/Stars, where each
 * child key encodes a star count and a user id. getRatingListFromDatabase builds one RatingCell
 * per key and starts a name lookup under Users/<id>/name for each of them. The lookups share the
 * counters currentUserIndex and totalCountOfUser. Only when the last lookup answers are the cells
 * sorted, bound to the list and the current user's own row filled in.
 */
package com.jalvitra.sumary.past.Activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.RatingListAdapter;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.RatingCell;

import java.util.ArrayList;

public class RatingActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    /**
     * Filled in key order by the rating query, then replaced by the sorted copy once all names
     * have arrived. initRatingList must run after that replacement because the adapter takes this
     * reference.
     */
    private ArrayList<RatingCell> cells = new ArrayList<>();
    /**
     * Shared by all name callbacks: totalCountOfUser is the number of Rating/Stars children, and
     * currentUserIndex counts the callbacks that have answered so far.
     */
    int currentUserIndex, totalCountOfUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rating);

        initBackButton();
        // The list is not built here; it appears only after every asynchronous name lookup has
        // finished.
        getRatingListFromDatabase();
    }

    private void initRatingList()
    {
        recyclerView = findViewById(R.id.list_best_player);
        RatingListAdapter adapter = new RatingListAdapter(cells);
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(manager);
    }
    private void getRatingListFromDatabase()
    {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference ref = database.getReference("Rating").child("Stars");

        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull  DataSnapshot dataSnapshot) {
                // Set before any name lookup starts, so the completion check in getNameOfUser
                // compares against the final total.
                totalCountOfUser = (int) dataSnapshot.getChildrenCount();
                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    String key = child.getKey();
                    // Each key has the form count_userId and is split at the first underscore:
                    // '42_abc' gives count 42 and user id 'abc'. A key without an underscore makes
                    // substring throw, and a non-numeric prefix makes Integer.valueOf throw
                    // NumberFormatException.
                    String countString = key.substring(0, key.indexOf("_"));
                    int count = Integer.valueOf(countString);
                    String userId = key.substring(key.indexOf("_") + 1);
                    final RatingCell cell = new RatingCell();
                    cell.setCount(count);
                    cell.setUserId(userId);
                    cells.add(cell);

                    // The cell is already in the list before its name arrives; the callback writes
                    // the name into this same object.
                    getNameOfUser(userId, cell);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
        /**
         * Every lookup that answers, with data or cancelled, advances currentUserIndex. The list and
         * the user's cell are built once the counter reaches the number of entries. With no
         * entries, no lookup runs and nothing is built.
         */
        private void getNameOfUser(String id, RatingCell cell)
        {
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("Users").child(id).child("name");

            ref.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull  DataSnapshot dataSnapshot) {
                    String name = dataSnapshot.getValue(String.class);
                    // A missing name leaves the cell's player name unset.
                    if(name != null)
                    cell.setPlayerName(name);

                    currentUserIndex++;
                    if(currentUserIndex == totalCountOfUser)
                    {
                        // Sorting waits until every name has answered, so each bound cell already
                        // carries its name.
                        cells = new ArrayList<>(selectionSort(cells));
                        initRatingList();
                        initUserRatingCell();
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    currentUserIndex++;
                    if(currentUserIndex == totalCountOfUser)
                    {
                        cells = new ArrayList<>(selectionSort(cells));
                        initRatingList();
                        initUserRatingCell();
                    }
                }
            });
        }

        /**
         * Returns a new list ordered by count from highest to lowest and leaves the argument's
         * order unchanged. For each position i it scans every j and swaps whenever j holds a
         * smaller count than the value tracked for i. Tracing counts [3, 1, 2]: i=0 gives [1, 3,
         * 2], i=1 gives [3, 1, 2], and i=2 gives [3, 2, 1]. The work is quadratic, and equal
         * counts never trigger a swap.
         */
        public ArrayList<RatingCell> selectionSort(ArrayList<RatingCell> list)
        {
            ArrayList<RatingCell> sortedList = new ArrayList<>(list);
            for(int i = 0; i < sortedList.size(); i++)
            {
                int current = sortedList.get(i).getCount();
                for(int j = 0; j < sortedList.size(); j++)
                {
                    int comparable = sortedList.get(j).getCount();
                    if(comparable < current)
                    {
                        RatingCell save = new RatingCell(sortedList.get(j));
                        sortedList.set(j, new RatingCell(sortedList.get(i)));
                        sortedList.set(i, save);
                        current = comparable;
                    }
                }
            }
            return sortedList;
        }

        private void initUserRatingCell()
        {
            // If the user's id is not in the list, index stays 0 and the row shows the first-place
            // icon.
            int index = 0;
            for(int i = 0; i < cells.size(); i++)
            {
                if(cells.get(i).getUserId().equals(Base.getUser().getId()))
                {
                    index = i;
                    break;
                }
            }

            TextView number_el = findViewById(R.id.user_rating_number);
            ImageView icon_el = findViewById(R.id.user_rating_image);
            TextView name_el = findViewById(R.id.name_player);
            TextView count_el = findViewById(R.id.stars_player);

            // Resets the tint and the number first, because only ranks below third set them again.
            icon_el.setColorFilter(getResources().getColor(android.R.color.transparent)); //Убирам в исходную
            number_el.setText(""); //Убираем номер
            // Places 1 to 3 get star1, star2 and star3. Every lower place gets a tinted circle
            // with its 1-based rank, so index 4 shows 5.
            if(index == 0)
            {
                icon_el.setImageResource(R.drawable.star1);
            }
            else if(index == 1)
            {
                icon_el.setImageResource(R.drawable.star2);
            }
            else if(index == 2)
            {
                icon_el.setImageResource(R.drawable.star3);
            }
            else
            {
                icon_el.setImageResource(R.drawable.ic_round);
                icon_el.setColorFilter(getResources().getColor(R.color.colorCircleList));
                number_el.setText(String.valueOf(index + 1));
            }
            // The name and star count come from the cached Base user, not from the matched cell.
            name_el.setText(Base.getUser().getName());
            count_el.setText(String.valueOf(Base.getUser().getStarCount()));
        }

        private void initBackButton()
        {
            ImageView back = findViewById(R.id.back);
            back.setOnClickListener((v) -> {
               finish();
            });
        }
}
