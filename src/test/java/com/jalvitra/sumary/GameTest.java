/*
 * Robolectric tests that play the single-player game through the real screens, from sign-in and
 * the play button to the finish screen and what it saves. Each test opens a game, dismisses the
 * countdown and first-game hints, then simulates finger drags by dispatching MotionEvents at the
 * centres of the cells of the 5×5 field. Moving the main looper's clock forward drives the game
 * timer, so time-outs, hint delays and pauses are checked in milliseconds. A depth-first search
 * over adjacent cells finds right sums on whatever random field was dealt. A static reward
 * rotation in GameActivity is shared between games and is reset before each test.
 */
package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator;

import com.jalvitra.sumary.past.Activities.GameActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Adapters.GameActivity.GameFieldAdapter;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Game.GameCell;
import com.jalvitra.sumary.past.Components.Game.GameField;
import com.jalvitra.sumary.past.Components.Game.GameFieldDifficult;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.ui.GameActivity.FinishFragment;
import com.jalvitra.sumary.past.ui.GameActivity.PauseFragment;
import com.jalvitra.sumary.past.ui.GameActivity.StartTimer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.toptas.fancyshowcase.FancyShowCaseView;

/** The single-player game, from the Play tab's play button to the finish screen. */
public class GameTest extends AppTest {

    /**
     * Runs before every test. Without this, which ad reward a finish screen offers would depend on
     * which tests ran earlier in the same process, and the "x2" expected for a first game could
     * fail.
     */
    @Before
    public void freshRewardRotation() throws Exception {
        // The rotation lives in a static list that outlives each game (and each test).
        Field rotation = GameActivity.class.getDeclaredField("lastAdRewardType");
        // The field is private and static, so it must be made accessible and is read with a null
        // instance.
        rotation.setAccessible(true);
        ((List<?>) rotation.get(null)).clear();
    }

