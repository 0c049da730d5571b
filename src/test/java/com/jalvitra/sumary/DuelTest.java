package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.jalvitra.sumary.past.Activities.MultiplayerActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Game.BaseGameManager;
import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Senders.Multiplayer.LevelCompleteSender;
import com.jalvitra.sumary.past.DataSource.Senders.Multiplayer.TimeEndedEventSender;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.MultiplayerCodeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Duels by code: two users in one process share the database as two phones share the server. */
public class DuelTest extends AppTest {

    /** The whole duel through both players' screens: code, join, levels, time out, result, cups. */
    @Test
    public void duel() {
        NewMainActivity host = signedIn("anna@example.com", "Anna");
        User anna = Base.getUser();
        openCodeScreen(host);
        click(host, R.id.create_code);
        String code = ((TextView) host.findViewById(R.id.text_create_code)).getText().toString();
        assertTrue(code, code.matches("[1-9][0-9]{5}"));
        assertEquals(anna.getId(), read("Multiplayer/ConnectCodes/" + code));
        shot(host, "duel-code");

        NewMainActivity joiner = signedIn("boris@example.com", "Boris");
        User boris = Base.getUser();
        boris.setCupCount(30);
        boris.saveCupCountToDatabase();
        openCodeScreen(joiner);
        click(joiner, R.id.connect_by_code);
        ((EditText) joiner.findViewById(R.id.edit_enter_code)).setText(code);
        // Each phone reads its own user: the joiner's and the host's callbacks run as their users.
        Fragment codeScreen = joiner.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        joiner.findViewById(R.id.enter_code).performClick();
        runUntil(boris, () -> field(codeScreen, "activateCodeRef") != null);
        runUntil(anna, () -> shadowOf(host).peekNextStartedActivity() != null);
        Base.setUser(boris);
        idle();
        // Started activities are one list for the process, newest first: the joiner's, then the host's.
        Intent joinerIntent = shadowOf(joiner).getNextStartedActivity();
        Intent hostIntent = shadowOf(host).getNextStartedActivity();
        String gameId = hostIntent.getStringExtra("gameId");
        assertNotNull(gameId);
        assertEquals(gameId, joinerIntent.getStringExtra("gameId"));
        assertEquals(boris.getId(), hostIntent.getStringExtra("enemyId"));
        assertEquals(anna.getId(), joinerIntent.getStringExtra("enemyId"));
        assertNull(read("Multiplayer/ConnectCodes"));
        assertEquals(boris.getId(), read(started(anna.getId(), gameId) + "/enemyId"));
        assertEquals(anna.getId(), read(started(boris.getId(), gameId) + "/enemyId"));

        Base.setUser(anna);
        MultiplayerActivity annaGame = Robolectric.buildActivity(MultiplayerActivity.class, hostIntent).setup().get();
        Base.setUser(boris);
        MultiplayerActivity borisGame = Robolectric.buildActivity(MultiplayerActivity.class, joinerIntent).setup().get();
        idle();
        solve(anna, annaGame, 1000);
        solve(anna, annaGame, 1000);
        solve(boris, borisGame, 5000);
        assertEquals(2, childCount("Multiplayer/Games/" + gameId + "/CompletedLevels/" + anna.getId()));
        assertEquals(1, childCount("Multiplayer/Games/" + gameId + "/CompletedLevels/" + boris.getId()));
        shot(borisGame, "duel-playing");
        assertEquals("Anna", text(borisGame, R.id.user_2_name));
        assertEquals(text(annaGame, R.id.user_1_league_name), text(borisGame, R.id.user_2_league_name));
        assertEquals(2, doneLevels(borisGame, R.id.recycler_view_level_indicator_user_2));
        assertEquals(1, doneLevels(annaGame, R.id.recycler_view_level_indicator_user_2));

        // Anna's time runs out first: she is ahead and waits for Boris.
        later(55000);
        assertEquals("timeEnded", read(started(anna.getId(), gameId) + "/userStatus"));
        assertEquals(List.of("WaitingFragment"), shown(annaGame));
        assertEquals(List.of(), shown(borisGame));
        // Boris's time runs out: Anna wins, Boris loses, each phone as its own user.
        runUntil(anna, () -> shown(annaGame).contains("VictoryFragment"));
        Base.setUser(boris);
        idle();
        assertEquals(List.of("VictoryFragment"), shown(annaGame));
        assertEquals(List.of("LoseFragment"), shown(borisGame));
        shot(annaGame, "duel-victory");
        shot(borisGame, "duel-lose");
        int won = cups(anna);
        int lost = 30 - cups(boris);
        assertTrue("won " + won, won >= 6 && won <= 9);
        assertTrue("lost " + lost, lost >= 6 && lost <= 9);
        assertEquals("+" + won, text(annaGame, R.id.cup_count));
        assertEquals("-" + lost, text(borisGame, R.id.cup_count));
        assertNull(read("Multiplayer/Games/" + gameId));
        assertNull(read(started(boris.getId(), gameId)));
    }

