/*
 * Checks, under Robolectric, how the main screen gates on server configuration and how Google
 * sign-in sets up the user. Tests may seed or remove Config values, or deny or cut database
 * access, before or during startApp. They then drive sign-in through AppTest's signIn, or through
 * the picker result when the sign-in is cancelled. Outcomes are read from three places: Base's
 * static user, the Users and InviteCodes records fetched with snapshot, and the views or
 * frame_layout overlay of NewMainActivity. Base.setUser(null) stands for a new process while the
 * auth account stays signed in.
 */
package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.AuthManager;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.Packages.ReferralSystem.UI.EnterInvitationFragment;
import com.jalvitra.sumary.past.ui.Fragments.GooglePlayUpdateFragment;
import com.jalvitra.sumary.past.ui.Fragments.TechnicalWorkFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** The configuration gate and the sign-in on the Play tab (issue 6). */
public class SignInTest extends AppTest {

    @Test
    public void signInCreatesUserAndShowsIt() {
        NewMainActivity main = startApp();
        signIn(main, "anna@example.com", "Anna");

        User user = Base.getUser();
        assertNotNull(user);
        // The user id must equal the Firebase auth uid, which keys the record under Users.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(uid, user.getId());
        Map<?, ?> record = (Map<?, ?>) snapshot("Users/" + uid).getValue();
        assertEquals("Anna", record.get("name"));
        assertEquals("anna@example.com", record.get("mail"));
        assertNotNull(record.get("registryTime"));
        // On a first sign-in the last-enter time equals the registry time; the returning-user test
        // shows the last-enter time alone moves later.
        assertEquals(record.get("registryTime"), record.get("lastEnterTime"));
        assertEquals(AuthManager.timeZone(), record.get("GMT"));
        assertEquals(User.TYPE_USER, record.get("userType"));
        // The invite code is stored twice: in the user's record and as a reverse entry
        // InviteCodes/ByUsers/<code> that maps back to the uid.
        String code = (String) record.get("ownInviteCode");
        assertNotNull(code);
        assertEquals(code, user.getOwnInviteCode());
        assertEquals(uid, snapshot("InviteCodes/ByUsers/" + code).getValue());

        assertEquals(View.VISIBLE, main.findViewById(R.id.user_info_panel).getVisibility());
        assertEquals("Anna", text(main, R.id.user_name));
        // A new account starts with zero stars, diamonds and cups.
        assertEquals("0", text(main, R.id.star_count));
        assertEquals("0", text(main, R.id.diamond_count));
        assertEquals("0", text(main, R.id.cup_count));
        assertEquals(View.GONE, main.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttons_panel).getVisibility());
        // A new account is shown the invitation-code overlay right after sign-in.
        assertTrue(frameFragment(main) instanceof EnterInvitationFragment);
        System.out.println("Screen: " + shot(main, "signin-invitation"));