    @Test
    public void playTwoLevelsThenGameOverSavesStars() {
        // Signs a fresh user in on the main screen and follows the intent the play button starts.
        GameActivity game = openGame("cat@example.com", "Cat");
        String uid = Base.getUser().getId();

        // The 3-2-1 countdown covers the field; a tap skips it.
        View countdown = game.findViewById(R.id.start_timer_panel);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        System.out.println("Screen: " + shot(game, "game-countdown"));
        // A tap skips the countdown; idle() lets the posted hide run before the check.
        countdown.performClick();
        idle();
        assertEquals(View.GONE, countdown.getVisibility());

        // First game: three hints; the last one gives 30 s back.
        tapHint(game);
        tapHint(game);
        // After two taps, no third hint is shown until its delay has passed.
        assertNull(hint(game));
        advance(1500);
        assertNotNull(hint(game));
        System.out.println("Screen: " + shot(game, "game-hint3"));
        // Letting 40 s run leaves room under the ring's maximum for the 30 s bonus to show in
        // full.
        advance(40000);
        double before = ring(game).getProgress();
        tapHint(game);
        advance(100);
        // Expected ring value is the old progress, minus the 100 ms just advanced, plus 30000,
        // within 200 ms. For example, 20000 before gives 49900.
        assertEquals(before - 100 + 30000, ring(game).getProgress(), 200);

        assertEquals("1 lvl", text(game, R.id.level_number));
        assertEquals("0", text(game, R.id.star_count));
        // 25 items is the 5×5 grid that touch() and path() assume.
        assertEquals(25, field(game).getAdapter().getItemCount());
        System.out.println("Screen: " + shot(game, "game-field"));

        // A wrong sum: the running sum shows while dragging, the target comes back on release.
        int target = target(game);
        int[] wrong = wrongPair(game, target);
        touch(game, MotionEvent.ACTION_DOWN, wrong[0]);
        touch(game, MotionEvent.ACTION_MOVE, wrong[1]);
        // While the finger is down, result_text shows the running sum rather than the target.
        assertEquals(String.valueOf(value(game, wrong[0]) + value(game, wrong[1])), text(game, R.id.result_text));
        touch(game, MotionEvent.ACTION_UP, wrong[1]);
        assertEquals(String.valueOf(target), text(game, R.id.result_text));
        assertEquals("1 lvl", text(game, R.id.level_number));

        // Two right sums, each over the star cell: level, indicator, stars go up, a new field comes.
        for (int level = 2; level <= 3; level++) {
            // Kept to check that a right sum swaps in a new adapter, that is, a new field.
            RecyclerView.Adapter<?> old = field(game).getAdapter();
            // Each right sum goes through the star cell, so the star count after reaching level n
            // is n - 1.
            drag(game, path(game, target(game), starCell(game)));
            assertEquals(level + " lvl", text(game, R.id.level_number));
            assertEquals(String.valueOf(level - 1), text(game, R.id.star_count));
            assertNotEquals(old, field(game).getAdapter());
            // Return value unused: path() itself asserts that some chain on the new field sums to
            // the new target.
            path(game, target(game), -1); // the new target is reachable on the new field
            assertEquals(level - 1, filledPlaces(game));
        }
        // Gives the level-up animations time to run before they are cleared for the picture.
        advance(1000);
        // shot() draws outside the frame clock, so running pop-in animations would stay at their
        // first frame (faded) in the picture.
        game.findViewById(R.id.result_text).clearAnimation();
        for (int i = 0; i < field(game).getChildCount(); i++) field(game).getChildAt(i).clearAnimation();
        System.out.println("Screen: " + shot(game, "game-level3"));

        // Time runs out: the finish screen, stars and max level saved.
        advance(60000);
        FinishFragment finish = fragment(game, FinishFragment.class);
        assertNotNull(finish);
        assertEquals(View.VISIBLE, finish.getView().findViewById(R.id.ad_button_layout).getVisibility());
        System.out.println("Screen: " + shot(game, "game-finish"));
        assertEquals(2L, read("Users/" + uid + "/starCount"));
        // Ratings are keyed as starCount_uid, each holding 1, so the key moves when the count
        // changes.
        assertEquals(1L, read("Rating/Stars/2_" + uid));
        assertEquals(3L, read("Users/" + uid + "/maxGainLevel"));
        assertEquals(1L, read("Rating/MaxLevels/3_" + uid));

        // First finish screen of the rotation: the ad doubles the stars, and counts as watched.
        finish.getView().findViewById(R.id.ad_button).performClick();
        idle();
        assertEquals(1L, read("Users/" + uid + "/countOfWatchedAd"));
        // The watch is counted on the user, while the COFFEE achievement counter stays at 0.
        assertEquals(0L, read("Achievements/ByUsers/" + uid + "/CurrentCount/" + AchievementManager.COFFEE));
        assertEquals(4L, read("Users/" + uid + "/starCount"));
        assertEquals("4", text(game, R.id.star_count));
        assertEquals(1L, read("Rating/Stars/4_" + uid));
        assertNull(read("Rating/Stars/2_" + uid));

        // Exit closes the game without touching the saved stars again.
        finish.getView().findViewById(R.id.exit_button).performClick();
        idle();
        assertTrue(game.isFinishing());
        assertEquals(4L, read("Users/" + uid + "/starCount"));
    }

    /** The countdown counts from the start each time it is shown; a pause screen outlives a rotation. */
    @Test
    public void countdownAgainAndPauseAfterRotation() throws Exception {
        GameActivity game = openGame("cat@example.com", "Cat");
        View countdown = game.findViewById(R.id.start_timer_panel);
        countdown.performClick();
        idle();
        // startTimer is private, so it is read by reflection to show the countdown a second time.
        Field timer = GameActivity.class.getDeclaredField("startTimer");
        timer.setAccessible(true);
        ((StartTimer) timer.get(game)).show(3);
        idle();
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // After a second show(3) the text starts again at "3", not where the first countdown
        // stopped.
        assertEquals("3", text(game, R.id.start_timer_text));

        skipIntro(game);
        click(game, R.id.layout__pause);
        // rotate() recreates the activity, so the returned instance replaces the old one.
        game = rotate(game);
        shot(game, "game-pause-rotated");
        assertNotNull(fragment(game, PauseFragment.class).getView());
    }

