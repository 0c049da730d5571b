/*
 * Shows one clan's page: its name, a shortened description, star and cup totals, the member count
 * against the cap, a member list sorted by score, and a button whose role depends on the user's
 * standing. The clan comes in through the static openedClan, which the caller sets before starting
 * the screen; onCreate closes the screen if it is missing. Member names load in the background and
 * reach the list adapter one at a time through onNameLoaded. Leaders can tap another member to
 * kick or ban them. Each ClanMemberManager call shows the loading overlay, and its callback hides
 * it again.
 */
package com.jalvitra.sumary.past.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.ClanMemberAdapter;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.Clan.ClanMember;
import com.jalvitra.sumary.past.Components.Clan.UserClanIdLoader;
import com.jalvitra.sumary.past.Components.Managers.ClanMemberManager;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Loaders.NameLoader;
import com.jalvitra.sumary.past.Interfaces.NameLoadingListener;
import com.jalvitra.sumary.past.ui.Elements.PopupMenu.MenuItem;
import com.jalvitra.sumary.past.ui.Elements.PopupMenu.PopupMenu;
import com.jalvitra.sumary.past.ui.Fragments.ClanDescriptionFragment;

import java.util.ArrayList;

public class ClanMembersActivity extends AppCompatActivity implements NameLoadingListener {
    /**
     * Shared by every instance and read by most init methods, so it must be set through
     * setOpenedClan before the activity starts; onDestroy clears it.
     */
    public static Clan openedClan;
    private NameLoader nameLoader;
    private ClanMemberManager clanMemberManager;
    private UserClanIdLoader userClanIdLoader;

    public static void setOpenedClan(Clan clan){
        openedClan = clan;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_members);


