/*
 * Robolectric tests of achievements, built on AppTest's helpers and GameTest's static game
 * helpers. The first test plays a signed-in game to earn two achievements and checks that the
 * pause fragment freezes the timer ring. It then follows the main screen's profile badge into
 * ProfileActivity and claims one reward, reading the database after each step. The second test
 * drives AchievementManager directly to check that a higher level of an achievement asks for one
 * notification, until updateAchievementsLevel records that level.
 */
package com.jalvitra.sumary;

import static com.jalvitra.sumary.GameTest.advance;
import static com.jalvitra.sumary.GameTest.drag;
import static com.jalvitra.sumary.GameTest.fragment;
import static com.jalvitra.sumary.GameTest.path;
import static com.jalvitra.sumary.GameTest.ring;
import static com.jalvitra.sumary.GameTest.skipIntro;
import static com.jalvitra.sumary.GameTest.target;
import static com.jalvitra.sumary.GameTest.text;
import static com.jalvitra.sumary.GameTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.past.Activities.GameActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Activities.ProfileActivity;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.ui.GameActivity.PauseFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The game's achievements, the profile's grid and claiming a reward. */
public class AchievementTest extends AppTest {

    /** The 12-cell checkerboard, drawn with diagonal moves only. */
    private static final int[] CHESSBOARD = {1, 5, 11, 7, 3, 9, 13, 19, 23, 17, 21, 15};

    @Test
    public void gameAchievementsAreListedAndClaimed() {
        GameActivity game = GameTest.openGame("logic@example.com", "Logic");
        String uid = Base.getUser().getId();
        // Per-user achievement prefix. Completed and Received keys are "<level>_<achievement id>",
        // so level 0 of logic cat is "0_" + LOGIC_CAT.
        String byUser = "Achievements/ByUsers/" + uid + "/";
        skipIntro(game);

        // Logic cat: an answer of three or more cells.
        int[] cells = path(game, target(game), -1);
        // A shorter answer is dragged and solved, which changes the field, so the loop asks again
        // until path returns three or more cells.
        while (cells.length < 3) {
            drag(game, cells);
            cells = path(game, target(game), -1);
        }
        drag(game, cells);
        // The database hands back whole numbers as Long, hence the cast of the cell count and the
        // 1L literals.
        assertEquals((long) cells.length, read(byUser + "CurrentCount/" + AchievementManager.LOGIC_CAT));
        assertEquals(1L, read(byUser + "Completed/0_" + AchievementManager.LOGIC_CAT));

        // Chessplayer: a checkerboard drawn over the field (a wrong sum keeps the field).
        while (sum(game, CHESSBOARD) == target(game)) drag(game, path(game, target(game), -1));
        drag(game, CHESSBOARD);
        assertEquals(1L, read(byUser + "Completed/0_" + AchievementManager.CHESSPLAYER));

        // Pause stops the timer; continue runs it again; exit saves and leaves.
        click(game, R.id.layout__pause);
        PauseFragment pause = fragment(game, PauseFragment.class);
        System.out.println("Screen: " + shot(game, "game-pause"));
        // Compared exactly: two simulated seconds under pause must leave the ring unchanged, and
        // two seconds after continue must lower it.
        double paused = ring(game).getProgress();
        advance(2000);
        assertEquals(paused, ring(game).getProgress(), 0);
        pause.getView().findViewById(R.id.continue_button).performClick();
        advance(2000);
        assertNull(fragment(game, PauseFragment.class));
        assertTrue(ring(game).getProgress() < paused);
        click(game, R.id.layout__pause);
        fragment(game, PauseFragment.class).getView().findViewById(R.id.exit_button).performClick();
        idle();
        assertTrue(game.isFinishing());
        // The label reads like "12 lvl"; the number must match maxGainLevel, which exit saves.
        String level = text(game, R.id.level_number).replace(" lvl", "");
        assertEquals(Long.valueOf(level), read("Users/" + uid + "/maxGainLevel"));

        // Back on the main screen, the profile button counts the two unclaimed levels.
        NewMainActivity main = startApp();
        assertEquals(View.VISIBLE, main.findViewById(R.id.profile_notification).getVisibility());
        assertEquals("2", ((TextView) main.findViewById(R.id.profile_notification_text)).getText().toString());
        System.out.println("Screen: " + shot(main, "main-profile-badge"));

        // The profile's grid lists the achievements with their progress; claiming logic cat's
        // first level pays 10 diamonds once.
        click(main, R.id.profile);
        ProfileActivity profile = follow(main);
        RecyclerView grid = profile.findViewById(R.id.achievement_list);
        // Five achievements: position 0 shows the star count out of 1000, and position 4 is logic
        // cat.
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(Base.getUser().getStarCount() + " / 1000", progress(grid, 0));
        // Position 4 may lie off screen; scrolling lays it out so findViewHolderForAdapterPosition
        // can find its holder.
        grid.scrollToPosition(4);
        System.out.println("Screen: " + shot(profile, "profile-achievements"));
        View logicCat = grid.findViewHolderForAdapterPosition(4).itemView;
        assertEquals(View.VISIBLE, logicCat.findViewById(R.id.reward_layout).getVisibility());
        assertEquals("10", ((TextView) logicCat.findViewById(R.id.reward_text)).getText().toString());
        ImageView firstStar = logicCat.findViewById(R.id.star_1);
        // The reached first star is fully opaque, and the unreached second star is dimmed to alpha
        // 0.3.
        assertEquals(255, firstStar.getImageAlpha());
        assertEquals(1f, firstStar.getAlpha(), 0);
        assertEquals(0.3f, ((ImageView) logicCat.findViewById(R.id.star_2)).getAlpha(), 0.001);

        // Claiming credits 10 diamonds, from none to 10, marks Received for level 0, and moves the
        // progress to the next level's seven cells.
        logicCat.findViewById(R.id.reward_layout).performClick();
        idle();
        assertEquals(10L, read("Users/" + uid + "/diamondCount"));
        assertEquals(1L, read(byUser + "Received/0_" + AchievementManager.LOGIC_CAT));
        assertEquals("10", ((TextView) profile.findViewById(R.id.player_diamond)).getText().toString());
        assertEquals(read(byUser + "CurrentCount/" + AchievementManager.LOGIC_CAT) + " / 7", progress(grid, 4));
        System.out.println("Screen: " + shot(profile, "profile-claimed"));

        // A new launch counts only the chessplayer level still unclaimed.
        main = startApp();
        assertEquals("1", ((TextView) main.findViewById(R.id.profile_notification_text)).getText().toString());
    }