    @Test
    public void sumIsCheckedOnlyOnRelease() {
        GameActivity game = openGame("sum@example.com", "Sum");
        skipIntro(game);
        int target = target(game);
        // A chain of adjacent cells summing to the target, used both to overshoot and to walk back
        // over.
        int[] right = path(game, target, -1);

        // Passing through the target and on over one more cell is a wrong sum on release.
        drag(game, overshoot(right));
        assertEquals("1 lvl", text(game, R.id.level_number));
        // After a wrong release the text shows the target again.
        assertEquals(String.valueOf(target), text(game, R.id.result_text));

        // Moving on a chosen cell and back along the path counts each cell once.
        touch(game, MotionEvent.ACTION_DOWN, right[0]);
        for (int i = 1; i < right.length; i++) touch(game, MotionEvent.ACTION_MOVE, right[i]);
        // Walking back over already chosen cells must not add their values again, so the sum stays
        // the target.
        for (int i = right.length - 1; i >= 0; i--) touch(game, MotionEvent.ACTION_MOVE, right[i]);
        assertEquals(String.valueOf(target), text(game, R.id.result_text));
        assertEquals("1 lvl", text(game, R.id.level_number));
        // The release on the first cell still checks the chosen set, which sums to the target.
        touch(game, MotionEvent.ACTION_UP, right[0]);
        assertEquals("2 lvl", text(game, R.id.level_number));
    }

    @Test
    public void comboStepsAfterLevel20And60AndTimerShrinksPerLevel() {
        GameActivity game = openGame("combo@example.com", "Combo");
        skipIntro(game);
        int stars = 0;
        // Sixty-one right sums cross both combo steps, after level 20 and after level 60.
        for (int level = 1; level <= 61; level++) {
            // The ring shows the new total from the next tick: 60 s, one second less per level,
            // never under 15 s.
            advance(100);
            assertEquals(Math.max(60000 - 1000 * (level - 1), 15000), ring(game).getMaxProgress(), 0);
            // Combo shown is x1 for levels 1–20, x2 for 21–60 and x3 from 61.
            int combo = level > 60 ? 3 : level > 20 ? 2 : 1;
            assertEquals("x" + combo, text(game, R.id.combo_text));
            // On the levels either side of each step the path is forced through the star, showing
            // the star counted at the old and the new combo: +1 at 20, +2 at 21, +2 at 60, +3 at
            // 61.
            boolean step = level == 20 || level == 21 || level == 60 || level == 61;
            int star = starCell(game);
            int[] cells = path(game, target(game), step ? star : -1);
            // Other levels may still pass the star by chance, so every collected star is added at
            // the current combo.
            for (int c : cells) if (c == star) stars += combo;
            drag(game, cells);
            assertEquals(String.valueOf(stars), text(game, R.id.star_count));
        }
        // Sixty-one right sums from level 1 end on level 62.
        assertEquals("62 lvl", text(game, R.id.level_number));
    }

    @Test
    public void adRewardRotatesByGame() {
        GameActivity game = openGame("ads@example.com", "Ads");
        String uid = Base.getUser().getId();
        skipIntro(game);
        // One star is taken, so the doubled reward below gives 2.
        drag(game, path(game, target(game), starCell(game)));

        // Game 1: stars doubled.
        FinishFragment finish = timeOut(game);
        assertEquals("x2", rewardText(finish));
        finish.getView().findViewById(R.id.ad_button).performClick();
        idle();
        assertEquals(2L, read("Users/" + uid + "/starCount"));
        // Restart finishes this activity; follow() picks up the game it starts.
        finish.getView().findViewById(R.id.restart_button).performClick();
        idle();
        assertTrue(game.isFinishing());

        // Game 2 (the restart button starts again at combo 1) reaches combo 2; its ad restarts
        // keeping the combo.
        game = follow(game);
        assertEquals("x1", text(game, R.id.combo_text));
        skipIntro(game);
        // Twenty right sums bring the combo shown to x2.
        for (int level = 1; level <= 20; level++) drag(game, path(game, target(game), -1));
        assertEquals("x2", text(game, R.id.combo_text));
        finish = timeOut(game);
        assertEquals("+1", rewardText(finish));
        finish.getView().findViewById(R.id.ad_button).performClick();
        idle();
        // The "+1" ad also ends this activity, and the next game keeps combo x2 but begins at
        // level 1.
        assertTrue(game.isFinishing());

        // Game 3 goes on at combo 2 from level 1; its finish screen offers no ad.
        game = follow(game);
        assertEquals("x2", text(game, R.id.combo_text));
        assertEquals("1 lvl", text(game, R.id.level_number));
        skipIntro(game);
        drag(game, path(game, target(game), starCell(game)));
        // The star counts twice at combo 2.
        assertEquals("2", text(game, R.id.star_count));
        finish = timeOut(game);
        assertEquals(View.INVISIBLE, finish.getView().findViewById(R.id.ad_button_layout).getVisibility());
        // Only the two ads actually clicked are counted.
        assertEquals(2L, read("Users/" + uid + "/countOfWatchedAd"));

        // Game 4 starts the rotation again.
        finish.getView().findViewById(R.id.restart_button).performClick();
        idle();
        game = follow(game);
        skipIntro(game);
        // After three games the reward offered is the doubling of game 1 again.
        assertEquals("x2", rewardText(timeOut(game)));
    }

