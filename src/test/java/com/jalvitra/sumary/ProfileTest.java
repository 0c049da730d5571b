/*
 * Exercises the profile screen, its popup edit menu, sign-out, the settings screen and the
 * invitation-code flow against the app's Firebase database, reading stored values back by path,
 * such as Users/<id>/diamondCount. Most tests start the main screen and sign a user in. They then
 * reach the profile through openProfile, or the invitation fragments through the frame_layout
 * container. switchUser clears both the auth session and Base's cached user before the next
 * sign-in, which lets the invitation test play inviter and friend in turn. pickMenuItem lays the
 * popup out by hand so its rows can be clicked, and setDiamonds stores a balance before the
 * screens read it.
 */
package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.jakewharton.processphoenix.ProcessPhoenix;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Activities.ProfileActivity;
import com.jalvitra.sumary.past.Activities.SettingActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.AvatarManager;
import com.jalvitra.sumary.past.Packages.ReferralSystem.UI.EnterInvitationFragment;
import com.jalvitra.sumary.past.Packages.ReferralSystem.UI.InvitationFragment;
import com.jalvitra.sumary.past.ui.Fragments.ChangeNickFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** Profile, its edit menu (avatar, nick), sign-out, the settings screen and invitation codes. */
public class ProfileTest extends AppTest {

    @Test
    public void profileShowsTheUserAndChangesTheAvatar() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        ProfileActivity profile = openProfile(main);
        System.out.println("Screen: " + shot(profile, "profile"));
        assertEquals("Ann", text(profile, R.id.player_name));
        assertEquals("0", text(profile, R.id.player_diamond));
        assertEquals("0/13", text(profile, R.id.player_achievement));

        // Menu position 0 opens the avatar picker. The row at adapter position 3 is chosen, and
        // saving must store 3 as avatarIndex and show that avatar's drawable resource.
        pickMenuItem(profile, 0);
        RecyclerView avatars = profile.findViewById(R.id.avatar_list);
        avatars.findViewHolderForAdapterPosition(3).itemView.performClick();
        idle();
        System.out.println("Screen: " + shot(profile, "profile-avatar"));
        click(profile, R.id.save_button);
        // The database hands back whole numbers as Long, hence 3L here and the other L literals
        // below.
        assertEquals(3L, read("Users/" + Base.getUser().getId() + "/avatarIndex"));
        ImageView avatar = profile.findViewById(R.id.avatar);
        assertEquals(AvatarManager.getAvatarResource(3), shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }

    /** A rotation keeps the nick change open, and its X still closes it. */
    @Test
    public void nickChangeAfterRotation() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        ProfileActivity profile = openProfile(main);
        // Menu position 1 opens the nick change in frame_layout.
        pickMenuItem(profile, 1);
        // The rotated activity is a new instance, so the fragment is looked up again on it.
        profile = rotate(profile);
        Fragment nick = profile.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
        assertTrue(nick instanceof ChangeNickFragment);
        nick.getView().findViewById(R.id.close).performClick();
        idle();
        // The fragment instance found after the rotation must have been removed once the close
        // click has been processed.
        assertTrue(!nick.isAdded());
    }

    @Test
    public void nickChangeCostsOneHundredDiamonds() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        setDiamonds(150);
        ProfileActivity profile = openProfile(main);
        pickMenuItem(profile, 1);
        ((EditText) profile.findViewById(R.id.new_name)).setText("Annie");
        System.out.println("Screen: " + shot(profile, "profile-nick"));
        click(profile, R.id.save_button);

        String user = "Users/" + Base.getUser().getId();
        assertEquals("Annie", read(user + "/name"));
        // 150 diamonds minus the 100-diamond charge leaves 50. Both the stored diamondCount and
        // the profile header must show that value.
        assertEquals(50L, read(user + "/diamondCount"));
        assertEquals("Annie", text(profile, R.id.player_name));
        assertEquals("50", text(profile, R.id.player_diamond));
    }

    /** An unchanged name, too few diamonds and no connection each show their message, change nothing. */
    @Test
    public void nickChangeRefusals() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        setDiamonds(99);
        ProfileActivity profile = openProfile(main);
        pickMenuItem(profile, 1);
        EditText name = profile.findViewById(R.id.new_name);

        // The first save keeps the field exactly as the dialog opened it, and it is refused with
        // the empty-nick message.
        click(profile, R.id.save_button);
        assertEquals(profile.getString(R.string.fragment_change_nick_empty), ShadowToast.getTextOfLatestToast());

        name.setText("Annie");
        click(profile, R.id.save_button);
        // 99 is one diamond short of the 100 needed, so a valid new name is still refused.
        assertEquals(profile.getString(R.string.fragment_change_nick_havent_diamonds), ShadowToast.getTextOfLatestToast());

        setDiamonds(150);
        // With 150 diamonds only the missing connection is left to refuse the change, so the click
        // runs inside offline.
        offline(() -> click(profile, R.id.save_button));
        assertEquals(profile.getString(R.string.fragment_change_nick_check_internet), ShadowToast.getTextOfLatestToast());

        String user = "Users/" + Base.getUser().getId();
        assertEquals("Ann", read(user + "/name"));
        // None of the three refusals may touch the stored name or the balance of 150 set last.
        assertEquals(150L, read(user + "/diamondCount"));
        assertNotNull("the nick dialog stays open", profile.findViewById(R.id.new_name));
    }

    @Test
    public void signOutReturnsToTheSignInButton() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        ProfileActivity profile = openProfile(main);
        click(profile, R.id.sign_out);
        // Signing out finishes the profile and clears both the Firebase session and Base's cached
        // user.
        assertTrue(profile.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(Base.getUser());

        NewMainActivity again = startApp();
        // A fresh main screen with no session must offer the sign-in button again and must not
        // rebuild a user.
        assertEquals(View.VISIBLE, again.findViewById(R.id.sign_in_button).getVisibility());
        assertNull(Base.getUser());
    }

    @Test
    public void settingsSwitchLanguageRestartAndLinks() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        assertEquals("Play", text(main, R.id.tab_2_text));
        ProfileActivity profile = openProfile(main);
        click(profile, R.id.setting);
        // The settings screen is built through a controller from the intent the profile started.
        // This lets the test later drive pause, stop and destroy itself.
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        SettingActivity setting = controller.get();
        idle();
        System.out.println("Screen: " + shot(setting, "settings"));

        // No invite code entered yet: the invite item shows and opens the code entry.
        assertEquals(View.VISIBLE, setting.findViewById(R.id.invite).getVisibility());
        click(setting, R.id.invite);
        assertTrue(setting.getSupportFragmentManager().findFragmentById(R.id.frame_layout) instanceof EnterInvitationFragment);
        click(setting, R.id.close);

        // The privacy item opens the browser.
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.browser";
        info.activityInfo.name = "Browser";
        // Registering a resolver for this exact VIEW intent makes it resolvable in the shadow
        // package manager, so the privacy click has a browser to start.
        shadowOf(setting.getPackageManager()).addResolveInfoForIntent(browser, info);
        click(setting, R.id.privacy_layout);
        Intent opened = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://privacy-policy.example", opened.getDataString());

        // Russian is the first flag.
        RecyclerView languages = setting.findViewById(R.id.language_list);
        // Adapter position 0 is the Russian flag. The choice is saved under currentLanguage in the
        // shared preferences named after the package, and the resources switch at once, as
        // str_play shows.
        languages.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertEquals("ru", setting.getSharedPreferences(setting.getPackageName(), 0).getString("currentLanguage", null));
        assertEquals("Играть", setting.getString(R.string.str_play));
        System.out.println("Screen: " + shot(setting, "settings-ru"));

        click(setting, R.id.back);
        assertTrue(setting.isFinishing());
        controller.pause().stop().destroy();
        // The restart intent is read after the controller has run pause, stop and destroy on the
        // finishing settings screen.
        Intent phoenix = shadowOf(setting).getNextStartedActivity();
        assertEquals(ProcessPhoenix.class.getName(), phoenix.getComponent().getClassName());
        // ProcessPhoenix carries the intents to launch after the restart in the
        // phoenix_restart_intents extra, and the first of them must reopen the main screen.
        ArrayList<Intent> next = phoenix.getParcelableArrayListExtra("phoenix_restart_intents");
        assertEquals(NewMainActivity.class.getName(), next.get(0).getComponent().getClassName());

        // The new process has no cached user; the auth session resumes.
        Base.setUser(null);
        // Clearing the cached user first mimics the new process. The main screen must then rebuild
        // the user from the auth session that is still signed in, and show the Russian tab text.
        NewMainActivity reborn = start(next.get(0));
        System.out.println("Screen: " + shot(reborn, "main-ru"));
        assertEquals("Играть", text(reborn, R.id.tab_2_text));
        assertEquals("Ann", Base.getUser().getName());
    }

    @Test
    public void friendEntersTheCodeAndTheInviterCollects() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        String ann = Base.getUser().getId();
        String code = Base.getUser().getOwnInviteCode();
        // The user's own code maps back to the user id under InviteCodes/ByUsers; this is the
        // entry an entered code is matched against.
        assertEquals(ann, read("InviteCodes/ByUsers/" + code));

        // Bob signs in for the first time: the code entry opens by itself.
        main = switchUser("bob@example.com", "Bob");
        String bob = Base.getUser().getId();
        // A user who has never entered a code gets the entry fragment in frame_layout on first
        // sign-in.
        assertTrue(frame(main) instanceof EnterInvitationFragment);
        // A refused code can be corrected; a second tap on an accepted code pays nothing more.
        enterCode(main, "-NoSuchCode00000000");
        // The refused code's status panel has to fade out before the next entry shows its own
        // status.
        fadeOut();
        enterCode(main, code);
        // This second tap on an accepted code must pay nothing more. The friend ends with 100
        // diamonds and the code stored, and the inviter has exactly one pending reward under
        // SendedRewards.
        click(main, R.id.get_diamond_layout);
        System.out.println("Screen: " + shot(main, "invitation-entered"));
        assertEquals(main.getString(R.string.fragment_enter_invitation_load_diamonds), text(main, R.id.progress_text));
        assertEquals(100L, read("Users/" + bob + "/diamondCount"));
        assertEquals(code, read("Users/" + bob + "/inviteCode"));
        assertEquals(1, ((Map<?, ?>) read("InviteCodes/SendedRewards/" + ann)).size());
        // After 2100 ms the entry fragment has closed by itself, so the frame is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(frame(main));
        ProfileActivity profile = openProfile(main);
        click(profile, R.id.setting);
        SettingActivity setting = follow(profile);
        // Once a code is stored on the user, the settings screen hides the invite item.
        assertEquals(View.GONE, setting.findViewById(R.id.invite).getVisibility());

        // Ann opens the invitation screen from the Play tab.
        main = switchUser("ann@example.com", "Ann");
        click(main, R.id.invite);
        assertTrue(frame(main) instanceof InvitationFragment);
        System.out.println("Screen: " + shot(main, "invitation"));
        // The code is shown in groups of four characters, each followed by two spaces. Only the
        // first 12 characters, covering two groups, are compared.
        assertEquals(code.substring(0, 4) + "  " + code.substring(4, 8) + "  ",
                text(main, R.id.code_text).substring(0, 12));
        // One pending reward reads as 150 diamonds on the inviter's side.
        assertEquals("150", reward(main));

        click(main, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.str_code_copied), ShadowToast.getTextOfLatestToast());

        click(main, R.id.get_diamond_layout);
        assertEquals("0", reward(main));
        // Collecting moves each pending reward from SendedRewards to GettedRewards and credits 150
        // diamonds per reward, both in the database and on the cached user. The counter then reads
        // 0.
        assertEquals(150L, read("Users/" + ann + "/diamondCount"));
        assertNull(read("InviteCodes/SendedRewards/" + ann));
        assertEquals(1, ((Map<?, ?>) read("InviteCodes/GettedRewards/" + ann)).size());
        assertEquals(150, Base.getUser().getDiamondCount());
    }

    /** The user's own code, an unknown code, a code with a dot and an empty field are refused; nothing is stored. */
    @Test
    public void ownUnknownAndEmptyCodesAreRefused() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        String ann = Base.getUser().getId();
        String noSuchCode = main.getString(R.string.fragment_enter_invitation_no_such_thing);

        enterCode(main, Base.getUser().getOwnInviteCode());
        // Entering one's own code raises the quest_1 toast on top of the same no-such-code status
        // an unknown code gets.
        assertEquals(main.getString(R.string.fragment_enter_invitation_quest_1), ShadowToast.getTextOfLatestToast());
        assertEquals(noSuchCode, text(main, R.id.progress_text));
        fadeOut();

        enterCode(main, "-NoSuchCode00000000");
        assertEquals(noSuchCode, text(main, R.id.progress_text));
        fadeOut();

        // Firebase Realtime Database keys may not contain a dot, and a code with one is refused
        // with the same status.
        enterCode(main, "-NoSuch.Code");
        assertEquals(noSuchCode, text(main, R.id.progress_text));
        fadeOut();

        // An empty field is refused the same way and stores nothing.
        enterCode(main, "");
        assertEquals(noSuchCode, text(main, R.id.progress_text));

        assertTrue(frame(main) instanceof EnterInvitationFragment);
        assertNull(read("Users/" + ann + "/inviteCode"));
        assertEquals(0L, read("Users/" + ann + "/diamondCount"));
        // No refused code may create any pending reward, a stored code or a balance change.
        assertNull(read("InviteCodes/SendedRewards"));
    }

    /** Either invitation screen left before the server answers: the app goes on, and taken rewards are paid. */
    @Test
    public void invitationScreensClosedBeforeTheAnswer() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        String ann = Base.getUser().getId();
        ((EditText) main.findViewById(R.id.code_edit)).setText("-NoSuchCode00000000");
        // performClick with no idle leaves the code lookup unanswered, so the close comes before
        // the answer and must still empty the frame.
        main.findViewById(R.id.get_diamond_layout).performClick();
        click(main, R.id.close);
        assertNull(frame(main));

        for (int i = 0; i < 2; i++)
            FirebaseDatabase.getInstance().getReference("InviteCodes/SendedRewards/" + ann).push().setValue(1);
        main.findViewById(R.id.invite).performClick();
        // Only the fragment transaction is run, not the looper, so back is pressed while the
        // rewards read may still be pending.
        main.getSupportFragmentManager().executePendingTransactions();
        back(main);
        assertNull(frame(main));

        click(main, R.id.invite);
        // Two pending rewards at 150 each read as 300.
        assertEquals("300", reward(main));
        main.findViewById(R.id.get_diamond_layout).performClick();
        // Leaving right after the collect tap must still pay both rewards: 300 diamonds, two
        // GettedRewards entries and none left pending.
        back(main);
        assertNull(frame(main));
        assertEquals(300L, read("Users/" + ann + "/diamondCount"));
        assertEquals(2, ((Map<?, ?>) read("InviteCodes/GettedRewards/" + ann)).size());
        assertNull(read("InviteCodes/SendedRewards/" + ann));
    }

    /** Both invitation screens come back after a rotation and still close. */
    @Test
    public void invitationScreensAfterRotation() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        // The entry fragment opened at first sign-in is restored after the rotation.
        main = rotate(main);
        assertTrue(frame(main) instanceof EnterInvitationFragment);
        click(main, R.id.close);
        assertNull(frame(main));

        click(main, R.id.invite);
        main = rotate(main);
        assertTrue(frame(main) instanceof InvitationFragment);
        click(main, R.id.close);
        // Once the restored invitation fragment closes, its code_text view must be gone from the
        // activity.
        assertNull(main.findViewById(R.id.code_text));
    }

    private static NewMainActivity switchUser(String email, String name) {
        // Both the auth session and Base's cached user are cleared, so the next sign-in starts
        // from a signed-out main screen.
        FirebaseAuth.getInstance().signOut();
        Base.setUser(null);
        NewMainActivity main = startApp();
        signIn(main, email, name);
        return main;
    }

    private static void enterCode(NewMainActivity main, String code) {
        ((EditText) main.findViewById(R.id.code_edit)).setText(code);
        click(main, R.id.get_diamond_layout);
    }

    private static void back(NewMainActivity main) {
        // Back goes through the activity's OnBackPressedDispatcher, which runs any callback
        // registered there. Idling lets the resulting transaction finish.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /** Lets the status panel's fade-out finish. */
    private static void fadeOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    private static String reward(NewMainActivity main) {
        // Reads diamond_count from whichever fragment is in frame_layout. If the frame is empty,
        // this fails with a NullPointerException.
        return ((TextView) frame(main).getView().findViewById(R.id.diamond_count)).getText().toString();
    }

    private static Fragment frame(NewMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static ProfileActivity openProfile(NewMainActivity main) {
        click(main, R.id.profile);
        return follow(main);
    }

    static void setDiamonds(int count) {
        // Sets the cached user's balance, saves it, then idles so later reads and screens see the
        // stored value.
        Base.getUser().setDiamondCount(count);
        Base.getUser().saveDiamondCountToDatabase();
        idle();
    }

    static void pickMenuItem(Activity activity, int position) {
        click(activity, R.id.redact_button);
        // The edit menu is a PopupWindow, and the one most recently shown by the application is
        // taken.
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Measuring the content within 360 by 640 and laying it out lets the RecyclerView bind its
        // rows, so findViewHolderForAdapterPosition can return the item to click.
        content.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        RecyclerView list = content.findViewById(R.id.recycler_view);
        // The click goes to each row's root view, and choosing an item must dismiss the popup.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.root).performClick();
        idle();
        assertTrue(!popup.isShowing());
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
