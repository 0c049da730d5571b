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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.past.Activities.MultiplayerActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Game.BaseGameManager;
import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Senders.Multiplayer.LevelCompleteSender;
import com.jalvitra.sumary.past.DataSource.Senders.Multiplayer.TimeEndedEventSender;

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
        assertEquals(anna.getId(), value("Multiplayer/ConnectCodes/" + code));
        shot(host, "duel-code");

        NewMainActivity joiner = signedIn("boris@example.com", "Boris");
        User boris = Base.getUser();
        boris.setCupCount(30);
        boris.saveCupCountToDatabase();
        openCodeScreen(joiner);
        click(joiner, R.id.connect_by_code);
        ((EditText) joiner.findViewById(R.id.edit_enter_code)).setText(code);
        // Each phone reads its own user: the joiner's and the host's callbacks run as their users.
        while (shadowOf(joiner).getNextStartedActivity() != null) { }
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
        assertNull(value("Multiplayer/ConnectCodes"));
        assertEquals(boris.getId(), value(started(anna.getId(), gameId) + "/enemyId"));
        assertEquals(anna.getId(), value(started(boris.getId(), gameId) + "/enemyId"));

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
        assertEquals("timeEnded", value(started(anna.getId(), gameId) + "/userStatus"));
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
        assertNull(value("Multiplayer/Games/" + gameId));
        assertNull(value(started(boris.getId(), gameId)));
    }

    // ---- helpers -----------------------------------------------------------------------------

    private static NewMainActivity signedIn(String email, String name) {
        FirebaseAuth.getInstance().signOut();
        Base.setUser(null);
        NewMainActivity main = startApp();
        signIn(main, email, name);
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

    private static Object value(String path) {
        Object[] out = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return out[0];
    }

    private static Object value2(String path) {
        try {
            Class<?> c = Class.forName("com.google.firebase.database.LocalStore");
            java.lang.reflect.Method g = c.getDeclaredMethod("get"); g.setAccessible(true);
            Object st = g.invoke(null);
            java.lang.reflect.Field r = c.getDeclaredField("root"); r.setAccessible(true);
            return ((Map<?,?>) r.get(st)).get("Multiplayer");
        } catch (Exception e) { throw new AssertionError(e); }
    }

    private static int childCount(String path) {
        Object v = value(path);
        return v == null ? 0 : ((Map<?, ?>) v).size();
    }

    private static int cups(User user) {
        return ((Number) value("Users/" + user.getId() + "/cupCount")).intValue();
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