    @Test
    public void touchTakesTheCellUnderTheFinger() {
        GameActivity game = openGame("edge@example.com", "Edge");
        skipIntro(game);
        RecyclerView field = field(game);
        // Cell size when the field is 5 cells across and 5 down.
        float w = field.getWidth() / 5f, h = field.getHeight() / 5f;

        // A finger dragged on past the right or the left edge of the field adds no other cell.
        touchAt(field, MotionEvent.ACTION_DOWN, 4.5f * w, 0.5f * h);
        touchAt(field, MotionEvent.ACTION_MOVE, 5.5f * w, 0.5f * h);
        assertEquals(String.valueOf(value(game, 4)), text(game, R.id.result_text));
        touchAt(field, MotionEvent.ACTION_UP, 5.5f * w, 0.5f * h);
        // The release is let run so the next gesture starts clean.
        idle();
        // Cell 10 is the first of the third row; moving left past the edge must not add cell 9 at
        // the end of the row above.
        touchAt(field, MotionEvent.ACTION_DOWN, 0.5f * w, 2.5f * h);
        touchAt(field, MotionEvent.ACTION_MOVE, -1.5f * w, 2.5f * h);
        assertEquals(String.valueOf(value(game, 10)), text(game, R.id.result_text));
        touchAt(field, MotionEvent.ACTION_UP, -1.5f * w, 2.5f * h);
        idle();

        // On a field four cells wide, the second row's first cell is cell 4.
        GameFieldDifficult difficult = new GameFieldDifficult();
        difficult.setCountOfCellOfAnswer(3);
        difficult.setMinFieldValue(1);
        difficult.setMaxFieldValueIncluded(12);
        GameField four = new GameField(game, field, 4);
        four.setDifficult(difficult);
        four.init();
        // x at width/8 is the middle of column 0 of 4, and y at 3·height/8 the middle of row 1, so
        // the cell is 1·4 + 0 = 4.
        touchAt(field, MotionEvent.ACTION_DOWN, field.getWidth() / 8f, field.getHeight() * 3 / 8f);
        assertEquals(List.of(4), ((GameFieldAdapter) field.getAdapter()).sumary);
    }

    /** Leaving mid-game stops the clock and coming back starts it again; a finished game stays finished. */
    @Test
    public void leavingAndComingBackResumesTheClock() {
        NewMainActivity main = startApp();
        signIn(main, "away@example.com", "Away");
        click(main, R.id.layout_singleplayer);
        click(main, R.id.play_button);
        // Built with a controller rather than through openGame so the test can pause, stop and
        // resume the activity itself.
        ActivityController<GameActivity> screen =
                Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        GameActivity game = screen.get();
        idle();
        skipIntro(game);
        drag(game, path(game, target(game), -1));
        advance(1000);
        double before = ring(game).getProgress();
        // With the activity stopped, 5 s of looper time must leave the progress exactly as it was.
        screen.pause().stop();
        advance(5000);
        assertEquals(before, ring(game).getProgress(), 0);
        screen.restart().resume();
        advance(1000);
        // Once resumed, 1 s of time lowers the ring by about 1000, within 200 ms.
        assertEquals(before - 1000, ring(game).getProgress(), 200);

        // Runs past the 60 s maximum timer, so the game finishes.
        advance(61000);
        assertNotNull(fragment(game, FinishFragment.class));
        screen.pause().stop();
        // A second stop and resume after the finish must not add a second finish screen.
        screen.restart().resume();
        advance(1000);
        int finishScreens = 0;
        for (Fragment f : game.getSupportFragmentManager().getFragments()) if (f instanceof FinishFragment) finishScreens++;
        assertEquals(1, finishScreens);
    }

