/*
 * Robolectric tests of the clan features, driven through the UI as a user would, then checked
 * against what the database holds afterwards. signedIn clears whatever the previous account left
 * signed in and starts the app anew, so several players can act in turn within one test. Clans are
 * made through createClan, which picks the third flag and, when asked, the private type.
 * Assertions then read the Clans/<id>/ClanInfo, Clans/<id>/ClanMembers and Users/<uid> paths. The
 * helpers at the end find views in the Clan tab, the rating list and a member's popup menu.
 */
package com.jalvitra.sumary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.jalvitra.sumary.past.Activities.ClanMembersActivity;
import com.jalvitra.sumary.past.Activities.ClanRatingActivity;
import com.jalvitra.sumary.past.Activities.CreateClanActivity;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Adapters.ClanMemberAdapter;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Clan.ClanMember;
import com.jalvitra.sumary.past.Packages.ReferralSystem.UI.EnterInvitationFragment;
import com.jalvitra.sumary.past.ui.Fragments.ClanDescriptionFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The clan jobs: the Clan tab, creating a clan, the clan rating, joining and leaving. */
public class ClanTest extends AppTest {
    /**
     * At 93 characters this is longer than 80, so the members screen shows only the first 80
     * followed by "...".
     */
    private static final String LONG_DESCRIPTION =
            "We sum grids every evening and help each other climb the leagues. Friendly cats only, please!";