    /** Cancel withdraws a code; an unknown code or an empty field leaves the joiner where it was. */
    @Test
    public void codes() {
        NewMainActivity host = signedIn("anna@example.com", "Anna");
        openCodeScreen(host);
        click(host, R.id.create_code);
        String code = ((TextView) host.findViewById(R.id.text_create_code)).getText().toString();
        assertEquals(Base.getUser().getId(), read("Multiplayer/ConnectCodes/" + code));
        click(host, R.id.cancel_code);
        assertNull(read("Multiplayer/ConnectCodes"));
        assertNull(host.findViewById(R.id.create_code_layout));
        // The X withdraws a created code as cancel does.
        openCodeScreen(host);
        click(host, R.id.create_code);
        String closed = ((TextView) host.findViewById(R.id.text_create_code)).getText().toString();
        host.getSupportFragmentManager().findFragmentById(R.id.frame_layout).requireView().findViewById(R.id.close).performClick();
        idle();
        assertNull(read("Multiplayer/ConnectCodes"));

        NewMainActivity joiner = signedIn("boris@example.com", "Boris");
        openCodeScreen(joiner);
        click(joiner, R.id.connect_by_code);
        click(joiner, R.id.enter_code);
        ((EditText) joiner.findViewById(R.id.edit_enter_code)).setText(code);
        click(joiner, R.id.enter_code);
        ((EditText) joiner.findViewById(R.id.edit_enter_code)).setText(closed);
        click(joiner, R.id.enter_code);
        assertNull(read("Multiplayer/StartedGames"));
        assertNull(shadowOf(joiner).peekNextStartedActivity());
        assertTrue(joiner.findViewById(R.id.enter_code_layout).isShown());
    }

    /** An unknown code is refused at once and leaves no activation behind. */
    @Test
    public void unknownCodeRefused() {
        NewMainActivity joiner = signedIn("boris@example.com", "Boris");
        openCodeScreen(joiner);
        click(joiner, R.id.connect_by_code);
        ((EditText) joiner.findViewById(R.id.edit_enter_code)).setText("123456");
        click(joiner, R.id.enter_code);
        assertEquals(joiner.getString(R.string.fragment_multiplayer_code_not_found), ShadowToast.getTextOfLatestToast());
        assertNull(read("Multiplayer/ActivateCodes"));
    }

    /** A joiner who closed the code screen is not pulled into a game the host starts later. */
    @Test
    public void closedJoinerStartsNoGame() {
        NewMainActivity joiner = signedIn("boris@example.com", "Boris");
        User boris = Base.getUser();
        write("Multiplayer/ConnectCodes/123456", "anna");
        openCodeScreen(joiner);
        click(joiner, R.id.connect_by_code);
        ((EditText) joiner.findViewById(R.id.edit_enter_code)).setText("123456");
        click(joiner, R.id.enter_code);
        assertEquals(boris.getId(), read("Multiplayer/ActivateCodes/123456"));
        joiner.getSupportFragmentManager().findFragmentById(R.id.frame_layout).requireView().findViewById(R.id.close).performClick();
        idle();
        shadowOf(joiner).clearNextStartedActivities();
        write("Multiplayer/ActivateCodes/123456", "game1");
        assertNull(shadowOf(joiner).getNextStartedActivity());
        assertNull(read("Multiplayer/StartedGames"));
    }

    /** The code screen outlives a rotation, and its X still closes it. */
    @Test
    public void codeScreenAfterRotation() {
        signedIn("anna@example.com", "Anna");
        // The next start of the app, without the first sign-in's invitation screen.
        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        openCodeScreen(main);
        main = rotate(main);
        shot(main, "duel-code-rotated");
        Fragment code = main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(code instanceof MultiplayerCodeFragment);
        code.requireView().findViewById(R.id.close).performClick();
        idle();
        assertFalse(code.isAdded());
    }

