package com.jalvitra.sumary;

import static com.jalvitra.sumary.ProfileTest.read;
import static com.jalvitra.sumary.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Packages.ReferralSystem.UI.EnterInvitationFragment;
import com.jalvitra.sumary.past.Packages.ReferralSystem.UI.InvitationFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

/** Invitation codes between two users: entering a friend's code, collecting the rewards. */
public class InvitationTest extends AppTest {

    @Test
    public void friendEntersTheCodeAndTheInviterCollects() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        String ann = Base.getUser().getId();
        String code = Base.getUser().getOwnInviteCode();
        assertEquals(ann, read("InviteCodes/ByUsers/" + code));

        // Bob signs in for the first time: the code entry opens by itself.
        main = switchUser("bob@example.com", "Bob");
        String bob = Base.getUser().getId();
        assertTrue(frame(main) instanceof EnterInvitationFragment);
        enterCode(main, code);
        System.out.println("Screen: " + shot(main, "invitation-entered"));
        assertEquals(main.getString(R.string.fragment_enter_invitation_load_diamonds), text(main, R.id.progress_text));
        assertEquals(100L, read("Users/" + bob + "/diamondCount"));
        assertEquals(code, read("Users/" + bob + "/inviteCode"));
        assertEquals(1, ((Map<?, ?>) read("InviteCodes/SendedRewards/" + ann)).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertNull(frame(main));

        // Ann opens the invitation screen from the Play tab.
        main = switchUser("ann@example.com", "Ann");
        click(main, R.id.invite);
        assertTrue(frame(main) instanceof InvitationFragment);
        System.out.println("Screen: " + shot(main, "invitation"));
        assertEquals(code.substring(0, 4) + "  " + code.substring(4, 8) + "  ",
                text(main, R.id.code_text).substring(0, 12));
        assertEquals("150", reward(main));

        click(main, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(main.getString(R.string.str_code_copied), ShadowToast.getTextOfLatestToast());

        click(main, R.id.get_diamond_layout);
        assertEquals("0", reward(main));
        assertEquals(150L, read("Users/" + ann + "/diamondCount"));
        assertNull(read("InviteCodes/SendedRewards/" + ann));
        assertEquals(1, ((Map<?, ?>) read("InviteCodes/GettedRewards/" + ann)).size());
        assertEquals(150, Base.getUser().getDiamondCount());
    }

    /** The user's own code, an unknown code and an empty field are refused; nothing is stored. */
    @Test
    public void ownUnknownAndEmptyCodesAreRefused() {
        NewMainActivity main = startApp();
        signIn(main, "ann@example.com", "Ann");
        String ann = Base.getUser().getId();
        String noSuchCode = main.getString(R.string.fragment_enter_invitation_no_such_thing);

        enterCode(main, Base.getUser().getOwnInviteCode());
        assertEquals(main.getString(R.string.fragment_enter_invitation_quest_1), ShadowToast.getTextOfLatestToast());
        assertEquals(noSuchCode, text(main, R.id.progress_text));
        fadeOut();

        enterCode(main, "-NoSuchCode00000000");
        assertEquals(noSuchCode, text(main, R.id.progress_text));
        fadeOut();

        enterCode(main, "");
        assertEquals(noSuchCode, text(main, R.id.progress_text));

        assertTrue(frame(main) instanceof EnterInvitationFragment);
        assertNull(read("Users/" + ann + "/inviteCode"));
        assertEquals(0L, read("Users/" + ann + "/diamondCount"));
        assertNull(read("InviteCodes/SendedRewards"));
    }

    private static NewMainActivity switchUser(String email, String name) {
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

    /** Lets the status panel's fade-out finish. */
    private static void fadeOut() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
    }

    private static String reward(NewMainActivity main) {
        return ((TextView) frame(main).getView().findViewById(R.id.diamond_count)).getText().toString();
    }

    private static Fragment frame(NewMainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }
}