        // commitNow removes the invitation overlay at once, before the star panel click below.
        main.getSupportFragmentManager().beginTransaction().remove(frameFragment(main)).commitNow();
        click(main, R.id.star_panel);
        // Advances the main looper clock 400 ms, running anything posted with a delay up to then,
        // before the diamond and cup panels are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.VISIBLE, main.findViewById(R.id.diamond_panel).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.cup_panel).getVisibility());
        System.out.println("Screen: " + shot(main, "signin-panels"));
    }

    @Test
    public void maintenanceBlocksTheApp() {
        // Written before startApp, so the configuration the app loads on start already holds the
        // flag.
        FirebaseDatabase.getInstance().getReference("Config").child("isTechnicalWorks").setValue(true);
        NewMainActivity main = startApp();
        assertTrue(frameFragment(main) instanceof TechnicalWorkFragment);
        // Even when blocked, the loading panel is hidden once the configuration is read.
        assertEquals(View.GONE, main.findViewById(R.id.bottom_loading_panel).getVisibility());
        System.out.println("Screen: " + shot(main, "technical-works"));
    }

    /** Without a maintenance flag on the server there is no maintenance: sign-in is offered. */
    @Test
    public void missingMaintenanceFlagLetsTheAppStart() {
        // Removing the value, not setting false, checks that an absent flag is treated as no
        // maintenance.
        FirebaseDatabase.getInstance().getReference("Config").child("isTechnicalWorks").removeValue();
        NewMainActivity main = startApp();
        assertEquals(View.GONE, main.findViewById(R.id.bottom_loading_panel).getVisibility());
        signIn(main, "anna@example.com", "Anna");
        assertNotNull(Base.getUser());
    }

    @Test
    public void unsupportedVersionOpensTheStore() {
        // The list holds only version code 2, and the test expects that to leave the running build
        // unsupported.
        FirebaseDatabase.getInstance().getReference("Config").child("supportedVersionCodes")
                .setValue(Collections.singletonList(2));
        NewMainActivity main = startApp();
        Fragment update = frameFragment(main);
        assertTrue(update instanceof GooglePlayUpdateFragment);
        assertEquals(View.GONE, main.findViewById(R.id.bottom_loading_panel).getVisibility());
        System.out.println("Screen: " + shot(main, "google-play-update"));

        update.getView().findViewById(R.id.button).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Unlike the review test, the expected address is built from getPackageName, so it follows
        // any application id.
        assertEquals("market://details?id=" + main.getPackageName(), store.getDataString());
    }

    @Test
    public void cancelledSignInLeavesNoUser() {
        NewMainActivity main = startApp();
        click(main, R.id.sign_in_button);
        View loading = main.findViewById(R.id.bottom_loading_panel);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The sign-in button starts an activity for result; answering it with RESULT_CANCELED and
        // no data stands for the user backing out of the picker.
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        idle();
        // After the cancel, the loading panel is hidden, no user is set and the sign-in button is
        // offered again.
        assertEquals(View.GONE, loading.getVisibility());
        assertNull(Base.getUser());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sign_in_button).getVisibility());
    }

    @Test
    public void deniedUserRecordEndsTheLoading() {
        NewMainActivity main = startApp();
        // Access is denied only after the start, so the configuration loads and the Users record
        // alone fails; loading must still end, with no user set.
        FirebaseDatabase.denyAccess("Users");
        signIn(main, "dora@example.com", "Dora");
        assertEquals(View.GONE, main.findViewById(R.id.bottom_loading_panel).getVisibility());
        assertNull(Base.getUser());
        System.out.println("Screen: " + shot(main, "signin-denied"));
    }

    @Test
    public void returningUserLoadsStoredRecord() {
        signIn(startApp(), "boris@example.com", "Boris");
        String uid = Base.getUser().getId();
        String code = Base.getUser().getOwnInviteCode();
        Object registry = snapshot("Users/" + uid + "/registryTime").getValue();
        // The last-enter time is backdated, so the later check can prove that signing in again
        // rewrites it.
        FirebaseDatabase.getInstance().getReference("Users").child(uid).child("lastEnterTime")
                .setValue("2000-01-01 00:00:00");
        // Lets the database write land before the user is cleared.
        idle();

        // A new process: no user in memory, the account still signed in.
        Base.setUser(null);
        NewMainActivity main = startApp();
        assertNotNull(Base.getUser());
        assertEquals("Boris", Base.getUser().getName());
        assertEquals(code, Base.getUser().getOwnInviteCode());
        assertEquals("Boris", text(main, R.id.user_name));
        // A second sign-in must reuse the stored record: still one user, the same registry time
        // and one invite-code entry.
        assertEquals(1, snapshot("Users").getChildrenCount());
        assertEquals(registry, snapshot("Users/" + uid + "/registryTime").getValue());
        assertNotEquals("2000-01-01 00:00:00", snapshot("Users/" + uid + "/lastEnterTime").getValue());
        assertEquals(1, snapshot("InviteCodes/ByUsers").getChildrenCount());
    }

    @Test
    public void offlineSignInShowsToast() {
        NewMainActivity main = startApp();
        offline(() -> signIn(main, "clara@example.com", "Clara"));
        // The exact toast text is compared, so it must match the app's string character for
        // character.
        assertEquals("Проверьте соединение с интернетом", ShadowToast.getTextOfLatestToast());
        assertNull(Base.getUser());
        // An offline sign-in writes nothing under Users.
        assertNull(snapshot("Users").getValue());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment frameFragment(NewMainActivity main) {
        // findFragmentById returns the fragment most recently added to frame_layout, or null if
        // none is there.
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }
}