    /** Back on the pause dialog only closes it: the game's stars go on adding up and are saved at its end. */
    @Test
    public void backOnThePauseDialogKeepsTheStars() {
        GameActivity game = openGame("back@example.com", "Back");
        String uid = Base.getUser().getId();
        skipIntro(game);
        drag(game, path(game, target(game), starCell(game)));
        click(game, R.id.layout__pause);
        assertNotNull(fragment(game, PauseFragment.class));
        // Back while the pause dialog shows removes only the dialog; the activity keeps running.
        game.onBackPressed();
        idle();
        assertNull(fragment(game, PauseFragment.class));
        assertFalse(game.isFinishing());
        // Stars of a running game are not yet in the user object; they are saved only when the
        // game ends.
        assertEquals(0, Base.getUser().getStarCount());

        drag(game, path(game, target(game), starCell(game)));
        assertEquals("2", text(game, R.id.star_count));
        advance(61000);
        assertNotNull(fragment(game, FinishFragment.class));
        // Both stars, from before and after the pause, are saved at the finish.
        assertEquals(2L, read("Users/" + uid + "/starCount"));
    }

    // ---- helpers ----

    static GameActivity openGame(String email, String name) {
        NewMainActivity main = startApp();
        signIn(main, email, name);
        click(main, R.id.layout_singleplayer);
        click(main, R.id.play_button);
        return follow(main);
    }

    /** Taps the countdown away and, in a first game, goes through the three hints. */
    static void skipIntro(GameActivity game) {
        game.findViewById(R.id.start_timer_panel).performClick();
        idle();
        // No hint on screen means this is not a first game, so there is nothing more to dismiss.
        if (hint(game) == null) return;
        tapHint(game);
        tapHint(game);
        // The third hint appears only after a delay, as the first test checks.
        advance(1500);
        tapHint(game);
    }

    /**
     * Reads the reward label on the finish screen, for example "x2" or "+1".
     */
    private static String rewardText(FinishFragment finish) {
        return ((TextView) finish.getView().findViewById(R.id.ad_reward_text)).getText().toString();
    }

    /**
     * 61 s is longer than any level's timer, which is at most 60 s, so the finish screen must be
     * up afterwards.
     */
    private static FinishFragment timeOut(GameActivity game) {
        advance(61000);
        FinishFragment finish = fragment(game, FinishFragment.class);
        assertNotNull(finish);
        return finish;
    }

    /** The path and then one more cell next to its end (the path is walked back if boxed in). */
    private static int[] overshoot(int[] path) {
        for (int turn = 0; turn < 2; turn++) {
            int last = path[path.length - 1];
            // Left and right are only taken within the same row. For example, for last = 4, last +
            // 1 = 5 would be the next row's first cell, so -1 stands for no neighbour. Up and down
            // are left to the range check below.
            int[] next = {last % 5 > 0 ? last - 1 : -1, last % 5 < 4 ? last + 1 : -1, last - 5, last + 5};
            for (int n : next) {
                boolean on = n < 0 || n >= 25;
                for (int c : path) on |= c == n;
                if (!on) return concat(path, n);
            }
            // The reversed path holds the same cells, so its sum is unchanged.
            int[] back = new int[path.length];
            for (int i = 0; i < path.length; i++) back[i] = path[path.length - 1 - i];
            path = back;
        }
        throw new AssertionError("boxed in");
    }

    /**
     * Returns a copy of a, one longer, with b last.
     */
    private static int[] concat(int[] a, int b) {
        int[] out = java.util.Arrays.copyOf(a, a.length + 1);
        out[a.length] = b;
        return out;
    }

    /**
     * Runs everything the main looper has due within ms of fake time, including the game clock's
     * ticks and delayed posts.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String text(GameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    static RecyclerView field(GameActivity game) {
        return game.findViewById(R.id.field_recycler_view);
    }

    static CircularProgressIndicator ring(GameActivity game) {
        return game.findViewById(R.id.circular_progress);
    }

    /**
     * Valid only between gestures; during a drag result_text holds the running sum.
     */
    static int target(GameActivity game) {
        return Integer.parseInt(text(game, R.id.result_text));
    }

    private static GameCell cell(GameActivity game, int index) {
        return ((GameFieldAdapter) field(game).getAdapter()).getItem(index);
    }

    static int value(GameActivity game, int index) {
        return cell(game, index).value;
    }

    /**
     * Returns the first of the 25 cells holding the star bonus, or -1 if there is none. Passed to
     * path(), -1 puts no constraint on the chain.
     */
    static int starCell(GameActivity game) {
        for (int i = 0; i < 25; i++) if (cell(game, i).bonus == GameCell.BONUS_STAR) return i;
        return -1;
    }

