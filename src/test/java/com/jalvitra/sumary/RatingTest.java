/*
 * Checks how the ratings by stars, maximum level and cups are stored and listed. Each save writes
 * the user's count into a key of the form "<count>_<uid>", while lists must order by the number.
 * fourPlayers signs four users in one after another, saves their three values and signs each out
 * again. The tests then open the Rating tab or RatingActivity as one of them, or with nobody
 * signed in. Rows are read through row, which binds a fresh view holder for any adapter position,
 * and rows, which joins each row's name and count.
 */
package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Activities.RatingActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.RatingCell;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Loaders.RatingLoader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The Rating tab, the older RatingActivity and the order of the rating keys "<count>_<uid>". */
public class RatingTest extends AppTest {

    /**
     * Four players, each signed in on a fresh main screen and saved as the game saves them. No list
     * is in key (string) order: stars 100,25,20,4 are stored as "100_","20_","25_","4_".
     */
    private static String[] fourPlayers() {
        // The values are chosen so each type gives a different order. Stars give Bob, Cat, Dan,
        // Ann; levels give Cat, Ann, Dan, Bob; and cups give Cat, Ann, Bob, Dan.
        return new String[] {
                player("ann@x.org", "Ann", 4, 40, 250),
                player("bob@x.org", "Bob", 100, 7, 20),
                player("cat@x.org", "Cat", 25, 100, 1000),
                player("dan@x.org", "Dan", 20, 9, 0)};
    }

    private static String player(String email, String name, int stars, int maxLevel, int cups) {
        NewMainActivity main = startApp();
        signIn(main, email, name);
        // The user object is kept before the sign-out clears Base's user, so its id can still be
        // returned.
        User user = Base.getUser();
        user.setStarCount(stars);
        user.saveStarCountToDatabase();
        user.setMaxGainLevel(maxLevel);
        user.saveMaxLevelToDatabase();
        user.setCupCount(cups);
        user.saveCupCountToDatabase();
        // Idling before the sign-out lets the three saves reach the database while the user is
        // still signed in.
        idle();
        FirebaseAuth.getInstance().signOut();
        Base.setUser(null);
        return user.getId();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int drawable(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Row i as the list's adapter binds it (rows below the fold are not laid out). */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Every row is bound into a view holder of type 0, whatever view type the adapter would
        // report for that position.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    /** "name count" of each row. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            rows.add(text(row(list, i), R.id.name_player) + " " + text(row(list, i), R.id.stars_player));
        return rows;
    }

    @Test
    public void ratingTabListsEachTypeHighestFirstWithTheUsersOwnRow() {
        fourPlayers();
        NewMainActivity main = startApp();
        signIn(main, "ann@x.org", "Ann");
        // Tab 0, without the pager's smooth scroll (it runs on draw, which no frame does here).
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        idle();
        shot(main, "rating-tab-stars");
        RecyclerView list = main.findViewById(R.id.recycler_view);
        View own = main.findViewById(R.id.user_rating_container);
        assertEquals(Arrays.asList("Bob 100", "Cat 25", "Dan 20", "Ann 4"), rows(list));
        // The first three rows carry the gold, silver and bronze medals, while the fourth shows
        // its place number, 4, instead.
        int[] medals = {R.drawable.ic_gold_medal, R.drawable.ic_silver_medal, R.drawable.ic_bronze_medal};
        for (int i = 0; i < 3; i++)
            assertEquals(medals[i], drawable(row(list, i), R.id.star_image));
        assertEquals("4", text(row(list, 3), R.id.number_player));
        // The own row repeats the signed-in user's place, name and count: last of four, with 4
        // stars.
        assertEquals("4 Ann 4", text(own, R.id.number_player) + " " + text(own, R.id.name_player) + " " + text(own, R.id.stars_player));

        // Another type shows the skeleton list until its rating has been read.
        main.findViewById(R.id.by_max_level).performClick();
        // Right after the tap, before any idle, the list holds 20 skeleton rows with the star
        // placeholder visible.
        assertEquals(20, list.getAdapter().getItemCount());
        shot(main, "rating-tab-skeleton");
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.player_star_skeleton).getVisibility());
        idle();
        shot(main, "rating-tab-levels");
        assertEquals(Arrays.asList("Cat 100", "Ann 40", "Dan 9", "Bob 7"), rows(list));
        // By level the user is second of four, so the own row shows the silver medal.
        assertEquals(medals[1], drawable(own, R.id.star_image));
        assertEquals("Ann 40", text(own, R.id.name_player) + " " + text(own, R.id.stars_player));

        // Ann's stars rise meanwhile; a tap on the own row reloads the visited tables.
        click(main, R.id.by_stars);
        assertEquals(Arrays.asList("Bob 100", "Cat 25", "Dan 20", "Ann 4"), rows(list));
        // The new count is saved, but the lists keep the loaded table until the own row is tapped
        // to reload. 30 stars then place the user second, between 100 and 25.
        Base.getUser().setStarCount(30);
        Base.getUser().saveStarCountToDatabase();
        idle();
        main.findViewById(R.id.user_rating_container).performClick();
        idle();
        shot(main, "rating-tab-reloaded");
        assertEquals(Arrays.asList("Bob 100", "Ann 30", "Cat 25", "Dan 20"), rows(list));
        assertEquals("Ann 30", text(own, R.id.name_player) + " " + text(own, R.id.stars_player));