    @Test
    public void eachHigherLevelIsNotifiedOnce() {
        // An answer of 3 cells reaches level 0; recording it with updateLastCompletedLevel leaves
        // nothing to notify.
        AchievementManager manager = new AchievementManager(context());
        Achievement logicCat = AchievementManager.getAchievementList(context()).get(4);
        manager.checkAchievementCompleted(logicCat, 3, "u1");
        logicCat.updateLastCompletedLevel(context(), "u1");
        assertFalse(logicCat.isNeedToNotificate(context(), "u1"));

        // Level 1 (seven cells) after level 0: one notification, until the level is recorded.
        manager.checkAchievementCompleted(logicCat, 7, "u1");
        assertTrue(logicCat.isNeedToNotificate(context(), "u1"));
        // Recording the new level through updateAchievementsLevel clears the pending notification.
        manager.updateAchievementsLevel(new ArrayList<>(List.of(logicCat)), "u1");
        assertFalse(logicCat.isNeedToNotificate(context(), "u1"));
    }

    /**
     * Adds the field values under the given cell indexes, for example to compare the
     * checkerboard's sum with the target.
     */
    private static int sum(GameActivity game, int[] cells) {
        int sum = 0;
        for (int c : cells) sum += value(game, c);
        return sum;
    }

    /**
     * The cell must be laid out, otherwise findViewHolderForAdapterPosition returns null and this
     * throws.
     */
    private static String progress(RecyclerView grid, int position) {
        View cell = grid.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) cell.findViewById(R.id.progress_text)).getText().toString();
    }
}