    /**
     * Hints are added straight to the window's decor view, so only its direct children are
     * searched; returns the first found, or null.
     */
    static FancyShowCaseView hint(GameActivity game) {
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof FancyShowCaseView) return (FancyShowCaseView) decor.getChildAt(i);
        return null;
    }

    /**
     * Must be called only while a hint is showing, since hint() returns null otherwise.
     */
    static void tapHint(GameActivity game) {
        hint(game).performClick();
        idle();
    }

    /**
     * Returns the first attached fragment of the given type, or null if none.
     */
    static <T extends Fragment> T fragment(GameActivity game, Class<T> type) {
        for (Fragment f : game.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /**
     * Only laid-out children are checked. A place counts as filled when its image was created from
     * the level_place_done drawable, which Robolectric's shadow records.
     */
    private static int filledPlaces(GameActivity game) {
        RecyclerView row = game.findViewById(R.id.recycler_view_level_indicator);
        int filled = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            ImageView place = row.getChildAt(i).findViewById(R.id.indicator);
            if (shadowOf(place.getDrawable()).getCreatedFromResId() == R.drawable.level_place_done) filled++;
        }
        return filled;
    }

    /** Two adjacent cells whose sum misses the target. */
    private static int[] wrongPair(GameActivity game, int target) {
        for (int i = 0; i < 24; i++)
            if (i % 5 < 4 && value(game, i) + value(game, i + 1) != target) return new int[]{i, i + 1};
        throw new AssertionError("no wrong pair");
    }

    /**
     * The longest chain of adjacent cells (at most four, like the game's answer path) through
     * the given cell whose values sum to the target.
     */
    static int[] path(GameActivity game, int target, int through) {
        List<int[]> found = new ArrayList<>();
        for (int start = 0; start < 25; start++) walk(game, new ArrayList<>(List.of(start)), value(game, start), target, found);
        int[] best = null;
        for (int[] p : found) {
            boolean passes = through < 0;
            for (int c : p) passes |= c == through;
            if (passes && (best == null || p.length > best.length)) best = p;
        }
        assertNotNull("no path to " + target, best);
        return best;
    }

    /**
     * Depth-first search that extends the chain one neighbour at a time, undoing each step after
     * the recursive call.
     */
    private static void walk(GameActivity game, List<Integer> chain, int sum, int target, List<int[]> found) {
        // Recorded before the stop check, so a chain reaching the target at 4 cells is kept. For
        // example, with target 7, cells worth 3 and 4 side by side give the chain of both.
        if (sum == target) found.add(chain.stream().mapToInt(Integer::intValue).toArray());
        // Chains are not extended past 4 cells, or once their sum has reached the target.
        if (chain.size() == 4 || sum >= target) return;
        int last = chain.get(chain.size() - 1);
        int[] next = {last % 5 > 0 ? last - 1 : -1, last % 5 < 4 ? last + 1 : -1, last - 5, last + 5};
        for (int n : next) {
            if (n < 0 || n >= 25 || chain.contains(n)) continue;
            chain.add(n);
            walk(game, chain, sum + value(game, n), target, found);
            chain.remove(chain.size() - 1);
        }
    }

    /** A finger down on the first cell, over the others, up on the last. */
    static void drag(GameActivity game, int... cells) {
        touch(game, MotionEvent.ACTION_DOWN, cells[0]);
        for (int i = 1; i < cells.length; i++) touch(game, MotionEvent.ACTION_MOVE, cells[i]);
        touch(game, MotionEvent.ACTION_UP, cells[cells.length - 1]);
        idle();
    }

    /**
     * Touches the middle of a cell of the 5-wide field. For example, cell 7 is column 2, row 1, so
     * x = 2.5·w and y = 1.5·h.
     */
    static void touch(GameActivity game, int action, int cell) {
        RecyclerView field = field(game);
        float w = field.getWidth() / 5f, h = field.getHeight() / 5f;
        touchAt(field, action, (cell % 5 + 0.5f) * w, (cell / 5 + 0.5f) * h);
    }

    /**
     * Each event has its down time and event time both set to now and no meta state. It is
     * recycled after dispatch, which returns it to the MotionEvent pool.
     */
    private static void touchAt(RecyclerView field, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        field.dispatchTouchEvent(event);
        event.recycle();
    }
}
