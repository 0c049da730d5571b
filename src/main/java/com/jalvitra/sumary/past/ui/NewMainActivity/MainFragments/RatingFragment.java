/*
 * Shows a leaderboard with three tabs (stars, max levels, cups), each backed by its own
 * RatingLoader. onCreate builds the loaders and starts the stars load before any view exists.
 * onCreateView then draws either loaded cells or a skeleton list, wires the tab buttons and draws
 * the signed-in user's cell. Loader callbacks redraw only when their type is selected and the view
 * is inflated, and loaded names are pushed into the current adapter. Tapping the user cell reloads
 * every table already visited, unless the list is moving.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.RatingListAdapter;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.RatingCell;
import com.jalvitra.sumary.past.DataSource.Loaders.RatingLoader;
import com.jalvitra.sumary.past.Interfaces.IRatingLoaderEvents;
import com.jalvitra.sumary.past.ui.NewMainActivity.UserRatingCell;

import java.util.ArrayList;
import java.util.HashMap;

public class RatingFragment extends Fragment {

    private final String TAG = "RatingFragment";
    private View v;
    /**
     * The same map instance is handed to all three loaders.
     */
    private HashMap<String, String> userNames = new HashMap<>();
    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * True while the list is dragged or settling. updateRating ignores taps while it is set.
     */
    private boolean isListSrolled = false;
    private UserRatingCell userRatingCell;

    public enum RatingType { byStars, byMaxLevels, byCups };
    /**
     * Type last drawn by initRatingList. It is null until the first call, so that call always
     * counts as a type change.
     */
    private RatingType prevRatingType;

    private RatingLoader starRatingLoader;
    private RatingLoader maxLevelRatingLoader;
    private RatingLoader cupRatingLoader;
    private RatingType ratingType = RatingType.byStars;
    /**
     * Index i means the same tab everywhere: the loader arrays, the
     * by_stars/by_max_level/by_leagues buttons and selector_1..3 all follow this order.
     */
    public static RatingType[] ratingTypes = new RatingType[] {RatingType.byStars, RatingType.byMaxLevels, RatingType.byCups};

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initComponents();

        // Only the default tab loads eagerly. The other two start loading when their tab is first
        // clicked.
        starRatingLoader.startRatingLoading("Stars");
    }

    @Override
    public void onStart() {
        super.onStart();

        // With no signed-in user the selected type's list is redrawn here. When a user is known,
        // onAuthCompleted refreshes the user cell instead.
        if (Base.getUser() == null)
            showRatingList(getCurrentRatingLoader());
    }

    private void initComponents() {
        initRatingLoaders();
    }

    private void initRatingLoaders() {
        // The assignments inside the initializer fill the three fields and this local array at
        // once, and the listeners below capture the array.
        RatingLoader[] ratingLoaders = new RatingLoader[] {
                starRatingLoader = new RatingLoader(userNames),
                maxLevelRatingLoader = new RatingLoader(userNames),
                cupRatingLoader = new RatingLoader(userNames)
        };

        for (int i = 0; i < 3; i++) {
            // An effectively final copy of i, so the anonymous listener can capture it.
            int loaderIndex = i;
            ratingLoaders[i].setEvents(new IRatingLoaderEvents() {
                @Override
                public void onLoaded(ArrayList<RatingCell> cells) {
                    // A loader that finishes while another type is selected, or before the view
                    // exists, only keeps its cells. They are shown later through the
                    // isAlreadyLoaded branch when the view is built or the user picks that type.
                    if (ratingType == ratingTypes[loaderIndex] && isInitialized()) {
                        showRatingList(ratingLoaders[loaderIndex]);
                    }
                }

                @Override
                public void onNameLoaded(String userId, String userName) {
                    if (!isInitialized())
                        return;
                    // Names from any loader go to whatever adapter is current, whichever type it
                    // shows.
                    RatingListAdapter adapter = (RatingListAdapter) recyclerView.getAdapter();
                    if (adapter != null)
                        adapter.setUserName(userId, userName);
                }
            });
        }
    }

    private void showRatingList(RatingLoader ratingLoader) {
        initRatingList(ratingLoader.getCells());

        initUserRatingCell(ratingLoader);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // From here on isInitialized is true, so loader callbacks start touching views.
        v = inflater.inflate(R.layout.fragment_new_main1, container, false);

        initInterface();

        return v;
    }

    private void initInterface() {
        RatingLoader ratingLoader = getCurrentRatingLoader();
        if (ratingLoader.isAlreadyLoaded())
            initRatingList(ratingLoader.getCells());
        else
            initRatingList(ratingLoader.getSkeletonList());

        initRatingTypeSelector();
        initUserRatingCell(ratingLoader);

        // Marks the current tab, which is stars on first display or the last clicked tab if the
        // view is rebuilt.
        setSelector(ratingType);
    }

    private void initRatingTypeSelector() {
        RatingLoader[] ratingLoaders = new RatingLoader[] {starRatingLoader, maxLevelRatingLoader, cupRatingLoader};

        int[] ids = new int[] {R.id.by_stars, R.id.by_max_level, R.id.by_leagues};
        String[] idLabels = new String[] {"Stars", "MaxLevels", "Cups"};

        for (int i = 0; i < 3; i++) {
            int index = i;

            ConstraintLayout constraintLayout = v.findViewById(ids[i]);

            // ratingType is set before initRatingList so that it sees a type change and builds a
            // fresh adapter and layout manager. For a tab that has not loaded yet, only the
            // skeleton is shown here. The user cell is updated later by onLoaded through
            // showRatingList.
            constraintLayout.setOnClickListener(view -> {
                ratingType = ratingTypes[index];
                setSelector(ratingType);

                RatingLoader ratingLoader = ratingLoaders[index];
                String idLabel = idLabels[index];
                if (ratingLoader.isAlreadyLoaded()) {
                    initRatingList(ratingLoader.getCells());
                    initUserRatingCell(ratingLoader);
                }
                else {
                    ratingLoader.startRatingLoading(idLabel);
                    initRatingList(ratingLoader.getSkeletonList());
                }
            });
        }
    }

    private void setSelector(RatingType ratingType) {
        int[] ids = new int[] {R.id.selector_1, R.id.selector_2, R.id.selector_3};

        for (int i = 0; i < 3; i++) {
            ImageView imageView = v.findViewById(ids[i]);

            Log.v(TAG, "ratingType : " + ratingType);

            if (ratingType == ratingTypes[i])
                imageView.setVisibility(View.VISIBLE);
            else
                imageView.setVisibility(View.INVISIBLE);

        }
    }

    private void initUserRatingCell(RatingLoader ratingLoader) {
        View userRatingContainer = v.findViewById(R.id.user_rating_container);

        // A new UserRatingCell wraps the same container view on each call.
        userRatingCell = new UserRatingCell(userRatingContainer);

        // The id stays null when no user is signed in, and that null is still passed to the
        // loader.
        String id = null;
        if (Base.getUser() != null) id = Base.getUser().getId();

        RatingCell cell = ratingLoader.getUserRatingCell(id);
        int userRatingIndex = ratingLoader.getUserRatingIndex(id);

        // Replaces the name stored in the cell with the signed-in user's current name.
        if (cell != null && Base.getUser() != null)
            cell.setPlayerName(Base.getUser().getName());

        userRatingCell.init(cell, userRatingIndex, ratingType);

        userRatingCell.setCellClickListener(view -> {
            updateRating();
        });
    }

    private void updateRating() {
        if (isListSrolled) return;

        ImageView refreshIcon = v.findViewById(R.id.refresh_icon);
        // animate().rotation(360) targets an absolute angle. Resetting to 0 first makes every tap
        // spin a full turn over 150 ms; otherwise a second tap would animate from 360 to 360.
        refreshIcon.setRotation(0f);
        refreshIcon.animate().rotation(360).setDuration(150).start();

        // Обновляются только те таблицы, на которые заходили
        if (starRatingLoader.isAlreadyLoaded()) {
            starRatingLoader.startRatingLoading("Stars");
        }
        if (maxLevelRatingLoader.isAlreadyLoaded()) {
            maxLevelRatingLoader.startRatingLoading("MaxLevels");
        }
        if (cupRatingLoader.isAlreadyLoaded()) {
            cupRatingLoader.startRatingLoading("Cups");
        }
    }

    private void initRatingList(ArrayList<RatingCell> cells) {

        // For example, after switching from byStars to byCups, prevRatingType is still byStars, so
        // typeChanged is true.
        boolean typeChanged = prevRatingType != ratingType;
        prevRatingType = ratingType;

        // The view is looked up again each time because v can be replaced when the view is
        // re-inflated.
        recyclerView = v.findViewById(R.id.recycler_view);

        // On a type change a new layout manager resets the scroll position, and the scroll
        // listener is rebound to the newly current loader.
        if (recyclerView.getLayoutManager() == null || typeChanged) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false);
            addScrollListener(layoutManager, getCurrentRatingLoader());
            recyclerView.setLayoutManager(layoutManager);
        }

        RatingListAdapter adapter = (RatingListAdapter) recyclerView.getAdapter();
        // The adapter is built with a fixed ratingType, so a type change needs a new one.
        // Otherwise only the cells are swapped.
        if (adapter == null || typeChanged) {
            recyclerView.setAdapter(new RatingListAdapter(cells, ratingType));
        }
        else {
            adapter.setCells(cells);
            adapter.notifyDataSetChanged();
        }


    }

    private void addScrollListener(LinearLayoutManager layoutManager, RatingLoader ratingLoader) {
        // Removing the old listener keeps only one loader reacting to scrolls.
        if (scrollListener != null)
            recyclerView.removeOnScrollListener(scrollListener);

        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // For example, with 10 rows on screen and the first visible at position 35, the
                // sum is 45. This fires when the loader's start index is 45 or less, and again on
                // every later scroll event past that point.
                if (layoutManager.getChildCount()+ layoutManager.findFirstVisibleItemPosition() >= ratingLoader.getStartCellLoadingIndex()) {
                    ratingLoader.setLoading(true);

                    ratingLoader.loadNextNames();
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Any state other than idle, that is dragging or settling, counts as scrolling.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isListSrolled = false;
                    Log.v(TAG, "Не проматывается");
                }
                else {
                    isListSrolled = true;
                    Log.v(TAG, "Проматывается");
                }
            }
        };

        recyclerView.addOnScrollListener(scrollListener);
    }

    private RatingLoader getCurrentRatingLoader() {
        RatingLoader[] ratingLoaders = new RatingLoader[] {starRatingLoader, maxLevelRatingLoader, cupRatingLoader};

        // ratingType is only ever assigned from ratingTypes, so this loop always finds a match.
        for (int i = 0; i < 3; i++) {
            if (ratingType == ratingTypes[i])
                return ratingLoaders[i];
        }
        return null;
    }

    /**
     * Entry point for the host after sign-in. It only redraws the user cell if the view has been
     * built.
     */
    public void onAuthCompleted() {
        if (isInitialized())
            initUserRatingCell(getCurrentRatingLoader());
    }

    /**
     * v is set in onCreateView and never cleared in this class.
     */
    public boolean isInitialized() {
        return v != null;
    }
}