        // initComponents must run before checkMemberLoading, which uses the nameLoader it creates.
        initComponents();
        checkMemberLoading();
        // checkMemberLoading has already called finish when the clan is missing; returning here
        // keeps the interface code from dereferencing a null clan.
        if (openedClan == null){
            return;
        }
        hideProgress();
        initInterface();

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the whole interface on every start, so returning to the screen shows current
        // clan data; on first launch this runs right after the build in onCreate.
        initInterface();
    }

    private void initComponents() {
        String userId = Base.getUser().getId();
        nameLoader = new NameLoader();
        clanMemberManager = new ClanMemberManager(this);
        userClanIdLoader = new UserClanIdLoader(userId, null);
        startUserClanIdLoader();
    }

    private void startUserClanIdLoader(){
        // The callback closes the screen when the loader reports no clan id for the current user;
        // any other id leaves it open.
        userClanIdLoader.start(clanId -> {
            if (clanId == null){
               finish();
            }
        });
    }

    /**
     * Order matters: initEnterButton reads the adapter that initMemberList sets on the recycler
     * view.
     */
    private void initInterface(){
        initBackButton();
        initMemberList();
        initProgressBar();
        initClanName();
        initDescription();
        initStatisticLayout();
        initEnterButton();
    }

    private void checkMemberLoading(){
        if (openedClan == null){
            finish();
        }
        else if (!openedClan.isMemberNamesLoaded()){
            // Gathers each member's user id and asks the loader for their names, with this
            // activity as listener.
            ArrayList<String> userIds = new ArrayList<>();
            ArrayList<ClanMember> members = openedClan.getMembers();
            for (int i = 0; i < members.size(); i++) {
                userIds.add(members.get(i).getUserId());
            }
            nameLoader.loadNames(userIds, this);
        }
    }

    private void initMemberList(){
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // Stores the sorted list back on the clan, so the adapter and later showMenu lookups by
        // position use the same order.
        openedClan.setMembers( selectionSort(openedClan.getMembers()) );
        ArrayList<ClanMember> members = openedClan.getMembers();
        ClanMemberAdapter adapter = new ClanMemberAdapter(members);
        adapter.setClickListener((view, position) -> {
            // Only users for whom isMemberLeaderOfClan accepts TYPE_LEADER get the kick and ban
            // menu; for others a tap does nothing.
            if(isUserLeader(ClanMember.TYPE_LEADER)){
                showMenu(view, position);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Orders members by stars plus cups, highest first, working on a copy of the list. The inner
     * loop scans the whole list from index 0 and swaps whenever an entry scores lower than the one
     * at i, and min tracks the value now at i. Trace with scores [1,3,2]: at i=1, positions 0 and
     * 1 swap, giving [3,1,2]; at i=2, positions 1 and 2 swap, giving [3,2,1]. Equal scores are
     * never swapped, and each swap stores new ClanMember objects built from the moved entries.
     */
    private ArrayList<ClanMember> selectionSort(ArrayList<ClanMember> clanMembers){
        ArrayList<ClanMember> sortedArray = new ArrayList<>(clanMembers);
        for (int i = 0; i < sortedArray.size(); i++){
            int min = sortedArray.get(i).getStarCount() + sortedArray.get(i).getCupCount();
            for (int j = 0; j < sortedArray.size(); j++){
                int curNum = sortedArray.get(j).getStarCount() + sortedArray.get(j).getCupCount();
                if (curNum < min){
                    ClanMember tmp = new ClanMember(sortedArray.get(j));
                    sortedArray.set(j, new ClanMember(sortedArray.get(i)) );
                    sortedArray.set(i, tmp);
                    min = curNum;
                }
            }
        }
        return sortedArray;
    }

    private void showMenu(View view, int position){
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ClanMemberAdapter adapter = (ClanMemberAdapter) recyclerView.getAdapter();
        ClanMember selectedMember = adapter.getMembers().get(position);
        String clanId = openedClan.getClanInfo().getId();
        // A leader cannot open the menu on their own row.
        if (selectedMember.getUserId().equals(Base.getUser().getId())){
            return;
        }
        // The handler below matches the index of the picked item to the order these items are
        // added in: 0 kicks, 1 bans.
        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(new MenuItem(getString(R.string.activity_clan_exclude), R.drawable.ic_close, android.R.color.white,
                android.R.color.white, new int[]{8,8,8,8}));
        menuItems.add(new MenuItem(getString(R.string.activity_clan_ban), R.drawable.ic_ban, android.R.color.transparent,
                android.R.color.white, new int[]{5,5,5,5}));
        PopupMenu menu = new PopupMenu(this);
        menu.setBackgroundColor(R.color.colorGray4);
        menu.showPopup(view, menuItems, item -> {
            if (item == 0){
               showProgress();
               clanMemberManager.kickUser(clanId, selectedMember.getUserId(), new ClanMemberManager.OnMemberRemoved() {
                   @Override
                   public void onMemberRemoved(String clanId, String userId) {
                       // Removes the row by the member's user id, then clears the overlay shown
                       // before the request.
                       adapter.removeMemberFromList(selectedMember.getUserId());
                       hideProgress();
                   }
               });
            }
            else if (item == 1){
                showProgress();
                clanMemberManager.banUser(clanId, selectedMember.getUserId(), new ClanMemberManager.OnMemberRemoved() {
                    @Override
                    public void onMemberRemoved(String clanId, String userId) {
                        adapter.removeMemberFromList(selectedMember.getUserId());
                        hideProgress();
                    }
                });
            }
            // The menu closes as soon as an item is picked, without waiting for the request; the
            // loading overlay covers that wait.
            menu.hide();
        });
    }

    /**
     * Clan.MAX_COUNT_CLAN_MEMBERS (40) is the member cap, the same limit the join button checks.
     * For example, 25 members show "25/40" with the bar at 25 of 40.
     */
    final void initProgressBar(){
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        TextView progress = findViewById(R.id.progress_text);
        int memberCount = openedClan.getMembersCount();
        progress.setText(String.valueOf(memberCount) + "/" + String.valueOf(Clan.MAX_COUNT_CLAN_MEMBERS));
        progressBar.setProgress(memberCount);
        progressBar.setMax(Clan.MAX_COUNT_CLAN_MEMBERS);
    }


    private void initBackButton(){
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> finish());
    }

    private void initDescription(){
        TextView description = findViewById(R.id.description);
        ConstraintLayout moreLayout = findViewById(R.id.open_description);
        String descriptionText = openedClan.getClanInfo().getDescription();
        // A description over 80 characters shows its first 80 plus "..." and reveals the layout
        // that opens the full text. A 120-character text shows 80, while one of exactly 80 shows
        // whole with the layout hidden.
        if (descriptionText.length() > 80){
            descriptionText = descriptionText.substring(0, 80) + "...";
            moreLayout.setVisibility(View.VISIBLE);
        }
        else{
            moreLayout.setVisibility(View.GONE);
        }
        description.setText(descriptionText);
        moreLayout.setOnClickListener(view -> {
            openDescriptionFragment();
        });
    }

    private void openDescriptionFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        ClanDescriptionFragment clanDescriptionFragment = new ClanDescriptionFragment(fragmentManager);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Adding the fragment to the back stack makes Back close the description first instead of
        // leaving the activity.
        fragmentTransaction.addToBackStack("clanDescriptionFragment");
        fragmentTransaction.add(R.id.frame_layout, clanDescriptionFragment).commit();
    }

    private void initClanName(){
        Clan clan = openedClan;
        TextView clanName = findViewById(R.id.title);
        clanName.setText(clan.getClanInfo().getName());
    }

    private void initStatisticLayout(){
        TextView star_count = findViewById(R.id.star_count);
        TextView cup_count = findViewById(R.id.cup_count);
        Clan clan = openedClan;
        star_count.setText(String.valueOf(clan.getClanStarCount()));
        cup_count.setText(String.valueOf(clan.getClanCupCount()));
    }

    /**
     * Branches are tested in order, so membership in this clan wins over every other state.
     * Members get a leave button, users for whom isInClan is true get no button, and clans of type
     * 0 get a request button. In every other case the button either joins or reports no room,
     * depending on isClanFullMembers. Visibility is reset to VISIBLE first because an earlier
     * rebuild may have hidden the button.
     */
    final void initEnterButton(){
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ClanMemberAdapter adapter = (ClanMemberAdapter) recyclerView.getAdapter();
        ConstraintLayout enterButton = findViewById(R.id.enter_clan);
        TextView enterButtonText = findViewById(R.id.enter_clan_text);
        ImageView enterButtonBackground = findViewById(R.id.enter_clan_background);
        Clan clan = openedClan;
        User user = Base.getUser();
        String ownerId = Base.getUser().getId();
        String clanId = clan.getClanInfo().getId();
        enterButton.setVisibility(View.VISIBLE);
        if (clan.isMemberInClan(ownerId)){
            enterButtonText.setText(R.string.activity_clan_exit);
            enterButtonBackground.setColorFilter(getResources().getColor(R.color.colorRed2));
            enterButton.setOnClickListener(v->{
                showProgress();
                clanMemberManager.exitClan(clanId, ownerId, new ClanMemberManager.OnMemberRemoved() {
                    @Override
                    public void onMemberRemoved(String clanId, String userId) {
                        adapter.removeMemberFromList(userId);
                        // Leaving closes the screen once the manager reports the removal.
                        finish();
                        hideProgress();
                    }
                });
            });
        }
        else if (Base.getUser().isInClan()){
            enterButton.setVisibility(View.GONE);
        }
        else if (clan.getClanInfo().getClanType() == 0){
            enterButtonText.setText(R.string.activity_clan_send_a_request);
            enterButtonBackground.setColorFilter(getResources().getColor(R.color.colorGray3));
            enterButton.setOnClickListener(v->{
                clanMemberManager.sendEnterRequest(clanId, ownerId);
                Toast.makeText(this, R.string.activity_clan_request_send, Toast.LENGTH_SHORT).show();
            });
        }

        else if (!clan.isClanFullMembers()){
            enterButtonText.setText(R.string.activity_clan_join);
            enterButtonBackground.setColorFilter(getResources().getColor(R.color.colorGreen1));
            enterButton.setOnClickListener(v->{
                // Rechecks the cap at tap time, because the clan's count can differ from when the
                // button was built; at the cap the tap does nothing.
                if (openedClan.getMembersCount() < Clan.MAX_COUNT_CLAN_MEMBERS) {
                    showProgress();
                    clanMemberManager.enterClan(clan, user, new ClanMemberManager.OnMemberEnterClan() {
                        @Override
                        public void onMemberEnter(Clan clan, User user, boolean ban) {
                            if (!ban) {
                                // On success the clan records the user, and the bar and this
                                // button are rebuilt from the updated clan. A ban leaves
                                // membership unchanged and only shows a message.
                                clan.setUserMemberOfClan(clanId, user);
                                initProgressBar();
                                initEnterButton();
                            } else {
                                Toast.makeText(getBaseContext(), R.string.activity_clan_you_have_ban, Toast.LENGTH_SHORT).show();
                            }
                            hideProgress();
                        }
                    });
                }
            });
        }
        else if (clan.isClanFullMembers()){
            enterButtonText.setText(R.string.activity_clan_no_place);
            enterButtonBackground.setColorFilter(getResources().getColor(R.color.colorGray3));
            // Clearing the listener stops a join handler set by an earlier rebuild from firing on
            // a full clan.
            enterButton.setOnClickListener(null);
        }
    }


    @Override
    public void onNameLoaded(String userId, String name) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ClanMemberAdapter adapter = (ClanMemberAdapter) recyclerView.getAdapter();
        // The adapter is null if a name arrives before initMemberList has set one, and that name
        // is then dropped.
        if (adapter != null) {
            adapter.setUserName(userId, name);
        }
    }

    private boolean isUserLeader(int minLeadType){
        String userId = Base.getUser().getId();
        return openedClan.isMemberLeaderOfClan(userId, minLeadType);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static clan keeps the next opening from showing a stale clan. A screen
        // recreated for a configuration change still needs it.
        if (!isChangingConfigurations()){
            openedClan = null;
        }
        userClanIdLoader.release();
    }

    private void showProgress(){
        findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
    }
    
    final void hideProgress(){
        findViewById(R.id.loading_progress).setVisibility(View.GONE);
    }

}