    /** More levels win, fewer lose, equal is a standoff; cups follow. */
    @Test
    public void resultByLevels() {
        User boris = player("boris@example.com", "Boris");
        User anna = player("anna@example.com", "Anna");

        // Boris runs out of time with fewer levels: Anna wins while still playing.
        MultiplayerActivity game = duel(anna, boris);
        String gameId = gameId(game);
        solve(anna, game, 1000);
        solve(anna, game, 1000);
        new LevelCompleteSender(gameId, boris.getId()).send();
        new TimeEndedEventSender(gameId, boris.getId()).send();
        idle();
        assertEquals(List.of("VictoryFragment"), shown(game));
        assertEquals("lose", read(started(boris.getId(), gameId) + "/gameResult"));
        int after = cups(anna);
        assertTrue("won " + (after - 30), after - 30 >= 6 && after - 30 <= 9);

        // Anna runs out of time with fewer levels than Boris, who still plays: she loses.
        game = duel(anna, boris);
        gameId = gameId(game);
        new LevelCompleteSender(gameId, boris.getId()).send();
        later(61000);
        assertEquals(List.of("LoseFragment"), shown(game));
        assertEquals("victory", read(started(boris.getId(), gameId) + "/gameResult"));
        int lost = after - cups(anna);
        assertTrue("lost " + lost, lost >= 6 && lost <= 9);
        shot(game, "duel-lose-alone");

        // Equal levels when both are out of time: a standoff, cups unchanged.
        after = cups(anna);
        game = duel(anna, boris);
        gameId = gameId(game);
        solve(anna, game, 1000);
        new LevelCompleteSender(gameId, boris.getId()).send();
        new TimeEndedEventSender(gameId, boris.getId()).send();
        idle();
        assertEquals(List.of(), shown(game));
        later(60000);
        assertEquals(List.of("StandoffFragment"), shown(game));
        assertEquals("standoff", read(started(boris.getId(), gameId) + "/gameResult"));
        assertEquals(after, cups(anna));
    }

    /** Equal levels: Anna's time ends first and she waits; Boris's ends and the draw reaches both. */
    @Test
    public void drawReachesBoth() {
        User boris = player("boris@example.com", "Boris");
        User anna = player("anna@example.com", "Anna");
        MultiplayerActivity annaGame = duel(anna, boris);
        String gameId = gameId(annaGame);
        MultiplayerActivity borisGame = screen(boris, anna, gameId);
        solve(anna, annaGame, 1000);
        solve(boris, borisGame, 1000);
        Base.setUser(anna);
        later(58500);
        assertEquals(List.of("WaitingFragment"), shown(annaGame));

        runUntil(boris, () -> shown(borisGame).contains("StandoffFragment"));
        Base.setUser(anna);
        idle();
        assertEquals(List.of("StandoffFragment"), shown(annaGame));
        shot(annaGame, "duel-draw");
        assertEquals(30, cups(anna));
        assertEquals(30, cups(boris));
    }

    /** Ahead at time out, Anna waits; Boris plays on, overtakes her and wins: she must lose. */
    @Test
    public void waitingWhileTheOtherPlays() {
        User boris = player("boris@example.com", "Boris");
        User anna = player("anna@example.com", "Anna");
        MultiplayerActivity game = duel(anna, boris);
        String gameId = gameId(game);
        solve(anna, game, 1000);
        new LevelCompleteSender(gameId, boris.getId()).send();
        later(60000);
        assertEquals(List.of("WaitingFragment"), shown(game));
        shot(game, "duel-waiting");

        new LevelCompleteSender(gameId, boris.getId()).send();
        new TimeEndedEventSender(gameId, boris.getId()).send();
        idle();
        assertEquals(List.of("WaitingFragment"), shown(game));
        // Boris's phone decides his victory and writes Anna's result.
        FirebaseDatabase.getInstance().getReference(started(anna.getId(), gameId) + "/gameResult")
                .setValue(MultiplayerGame.GameResult.lose);
        idle();
        assertEquals(List.of("LoseFragment"), shown(game));
        assertTrue(cups(anna) < 30);
    }

    /** Giving up marks the player disconnected and leaves; the other side, ahead, wins. */
    @Test
    public void capitulation() {
        User boris = player("boris@example.com", "Boris");
        User anna = player("anna@example.com", "Anna");
        MultiplayerActivity annaGame = duel(anna, boris);
        String gameId = gameId(annaGame);
        MultiplayerActivity borisGame = screen(boris, anna, gameId);
        solve(boris, borisGame, 1000);

        Base.setUser(anna);
        annaGame.findViewById(R.id.capitulation_button).performClick();
        assertTrue(annaGame.isFinishing());
        Base.setUser(boris);
        assertEquals("disconnect", read(started(anna.getId(), gameId) + "/userStatus"));
        idle();
        assertEquals(borisGame.getString(R.string.activity_multiplayer_black_out), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("VictoryFragment"), shown(borisGame));

        // The left screen's clock stops with it: a game-length later Anna has not run out of time.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(annaGame);
        later(61000);
        assertEquals("disconnect", read(started(anna.getId(), gameId) + "/userStatus"));
        assertEquals(borisGame.getString(R.string.activity_multiplayer_black_out), ShadowToast.getTextOfLatestToast());
    }