        click(main, R.id.by_leagues);
        shot(main, "rating-tab-cups");
        // By cups the order is 1000, 250, 20, 0, and the own row shows 250.
        assertEquals(Arrays.asList("Cat 1000", "Ann 250", "Bob 20", "Dan 0"), rows(list));
        assertEquals("Ann 250", text(own, R.id.name_player) + " " + text(own, R.id.stars_player));
    }

    /** A second tap on a type before its rating has arrived still lists each player once. */
    @Test
    public void typeTappedTwiceListsEachPlayerOnce() {
        player("ann@x.org", "Ann", 4, 40, 250);
        player("bob@x.org", "Bob", 100, 7, 20);
        // No user is signed in here, so the list is checked without an own row.
        NewMainActivity main = startApp();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        idle();
        main.findViewById(R.id.by_max_level).performClick();
        // Both taps come before any idle, so two loads of the same type are pending at once. The
        // list must still hold each of the two players once.
        main.findViewById(R.id.by_max_level).performClick();
        idle();
        shot(main, "rating-tab-tapped-twice");
        assertEquals(Arrays.asList("Ann 40", "Bob 7"), rows(main.findViewById(R.id.recycler_view)));
    }

    /** Signed out, the picked type is still listed when the main screen comes back from another one. */
    @Test
    public void signedOutTypeKeptAfterAnotherScreen() {
        fourPlayers();
        NewMainActivity main = startApp();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(0, false);
        idle();
        click(main, R.id.by_leagues);
        RecyclerView list = main.findViewById(R.id.recycler_view);
        List<String> cups = Arrays.asList("Cat 1000", "Ann 250", "Bob 20", "Dan 0");
        assertEquals(cups, rows(list));
        // Pausing, stopping, restarting and resuming the activity, as on return from another
        // screen, must keep the cups type and its rows with nobody signed in.
        controller(main).pause().stop().restart().start().resume();
        idle();
        shot(main, "rating-tab-cups-signed-out");
        assertEquals(cups, rows(list));
    }

    @Test
    public void ratingActivityListsTheSameUsersByStars() {
        fourPlayers();
        NewMainActivity main = startApp();
        signIn(main, "dan@x.org", "Dan");
        RatingActivity rating = start(new Intent(context(), RatingActivity.class));
        shot(rating, "rating-activity");
        RecyclerView list = rating.findViewById(R.id.list_best_player);
        assertEquals(Arrays.asList("Bob 100", "Cat 25", "Dan 20", "Ann 4"), rows(list));
        // The own row is found as the grandparent of user_rating_number.
        View own = (View) rating.findViewById(R.id.user_rating_number).getParent().getParent();
        // Third by stars with 20, the own row shows the star3 image.
        assertEquals(R.drawable.star3, drawable(own, R.id.user_rating_image));
        assertEquals("Dan 20", text(own, R.id.name_player) + " " + text(own, R.id.stars_player));
    }

    /** Keys sort as strings ("1000_" < "100_" < "10_" < "9_"); the ratings must order by number. */
    @Test
    public void ratingKeysOrderByTheirCountNotAsStrings() {
        // The counts include a tie at 9, and values whose keys sort in a different order as
        // strings than as numbers.
        int[] stars = {9, 1000, 10, 0, 100, 9, 99};
        for (int i = 0; i < stars.length; i++) {
            User user = new User();
            // Ids usera to userg follow the array order, so usere holds 100 stars and userd holds
            // 0.
            user.setId("user" + (char) ('a' + i));
            user.setStarCount(stars[i]);
            user.saveStarCountToDatabase();
            idle();
        }
        // The loader reads the Stars rating directly, without any screen.
        RatingLoader loader = new RatingLoader(new HashMap<>());
        loader.startRatingLoading("Stars");
        idle();
        List<Integer> counts = new ArrayList<>();
        for (RatingCell cell : loader.getCells())
            counts.add(cell.getCount());
        assertEquals(Arrays.asList(1000, 100, 99, 10, 9, 9, 0), counts);
        // usere, with 100, comes right after 1000 at index 1; userd, with 0, is last at index 6;
        // and an absent id gives -1.
        assertEquals(1, loader.getUserRatingIndex("usere"));
        assertEquals(6, loader.getUserRatingIndex("userd"));
        assertEquals(-1, loader.getUserRatingIndex("nobody"));

        // A save moves the user's key: the old "<count>_<uid>" is removed, not kept beside it.
        User user = new User();
        user.setId("userd");
        user.setStarCount(500);
        // Saving 500 for userd must delete its old 0_userd key. The table then still holds 7
        // cells, with userd second after 1000.
        user.saveStarCountToDatabase();
        idle();
        loader.startRatingLoading("Stars");
        idle();
        assertEquals(7, loader.getCells().size());
        assertEquals(1, loader.getUserRatingIndex("userd"));
        assertEquals(500, loader.getUserRatingCell("userd").getCount());
    }
}
