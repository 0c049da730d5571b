/*
 * Checks, under Robolectric, the in-app review prompt and the coffee screen. Each test starts the
 * app and signs in through AppTest's helpers. The review tests then call returnAfterThreeGames,
 * which raises ReviewManager's game count and builds a fresh NewMainActivity; frame finds the
 * overlay on frame_layout so its rating views can be tapped. The coffee tests set a watched-ad
 * total before opening CoffeeActivity, then check its pager pages with assertPage and send
 * gestures to the cat with touch. Results are checked against the static user in Base and against
 * values read back from database paths.
 */
package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.auth.FirebaseAuth;
import com.jalvitra.sumary.past.Activities.CoffeeActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.ReviewManager;
import com.jalvitra.sumary.past.ui.Fragments.ReviewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The review prompt after a few games, and the coffee page with its cat. */
public class ReviewCoffeeTest extends AppTest {

    @Test
    public void highRatingStoresTheFlagAndOpensTheStore() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        String ann = Base.getUser().getId();
        // Three counted games are enough here for the new main screen to open the rating overlay.
        NewMainActivity back = returnAfterThreeGames();
        assertTrue(frame(back) instanceof ReviewsFragment);
        System.out.println("Screen: " + shot(back, "review"));

        click(back, R.id.rating_cat_magnificently);
        assertEquals(back.getString(R.string.fragment_reviews_rating_5), text(back, R.id.text_reviews));
        click(back, R.id.button_rating);
        // The stored flag must be a Boolean true, since assertEquals compares it with the boxed
        // true and a string "true" would fail.
        assertEquals(true, read("Users/" + ann + "/isReviewApp"));
        Intent store = shadowOf(back).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The package is written out here rather than taken from getPackageName, so this check
        // must change with the application id.
        assertEquals("market://details?id=com.jalvitra.sumary", store.getDataString());
        assertNull(frame(back));