    @Test
    public void clanTab() {
        NewMainActivity main = startApp();
        tab(main);
        // Before sign-in, only the non-auth panel shows, and the bottom buttons are hidden.
        assertPanel(main, R.id.non_auth_layout);

        signIn(main, "anna@example.com", "Anna");
        // A first sign-in may open an invitation screen over the tab; it is closed before the tab
        // is checked.
        closeInvitation(main);
        assertPanel(main, R.id.auth_without_clan);
        System.out.println("Screen: " + shot(main, "clan-without-clan"));

        // These seven cups, saved before the clan exists, become the clan's cup total shown on the
        // tab.
        Base.getUser().addCupCount(7);
        Base.getUser().saveCupCountToDatabase();
        // 10,000 is exactly the price: createRefusals is refused at 9,999, and createClanAndEditIt
        // is left with 2,000 of 12,000.
        giveDiamonds(10_000);
        createClan(main, "Cats", "We sum", false);
        System.out.println("Screen: " + shot(main, "clan-with-clan"));
        assertPanel(main, R.id.auth_with_clan);
        assertEquals("Cats", tabText(main, R.id.name));
        // One member out of a cap of 40.
        assertEquals("1/40", tabText(main, R.id.member_count_text));
        assertEquals("7", tabText(main, R.id.cup_count));

        // A player joins from another phone: the tab follows the member list.
        FirebaseDatabase.getInstance().getReference("Clans").child(Base.getUser().getClanId())
                .child("ClanMembers/All/3_4_other").setValue(1);
        // The tab listens to the member list: adding the key 3_4_other moves the star total from 0
        // to 3 and the cup total from 7 to 11, with no reload.
        idle();
        assertEquals("2/40", tabText(main, R.id.member_count_text));
        assertEquals("3", tabText(main, R.id.star_count));
        assertEquals("11", tabText(main, R.id.cup_count));

        tabView(main, R.id.clan_members).performClick();
        ClanMembersActivity members = follow(main);
        assertEquals("Cats", text(members, R.id.title));
        tabView(main, R.id.clan_rating).performClick();
        // The rating screen is checked only by the class of the started activity; it is not built.
        assertEquals(ClanRatingActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void createClanAndEditIt() {
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        giveDiamonds(12_000);
        // A successful creation shows the create toast and finishes the screen.
        CreateClanActivity create = createClan(main, "Cats", "We sum", true);
        assertEquals(context().getString(R.string.activity_create_clan_create), ShadowToast.getTextOfLatestToast());
        assertTrue(create.isFinishing());

        String uid = Base.getUser().getId();
        // The clan's push key, which must also be stored inside ClanInfo as id.
        String id = onlyClanId();
        Map<String, Object> info = map(read("Clans/" + id + "/ClanInfo"));
        assertEquals(id, info.get("id"));
        assertEquals("Cats", info.get("name"));
        assertEquals("We sum", info.get("description"));
        // flagIcon 2 comes from createClan clicking the third flag in the list.
        assertEquals(2L, info.get("flagIcon"));
        assertEquals(0L, info.get("clanType"));
        // The creator is the only member, keyed with zeros before the uid, and is also listed
        // under Leaders.
        assertEquals(Collections.singleton("0_0_" + uid), map(read("Clans/" + id + "/ClanMembers/All")).keySet());
        assertEquals(1L, read("Clans/" + id + "/ClanMembers/Leaders/" + uid));
        assertEquals(id, read("Users/" + uid + "/clanId"));
        // 12,000 minus the 10,000 price.
        assertEquals(2_000L, read("Users/" + uid + "/diamondCount"));

        // The leader edits the clan from its description.
        tabView(main, R.id.description).performClick();
        idle();
        View description = fragment(main, ClanDescriptionFragment.class).getView();
        assertEquals("We sum", ((TextView) description.findViewById(R.id.description)).getText().toString());
        System.out.println("Screen: " + shot(main, "clan-description"));
        description.findViewById(R.id.change_layout).performClick();
        idle();
        CreateClanActivity edit = follow(main);
        assertEquals("Cats", text(edit, R.id.clan_name));
        ((EditText) edit.findViewById(R.id.clan_name)).setText("Dogs");
        // Saving the edit as public rewrites the same clan: the id stays, clanType becomes 1, and
        // no second charge is taken.
        click(edit, R.id.public_type);
        click(edit, R.id.create_clan);
        info = map(read("Clans/" + id + "/ClanInfo"));
        assertEquals("Dogs", info.get("name"));
        assertEquals(1L, info.get("clanType"));
        assertEquals(id, onlyClanId());
        assertEquals(2_000L, read("Users/" + uid + "/diamondCount"));
    }

    /** A rotation keeps the clan description open, and its X still closes it. */
    @Test
    public void descriptionAfterRotation() {
        // A members screen of an earlier test is never destroyed, so its clan is still set.
        ClanMembersActivity.setOpenedClan(null);
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        giveDiamonds(10_000);
        createClan(main, "Cats", "We sum", false);
        // The next start of the app, without the first sign-in's invitation screen.
        main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle();
        tab(main);
        tabView(main, R.id.description).performClick();
        idle();
        // rotate returns a new activity, so the description fragment has to be looked up again in
        // the new fragment manager.
        main = rotate(main);
        ClanDescriptionFragment description = fragment(main, ClanDescriptionFragment.class);
        assertEquals("We sum", ((TextView) description.getView().findViewById(R.id.description)).getText().toString());
        // The X must still remove the fragment that the rotation restored.
        description.getView().findViewById(R.id.close).performClick();
        idle();
        assertFalse(description.isAdded());
    }

    @Test
    public void createRefusals() {
        // Each press is refused for the first unmet condition, in order: empty name, empty
        // description, too few diamonds, no connection.
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        giveDiamonds(9_999);
        click(main, R.id.create_clan);
        CreateClanActivity create = follow(main);
        EditText name = create.findViewById(R.id.clan_name);
        EditText description = create.findViewById(R.id.clan_description);

        click(create, R.id.create_clan);
        assertEquals(create.getString(R.string.activity_create_clan_name), ShadowToast.getTextOfLatestToast());
        name.setText("Cats");
        click(create, R.id.create_clan);
        assertEquals(create.getString(R.string.activity_create_clan_description), ShadowToast.getTextOfLatestToast());
        description.setText("We sum");
        click(create, R.id.create_clan);
        assertEquals(create.getString(R.string.activity_create_clan_no_diamonds), ShadowToast.getTextOfLatestToast());

        // One more diamond reaches the 10,000 price, so only the connection check is left;
        // offline, nothing is written and the balance stays whole.
        giveDiamonds(1);
        offline(() -> click(create, R.id.create_clan));
        assertEquals(create.getString(R.string.activity_create_clan_check_internet), ShadowToast.getTextOfLatestToast());
        assertNull(read("Clans"));
        assertNull(read("Users/" + Base.getUser().getId() + "/clanId"));
        assertEquals(10_000L, read("Users/" + Base.getUser().getId() + "/diamondCount"));
    }

    @Test
    public void clanRating() {
        // Two clans with 5 and 9 cups; the rating lists the one with more cups first.
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        Base.getUser().addCupCount(5);
        Base.getUser().saveCupCountToDatabase();
        giveDiamonds(10_000);
        createClan(main, "Alpha", LONG_DESCRIPTION, false);

        main = signedIn("boris@example.com", "Boris");
        Base.getUser().addCupCount(9);
        Base.getUser().saveCupCountToDatabase();
        giveDiamonds(10_000);
        createClan(main, "Beta", "Second", false);

        tabView(main, R.id.clan_rating).performClick();
        ClanRatingActivity rating = follow(main);
        System.out.println("Screen: " + shot(rating, "clan-rating"));
        RecyclerView list = rating.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Rows are read through getChildAt, so both must be laid out on screen.
        assertEquals("Beta", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("Alpha", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        assertEquals("5", ((TextView) list.getChildAt(1).findViewById(R.id.cup_count)).getText().toString());

        // Clicking a row opens that clan's members screen from the rating.
        list.getChildAt(1).performClick();
        idle();
        ClanMembersActivity members = follow(rating);
        System.out.println("Screen: " + shot(members, "clan-members"));
        assertEquals("Alpha", text(members, R.id.title));
        assertEquals(Arrays.asList("Anna"), memberNames(members));

        // The cut description opens in full; Boris leads another clan, so he may not edit this one.
        assertEquals(LONG_DESCRIPTION.substring(0, 80) + "...", text(members, R.id.description));
        click(members, R.id.open_description);
        View description = members.getSupportFragmentManager().findFragmentById(R.id.frame_layout).getView();
        assertEquals(LONG_DESCRIPTION, ((TextView) description.findViewById(R.id.description)).getText().toString());
        assertEquals(View.GONE, description.findViewById(R.id.change_layout).getVisibility());
    }

    /** Members left under a clan whose info is gone: the rating lists the other clans. */
    @Test
    public void clanRatingSkipsAClanWithoutInfo() {
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        giveDiamonds(10_000);
        createClan(main, "Alpha", "First", false);
        // Member keys are written under a clan id that has no ClanInfo node.
        FirebaseDatabase.getInstance().getReference("Clans").child("gone")
                .child("ClanMembers/All/3_4_other").setValue(1);
        idle();

        tabView(main, R.id.clan_rating).performClick();
        ClanRatingActivity rating = follow(main);
        System.out.println("Screen: " + shot(rating, "clan-rating-without-info"));
        RecyclerView list = rating.findViewById(R.id.recycler_view);
        // The clan without info is left out, and the rating still shows the other.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Alpha", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void joinAndLeave() {
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        giveDiamonds(10_000);
        createClan(main, "Cats", "We sum", false);
        String clanId = onlyClanId();

        main = signedIn("boris@example.com", "Boris");
        ClanMembersActivity members = openFromRating(main, "Cats");
        assertEquals(members.getString(R.string.activity_clan_join), text(members, R.id.enter_clan_text));
        // Joining a public clan with room writes the user's clanId and a member key with zeros,
        // and the button becomes exit.
        click(members, R.id.enter_clan);
        String uid = Base.getUser().getId();
        assertEquals(clanId, read("Users/" + uid + "/clanId"));
        assertTrue(map(read("Clans/" + clanId + "/ClanMembers/All")).containsKey("0_0_" + uid));
        assertEquals("2/40", text(members, R.id.progress_text));
        assertEquals(members.getString(R.string.activity_clan_exit), text(members, R.id.enter_clan_text));
        // The Clan tab on the main screen follows the join without a restart.
        assertPanel(main, R.id.auth_with_clan);
        assertEquals("Cats", tabText(main, R.id.name));
        assertEquals("2/40", tabText(main, R.id.member_count_text));

        // The same button now leaves: the screen finishes, clanId is removed, and only the creator
        // remains.
        click(members, R.id.enter_clan);
        assertTrue(members.isFinishing());
        assertNull(read("Users/" + uid + "/clanId"));
        assertEquals(1, map(read("Clans/" + clanId + "/ClanMembers/All")).size());
        assertPanel(main, R.id.auth_without_clan);
    }

    @Test
    public void joinRules() {
        // A private clan only takes a join request, and a clan at its cap takes no one.
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        giveDiamonds(10_000);
        createClan(main, "Secret", "Private", true);
        String secretId = Base.getUser().getClanId();

        main = signedIn("carl@example.com", "Carl");
        giveDiamonds(10_000);
        createClan(main, "Crowd", "Full", false);
        String fullId = Base.getUser().getClanId();
        // 39 more member keys plus the creator make 40, the cap.
        for (int i = 0; i < 39; i++) {
            FirebaseDatabase.getInstance().getReference("Clans").child(fullId)
                    .child("ClanMembers/All/0_0_player" + i).setValue(1);
        }

        main = signedIn("boris@example.com", "Boris");
        ClanMembersActivity secret = openFromRating(main, "Secret");
        assertEquals(secret.getString(R.string.activity_clan_send_a_request), text(secret, R.id.enter_clan_text));
        click(secret, R.id.enter_clan);
        assertEquals(secret.getString(R.string.activity_clan_request_send), ShadowToast.getTextOfLatestToast());
        // The request is stored by uid under Requests; the user does not become a member.
        assertEquals(1L, read("Clans/" + secretId + "/ClanMembers/Requests/" + Base.getUser().getId()));
        secret.finish();

        ClanMembersActivity crowd = openFromRating(main, "Crowd");
        assertEquals("40/40", text(crowd, R.id.progress_text));
        assertEquals(crowd.getString(R.string.activity_clan_no_place), text(crowd, R.id.enter_clan_text));
        // Pressing the button on the full clan writes no clanId.
        click(crowd, R.id.enter_clan);
        assertNull(read("Users/" + Base.getUser().getId() + "/clanId"));
    }

    @Test
    public void leaderKicksAndBans() {
        // In the leader's popup on a member row, item 0 kicks and item 1 bans.
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        giveDiamonds(10_000);
        createClan(main, "Cats", "We sum", false);
        String clanId = onlyClanId();
        main = signedIn("boris@example.com", "Boris");
        String boris = Base.getUser().getId();
        click(openFromRating(main, "Cats"), R.id.enter_clan);

        main = signedIn("anna@example.com", "Anna");
        // Kicking removes the member's clanId and their member entry.
        ClanMembersActivity members = leaderChooses(main, "Boris", 0);
        assertNull(read("Users/" + boris + "/clanId"));
        assertEquals(Arrays.asList("Anna"), memberNames(members));

        main = signedIn("boris@example.com", "Boris");
        click(openFromRating(main, "Cats"), R.id.enter_clan);
        main = signedIn("anna@example.com", "Anna");
        // Banning also removes the member, and adds their uid to BanList.
        leaderChooses(main, "Boris", 1);
        assertNull(read("Users/" + boris + "/clanId"));
        assertEquals(1L, read("Clans/" + clanId + "/ClanMembers/BanList/" + boris));

        main = signedIn("boris@example.com", "Boris");
        ClanMembersActivity refused = openFromRating(main, "Cats");
        // A banned user pressing join gets the ban toast, and the clan keeps its one member.
        click(refused, R.id.enter_clan);
        assertEquals(refused.getString(R.string.activity_clan_you_have_ban), ShadowToast.getTextOfLatestToast());
        assertNull(read("Users/" + boris + "/clanId"));
        assertEquals(1, map(read("Clans/" + clanId + "/ClanMembers/All")).size());
    }

    /** The members screen keeps its clan through a rotation, and closes when it has none. */
    @Test
    public void membersScreenRotatesAndClosesWithoutClan() {
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        giveDiamonds(10_000);
        createClan(main, "Cats", "We sum", false);
        tabView(main, R.id.clan_members).performClick();
        // Built with its own controller, so that recreate and destroy can be driven directly.
        ActivityController<ClanMembersActivity> members =
                Robolectric.buildActivity(ClanMembersActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        idle();
        // recreate saves and restores the activity; the clan and its member list must come back.
        members.recreate();
        idle();
        assertFalse(members.get().isFinishing());
        assertEquals("Cats", text(members.get(), R.id.title));
        assertEquals(Arrays.asList("Anna"), memberNames(members.get()));
        members.pause().stop().destroy();

        ClanMembersActivity.setOpenedClan(null);
        // Created with no opened clan, the activity must finish during onCreate.
        ActivityController<ClanMembersActivity> none = Robolectric.buildActivity(ClanMembersActivity.class).create();
        assertTrue(none.get().isFinishing());
        none.destroy();
    }

    /** A refused clan write hides the loading overlay and says so; the screen stays for a retry. */
    @Test
    public void refusedClanWritesLeaveTheScreenUsable() {
        NewMainActivity main = signedIn("anna@example.com", "Anna");
        giveDiamonds(10_000);
        createClan(main, "Cats", "We sum", false);
        // From here on, every write under Clans is refused.
        FirebaseDatabase.denyAccess("Clans");

        tabView(main, R.id.description).performClick();
        idle();
        fragment(main, ClanDescriptionFragment.class).getView().findViewById(R.id.change_layout).performClick();
        idle();
        CreateClanActivity edit = follow(main);
        ((EditText) edit.findViewById(R.id.clan_name)).setText("Dogs");
        click(edit, R.id.create_clan);
        System.out.println("Screen: " + shot(edit, "clan-edit-refused"));
        assertRefused(edit);
        // The local ClanInfo keeps the old name, since the write never landed.
        assertEquals("Cats", Base.getClanInfo().getName());

        main = signedIn("boris@example.com", "Boris");
        giveDiamonds(10_000);
        CreateClanActivity create = createClan(main, "Mice", "We hide", false);
        // Creation is refused as well: no clanId is written and no diamonds are taken.
        assertRefused(create);
        assertNull(read("Users/" + Base.getUser().getId() + "/clanId"));
        assertEquals(10_000L, read("Users/" + Base.getUser().getId() + "/diamondCount"));
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static void assertRefused(CreateClanActivity screen) {
        // After a refusal the screen stays usable: the loading overlay is gone, the check-internet
        // toast shows, and the activity is not finishing.
        assertEquals(View.GONE, screen.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(screen.getString(R.string.activity_create_clan_check_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** A fresh start of the app (as after a restart of the process) signed in as this account. */
    private static NewMainActivity signedIn(String email, String name) {
        // Only when someone is signed in: signs out, clears the user and clan, releases the event
        // manager's two clan loaders when present, and clears the clan kept by the members screen.
        if (Base.getUser() != null) {
            FirebaseAuth.getInstance().signOut();
            Base.setUser(null);
            Base.setClan(null);
            if (Base.getEventManager().userClanIdLoader != null) Base.getEventManager().userClanIdLoader.release();
            if (Base.getEventManager().clanMemberListIdsLoader != null) Base.getEventManager().clanMemberListIdsLoader.release();
            ClanMembersActivity.setOpenedClan(null);
        }
        // The app then starts as a fresh launch, signs in, and opens the Clan tab.
        NewMainActivity main = startApp();
        signIn(main, email, name);
        closeInvitation(main);
        tab(main);
        return main;
    }

    private static void closeInvitation(NewMainActivity main) {
        Fragment invitation = fragment(main, EnterInvitationFragment.class);
        // The invitation does not appear on every sign-in, so its absence is allowed.
        if (invitation != null) {
            invitation.getView().findViewById(R.id.close).performClick();
            idle();
        }
    }

    private static void tab(NewMainActivity main) {
        click(main, R.id.tab_3_layout);
    }

    private static View tabView(NewMainActivity main, int id) {
        // Views are looked up inside the clan fragment's view, which the main activity hands out
        // through getClanFragment.
        return main.getClanFragment().getView().findViewById(id);
    }

    private static String tabText(NewMainActivity main, int id) {
        return ((TextView) tabView(main, id)).getText().toString();
    }

    /**
     * Adds to the local balance, saves it, then idles so the write lands before the next step
     * reads it.
     */
    private static void giveDiamonds(int count) {
        Base.getUser().addDiamond(count);
        Base.getUser().saveDiamondCountToDatabase();
        idle();
    }

    private static CreateClanActivity createClan(NewMainActivity main, String name, String description, boolean isPrivate) {
        tabView(main, R.id.create_clan).performClick();
        CreateClanActivity create = follow(main);
        ((EditText) create.findViewById(R.id.clan_name)).setText(name);
        ((EditText) create.findViewById(R.id.clan_description)).setText(description);
        RecyclerView flags = create.findViewById(R.id.flag_icon_list);
        // Index 2 is the third flag, which is stored as flagIcon 2; the row must be laid out for
        // getChildAt to reach it.
        flags.getChildAt(2).findViewById(R.id.icon).performClick();
        // The private type is clicked only on request; otherwise the screen's default type stays.
        if (isPrivate) click(create, R.id.private_type);
        click(create, R.id.create_clan);
        return create;
    }

    /** From the signed-in user's Clan tab: join clan, then the clan of this name in the rating. */
    private static ClanMembersActivity openFromRating(NewMainActivity main, String name) {
        tabView(main, R.id.join_clan).performClick();
        ClanRatingActivity rating = follow(main);
        RecyclerView list = rating.findViewById(R.id.recycler_view);
        // Only rows that are laid out are searched; a clan further down is not found and fails the
        // test.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.performClick();
                idle();
                return follow(rating);
            }
        }
        throw new AssertionError("no clan " + name);
    }

    /** The leader opens the members from the Clan tab and picks a menu item on a member's row. */
    private static ClanMembersActivity leaderChooses(NewMainActivity main, String member, int item) {
        tabView(main, R.id.clan_members).performClick();
        ClanMembersActivity members = follow(main);
        RecyclerView list = members.findViewById(R.id.recycler_view);
        // The row index is taken from the adapter's member order, so that order must match the
        // rows on screen.
        list.getChildAt(memberNames(members).indexOf(member)).performClick();
        idle();
        // The menu is the latest PopupWindow shown in the app, and picking an item must dismiss
        // it.
        PopupWindow popup = shadowOf((Application) context()).getLatestPopupWindow();
        RecyclerView menu = popup.getContentView().findViewById(R.id.recycler_view);
        menu.getChildAt(item).performClick();
        idle();
        assertFalse(popup.isShowing());
        return members;
    }

    private static List<String> memberNames(ClanMembersActivity members) {
        List<String> names = new ArrayList<>();
        // Names come from the adapter's member data, not from the row views.
        for (ClanMember member : ((ClanMemberAdapter) ((RecyclerView) members.findViewById(R.id.recycler_view)).getAdapter()).getMembers()) {
            names.add(member.getName());
        }
        return names;
    }

    private static <T extends Fragment> T fragment(NewMainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of the given type in the activity's manager, or null when there
            // is none.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    private static void assertPanel(NewMainActivity main, int shown) {
        for (int id : new int[]{R.id.non_auth_layout, R.id.auth_without_clan, R.id.auth_with_clan}) {
            // Exactly one of the three panels is visible; the other two must be gone.
            assertEquals(id == shown ? View.VISIBLE : View.GONE, tabView(main, id).getVisibility());
        }
        // The clan rating and members buttons are for signed-in users only.
        assertEquals(shown == R.id.non_auth_layout ? View.GONE : View.VISIBLE,
                tabView(main, R.id.bottom_button_panel).getVisibility());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String onlyClanId() {
        Map<String, Object> clans = map(read("Clans"));
        // Fails unless exactly one clan exists, then returns its key.
        assertEquals(1, clans.size());
        return clans.keySet().iterator().next();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(Object value) {
        // A missing node fails here, before the cast; nodes with children come back as a Map of
        // key to value.
        assertNotNull(value);
        return (Map<String, Object>) value;
    }
}
