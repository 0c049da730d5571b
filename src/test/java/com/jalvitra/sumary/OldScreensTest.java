/*
 * Drives older activities of the app under Robolectric by starting each from an explicit intent,
 * clicking its widgets and checking what they then show or start. The old main screen is followed
 * through a whole sign-in. Before sign-in its clicks only toast and start nothing. The Google
 * account picker's result is then fed back under request code 101, and the signed-in panel must
 * appear. The shop list and two rating pickers are checked the same way, and the two pickers share
 * assertPicked, which walks the SELECTORS ids.
 */
package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.jalvitra.sumary.past.Activities.GameActivity;
import com.jalvitra.sumary.past.Activities.MainActivity;
import com.jalvitra.sumary.past.Activities.ShopActivity;
import com.jalvitra.sumary.past.Activities.Test1;
import com.jalvitra.sumary.past.Components.Base;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The screens the new main screen doesn't start, opened by an intent naming them (issue 12). */
public class OldScreensTest extends AppTest {

    /**
     * Selector ids in rating order, so an index into this array equals the selected position
     * passed to assertPicked; for example, the cool selector is index 3 and the normal one index
     * 2.
     */
    private static final int[] SELECTORS = {R.id.selector_cat_terrible, R.id.selector_cat_so_so,
            R.id.selector_cat_normally, R.id.selector_cat_cool, R.id.selector_cat_magnificently};

    @Test
    public void oldMainSignsInThenPlays() {
        MainActivity main = start(new Intent(context(), MainActivity.class));
        System.out.println("Screen: " + shot(main, "old-main"));
        click(main, R.id.coffee_layout);
        assertEquals("You need auth", ShadowToast.getTextOfLatestToast());
        // Clearing the toast record makes the next assertion prove that the rating click raised
        // its own toast, rather than reading the coffee click's toast a second time.
        ShadowToast.reset();
        click(main, R.id.rating);
        assertEquals("You need auth", ShadowToast.getTextOfLatestToast());
        // Neither click may have started an activity while no user is signed in.
        assertNull(shadowOf(main).getNextStartedActivity());

        click(main, R.id.sign_in_button);
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, picker.requestCode);
        // The sign-in click must have started the account picker for a result. Delivering
        // RESULT_OK with a picker answer stands in for the user choosing that account.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK,
                GoogleSignIn.accountPickerAnswer("dora@example.com", "Dora"));
        // Sign-in finishes asynchronously, so the main looper is run before the cached user and
        // the views are checked.
        idle();
        assertNotNull(Base.getUser());
        assertEquals("Dora", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
        assertEquals(View.GONE, main.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttons_panel).getVisibility());
        System.out.println("Screen: " + shot(main, "old-main-signed-in"));

        click(main, R.id.play_button);
        // Only the class name of the started intent is compared; the game screen itself is never
        // launched here.
        assertEquals(GameActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shopListsFiveSmilePacks() {
        ShopActivity shop = start(new Intent(context(), ShopActivity.class));
        System.out.println("Screen: " + shot(shop, "shop"));
        RecyclerView list = shop.findViewById(R.id.recycler_view_smiles);
        assertEquals(5, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("1000", ((TextView) first.findViewById(R.id.price)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.img_smile_4)).getDrawable());

        click(shop, R.id.button_back);
        // The back button finishes the shop rather than starting another screen.
        assertTrue(shop.isFinishing());
    }

    @Test
    public void testPickerShowsRateButtonFromFour() {
        Activity picker = start(new Intent(context(), com.jalvitra.sumary.past.Activities.Test.class));
        click(picker, R.id.rating_cat_cool);
        // In this picker, choosing index 3 shows only that selector, sets the others to GONE and
        // shows the rate button. Choosing index 2 below then hides the button.
        assertPicked(picker, "Круто", 3, View.GONE);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.button_rating).getVisibility());
        System.out.println("Screen: " + shot(picker, "test-picker"));

        click(picker, R.id.rating_cat_normally);
        assertPicked(picker, "Нормально", 2, View.GONE);
        assertEquals(View.GONE, picker.findViewById(R.id.button_rating).getVisibility());
    }

    @Test
    public void test1PickerShowsRateButtonFromThree() {
        Activity picker = start(new Intent(context(), Test1.class));
        click(picker, R.id.rating_cat_normally);
        // This picker hides the unselected selectors with INVISIBLE rather than GONE, and it
        // already shows the rate button at index 2. Index 1 hides the button again.
        assertPicked(picker, "Нормально", 2, View.INVISIBLE);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.button_rating).getVisibility());
        System.out.println("Screen: " + shot(picker, "test1-picker"));

        click(picker, R.id.rating_cat_so_so);
        assertPicked(picker, "Так себе", 1, View.INVISIBLE);
        assertEquals(View.GONE, picker.findViewById(R.id.button_rating).getVisibility());
    }

    private static void assertPicked(Activity picker, String caption, int selected, int others) {
        assertEquals(caption, ((TextView) picker.findViewById(R.id.text_reviews)).getText().toString());
        for (int i = 0; i < SELECTORS.length; i++) {
            // The selector at index selected must be VISIBLE, and every other one must have the
            // visibility passed in as others.
            assertEquals(i == selected ? View.VISIBLE : others, picker.findViewById(SELECTORS[i]).getVisibility());
        }
    }
}