        // Next session: the flag comes back with the user and the prompt stays away.
        FirebaseAuth.getInstance().signOut();
        // Clearing the static user along with the sign-out makes the next start load the user
        // again, so the flag checked below has to come back from the stored record.
        Base.setUser(null);
        main = startApp();
        signIn(main, "ann@example.com", "Ann");
        assertTrue(Base.getUser().isReviewApp());
        // Three more games, and still no prompt, because the loaded user already carries the flag.
        assertFalse(frame(returnAfterThreeGames()) instanceof ReviewsFragment);
    }

    /** Rating 3 is the lowest that shows the store button; rating 2 closes the prompt unstored. */
    @Test
    public void lowRatingsCloseThePrompt() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        NewMainActivity back = returnAfterThreeGames();
        View rate = back.findViewById(R.id.button_rating);
        // Drops activity starts queued earlier, so the null check at the end only sees starts
        // caused by the two ratings.
        shadowOf(back).clearNextStartedActivities();

        click(back, R.id.rating_cat_normally);
        assertEquals(View.VISIBLE, rate.getVisibility());
        assertTrue(frame(back) instanceof ReviewsFragment);

        // Rating 2 hides the store button, closes the overlay and stores false rather than leaving
        // the flag absent, with no store intent.
        click(back, R.id.rating_cat_so_so);
        assertEquals(View.GONE, rate.getVisibility());
        assertNull(frame(back));
        assertEquals(false, read("Users/" + Base.getUser().getId() + "/isReviewApp"));
        assertNull(shadowOf(back).getNextStartedActivity());
    }

    /** A rotation keeps the prompt, and its X still closes it. */
    @Test
    public void promptAfterRotation() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        NewMainActivity back = rotate(returnAfterThreeGames());
        assertTrue(frame(back) instanceof ReviewsFragment);
        // The close view is looked up inside the recreated overlay, and idle lets the removal run
        // before frame is checked again.
        frame(back).getView().findViewById(R.id.close).performClick();
        idle();
        assertNull(frame(back));
    }

    @Test
    public void coffeePagesCountAdsAndTheCatLikesStrokes() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        // With 25 watched ads, the first page shows x2, the second x1 and the twelfth x0. Those
        // expected counts depend on this total.
        Base.getUser().addCountOfWatchedAd(25, main);
        click(main, R.id.coffee_layout);
        CoffeeActivity coffee = follow(main);
        System.out.println("Screen: " + shot(coffee, "coffee"));

        assertPage(coffee, 0, R.string.manager_coffee_name_1, "x2");
        assertPage(coffee, 1, R.string.manager_coffee_name_2, "x1");
        assertPage(coffee, 11, R.string.manager_coffee_name_12, "x0");

        View cat = coffee.findViewById(R.id.achievement_cat);
        View heart = coffee.findViewById(R.id.heart_layout);
        String count = "Achievements/ByUsers/" + Base.getUser().getId() + "/CurrentCount/pet_me";
        // A tap sends no MOVE event: the heart stays invisible and no pet_me count is written, so
        // the read gives null rather than 0.
        touch(cat, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(View.INVISIBLE, heart.getVisibility());
        assertNull(read(count));

        // A DOWN, MOVE, UP gesture counts as one stroke. It shows the heart, sets the count to 1
        // and marks the achievement completed. The values are compared as Long, the type the reads
        // return for these whole numbers.
        touch(cat, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, heart.getVisibility());
        System.out.println("Screen: " + shot(coffee, "coffee-pet"));
        assertEquals(1L, read(count));
        assertEquals(1L, read("Achievements/ByUsers/" + Base.getUser().getId() + "/Completed/0_pet_me"));
    }

    /** A recreated coffee screen (as after a rotation) shows its pages again. */
    @Test
    public void coffeePagesComeBackAfterARotation() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        Base.getUser().addCountOfWatchedAd(25, main);
        click(main, R.id.coffee_layout);
        // The coffee activity is built from the intent main queued, so recreate can be driven by
        // hand on the controller.
        ActivityController<CoffeeActivity> coffee =
                Robolectric.buildActivity(CoffeeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        // Recreating mimics a rotation. The idle calls around it let the pager restore and attach
        // its page fragments before assertPage reads them.
        coffee.recreate();
        idle();
        System.out.println("Screen: " + shot(coffee.get(), "coffee-recreated"));
        assertPage(coffee.get(), 0, R.string.manager_coffee_name_1, "x2");
        assertPage(coffee.get(), 1, R.string.manager_coffee_name_2, "x1");
    }

    /** Three games end (each adds to the count as GameActivity's game over does); main starts again. */
    private static NewMainActivity returnAfterThreeGames() {
        // Each call stands for one finished game; the count lives in ReviewManager, not in the
        // activity, so it survives the rebuild below.
        for (int i = 0; i < 3; i++) ReviewManager.addGameCount();
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        return main;
    }

    private static void assertPage(CoffeeActivity coffee, int position, int name, String count) {
        ViewPager pager = coffee.findViewById(R.id.view_pager);
        // Switching without smooth scrolling, followed by idle, makes the pager create the page
        // before its fragment is looked up.
        pager.setCurrentItem(position, false);
        idle();
        // The tag follows FragmentPagerAdapter's "android:switcher:<pager id>:<item id>" naming,
        // which assumes the adapter uses positions as item ids.
        Fragment page = coffee.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        assertEquals(coffee.getString(name), ((TextView) page.getView().findViewById(R.id.name)).getText().toString());
        assertEquals(count, ((TextView) page.getView().findViewById(R.id.count)).getText().toString());
    }

    private static void touch(View view, int... actions) {
        // Every event shares one down time, so the view treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        // y rises 20 px per event: for DOWN, MOVE, UP the points are (10,10), (10,30), (10,50); a
        // plain DOWN, UP also ends 20 px away, so only the MOVE event tells a stroke from a tap.
        float y = 10;
        for (int action : actions) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 10, y, 0);
            view.dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once dispatched; it must not be used after
            // this.
            event.recycle();
            y += 20;
        }
        // Runs work the gesture posted, such as the heart and the database writes, before the
        // caller asserts.
        idle();
    }

    private static String text(NewMainActivity main, int id) {
        // Looks inside the overlay's view, so it needs an overlay on screen; with none, frame
        // returns null and this throws.
        return ((TextView) frame(main).getView().findViewById(id)).getText().toString();
    }

    /** The overlay on top of frame_layout, if one is shown. */
    private static Fragment frame(NewMainActivity main) {
        Fragment top = null;
        // Keeps the last fragment in the manager's list whose container is frame_layout, and null
        // when there is none.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.getId() == R.id.frame_layout) top = f;
        return top;
    }
}