    /** At sign-in, leftover duels are settled once: a recorded lose costs cups, a left enemy is judged by levels. */
    @Test
    public void settleAtSignIn() {
        User boris = player("boris@example.com", "Boris");
        User anna = player("anna@example.com", "Anna");
        write(started(anna.getId(), "lost"), record(boris, MultiplayerGame.GameResult.lose));
        write(started(anna.getId(), "left"), record(boris, MultiplayerGame.GameResult.none));
        write(started(boris.getId(), "left") + "/userStatus", MultiplayerGame.UserStatus.disconnect);
        new LevelCompleteSender("left", anna.getId()).send();
        new LevelCompleteSender("left", anna.getId()).send();
        new LevelCompleteSender("left", boris.getId()).send();

        signedIn("anna@example.com", "Anna");
        int settled = cups(anna);
        // 30 minus 6..9 for the lose, plus 6..9 for the game Boris left behind.
        assertTrue("cups " + settled, settled >= 27 && settled <= 33);
        assertEquals(settled, Base.getUser().getCupCount());
        assertEquals("lose", read(started(boris.getId(), "left") + "/gameResult"));
        assertNull(read("Multiplayer/StartedGames/ByUsers/" + anna.getId()));

        signedIn("anna@example.com", "Anna");
        assertEquals(settled, cups(anna));
    }

    // ---- helpers -----------------------------------------------------------------------------

    /** Signs a user in once (so the server knows them) with 30 cups, and returns them. */
    private static User player(String email, String name) {
        signedIn(email, name);
        User user = Base.getUser();
        user.setCupCount(30);
        user.saveCupCountToDatabase();
        idle();
        return user;
    }

    /** Starts a duel screen for me against the enemy, with the start records the code screens write. */
    private static MultiplayerActivity duel(User me, User enemy) {
        Base.setUser(me);
        String gameId = FirebaseDatabase.getInstance().getReference("Multiplayer/Games").push().getKey();
        write(started(me.getId(), gameId), record(enemy, MultiplayerGame.GameResult.none));
        write(started(enemy.getId(), gameId), record(me, MultiplayerGame.GameResult.none));
        return screen(me, enemy, gameId);
    }

    /** Opens my duel screen of a game already recorded. */
    private static MultiplayerActivity screen(User me, User enemy, String gameId) {
        Base.setUser(me);
        return start(new Intent(context(), MultiplayerActivity.class)
                .putExtra("gameId", gameId).putExtra("enemyId", enemy.getId()));
    }

    private static MultiplayerGame record(User enemy, MultiplayerGame.GameResult result) {
        MultiplayerGame game = new MultiplayerGame();
        game.setEnemyId(enemy.getId());
        game.setUserStatus(MultiplayerGame.UserStatus.gameProcess);
        game.setGameStatus(MultiplayerGame.GameStatus.process);
        game.setGameResult(result);
        return game;
    }

    private static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        idle();
    }

    private static String gameId(MultiplayerActivity game) {
        return game.getIntent().getStringExtra("gameId");
    }

    private static NewMainActivity signedIn(String email, String name) {
        FirebaseAuth.getInstance().signOut();
        Base.setUser(null);
        NewMainActivity main = startApp();
        signIn(main, email, name);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drops the account picker, so the next one is what the test does
        }
        return main;
    }

    private static void openCodeScreen(NewMainActivity main) {
        click(main, R.id.layout_multiplayer);
        click(main, R.id.play_button);
    }

    /** Runs the main looper task by task, as this user, until the condition holds. */
    private static void runUntil(User user, BooleanSupplier done) {
        Base.setUser(user);
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("condition not reached", i < 100000);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** After ms, solves the current level the way a correct touch release does, as this user. */
    private static void solve(User user, MultiplayerActivity game, long ms) {
        Base.setUser(user);
        later(ms);
        ((BaseGameManager) field(game, "gameManager")).onActionUp(true);
        idle();
    }

    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String started(String userId, String gameId) {
        return "Multiplayer/StartedGames/ByUsers/" + userId + "/" + gameId;
    }

    private static int childCount(String path) {
        Object v = read(path);
        return v == null ? 0 : ((Map<?, ?>) v).size();
    }

    private static int cups(User user) {
        return ((Number) read("Users/" + user.getId() + "/cupCount")).intValue();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Visible result fragments of a duel screen, by class name. */
    private static List<String> shown(MultiplayerActivity game) {
        List<String> names = new ArrayList<>();
        for (Fragment f : game.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) names.add(f.getClass().getSimpleName());
        }
        return names;
    }

    /** Places of a level indicator drawn as done. */
    private static int doneLevels(MultiplayerActivity game, int id) {
        shot(game, "indicator");
        RecyclerView row = game.findViewById(id);
        int done = 0;
        for (int i = 0; i < row.getChildCount(); i++) {
            ImageView place = row.getChildAt(i).findViewById(R.id.indicator);
            if (shadowOf(place.getDrawable()).getCreatedFromResId() == R.drawable.level_place_done) done++;
        }
        return done;
    }
}
