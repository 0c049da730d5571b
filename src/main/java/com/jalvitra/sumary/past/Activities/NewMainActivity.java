/*
 * Runs the app's main screen and drives its start-up sequence. onCreate applies the language
 * setting, builds the managers and widgets, then loads remote configuration. Two config listeners
 * share one flag: if either sees technical works or an unsupported version, it shows a blocking
 * fragment and stops the sequence; otherwise, once all config is loaded, authorization starts.
 * AuthManager callbacks switch the bottom loading panel text, and onAuthCompleted notifies the
 * three tab fragments, loads the clan, registers live clan listeners, handles achievements and
 * settles pending multiplayer games. The current user and clan live in static Base state that
 * these callbacks read and replace, and overlay fragments are added into R.id.frame_layout.
 */
package com.jalvitra.sumary.past.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.NewMainActivity.MainActivityPagerAdapter;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.Clan.ClanInfo;
import com.jalvitra.sumary.past.Components.Clan.ClanMember;
import com.jalvitra.sumary.past.Components.Clan.UserClanIdLoader;
import com.jalvitra.sumary.past.Components.Game.MultiplayerGameManager;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.Components.Managers.AuthManager;
import com.jalvitra.sumary.past.Components.Managers.LanguageManager;
import com.jalvitra.sumary.past.Components.Managers.MainFragmentManager;
import com.jalvitra.sumary.past.Components.Managers.ReviewManager;
import com.jalvitra.sumary.past.Components.MultiplayerGame;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Loaders.AchievementLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.ClanLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.ClanMemberListIdsLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.Config.ConfigLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.FirebaseLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer.CountOfCompletedLevelLoader;
import com.jalvitra.sumary.past.DataSource.Loaders.Multiplayer.MultiplayerGameListLoader;
import com.jalvitra.sumary.past.Interfaces.ClanLoaderListener;
import com.jalvitra.sumary.past.Interfaces.IAchievementLoaderEvents;
import com.jalvitra.sumary.past.Interfaces.IAuthEvents;
import com.jalvitra.sumary.past.Packages.ReferralSystem.UI.EnterInvitationFragment;
import com.jalvitra.sumary.past.Packages.ReferralSystem.UI.InvitationFragment;
import com.jalvitra.sumary.past.ui.Fragments.ClanDescriptionFragment;
import com.jalvitra.sumary.past.ui.Fragments.GooglePlayUpdateFragment;
import com.jalvitra.sumary.past.ui.Fragments.ReviewsFragment;
import com.jalvitra.sumary.past.ui.Fragments.TechnicalWorkFragment;
import com.jalvitra.sumary.past.ui.MainActivity.BottomLoadingPanel;
import com.jalvitra.sumary.past.ui.MainActivity.UserInfoPanel;
import com.jalvitra.sumary.past.ui.MultiplayerActivity.Fragments.MultiplayerCodeFragment;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainBottomSheet;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.ClanFragment;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.PlayFragment;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.RatingFragment;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainTabLayout;
import com.jalvitra.sumary.past.ui.NewMainActivity.PlanetsLayout;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registers itself as the listener for auth, achievement, clan and multiplayer game list events,
 * so each of those loaders calls back into the methods below.
 */
public class NewMainActivity extends AppCompatActivity implements IAuthEvents, IAchievementLoaderEvents,
        ClanLoaderListener, MultiplayerGameListLoader.GameListLoaderListener {

    /**
     * Besides logging, this value is passed as an argument to Base.isFirstRun and
     * Base.setFirstRun, so changing it changes what those calls receive.
     */
    private final String TAG = "MainActivity";

    /**
     * Created in initConfigLoader during initComponents and started later by startConfigLoader, so
     * it must exist before onCreate reaches startConfigLoader.
     */
    private ConfigLoader configLoader;
    private AuthManager authManager;
    private PlanetsLayout planetsLayout;
    /**
     * Created lazily by showBottomLoadingPanel; startConfigLoader shows it during onCreate, so it
     * exists before any config or auth callback calls hide on it.
     */
    private BottomLoadingPanel bottomLoadingPanel;
    private MainTabLayout mainTabLayout;
    private MainBottomSheet mainBottomSheet;
    /**
     * Holds the tab fragments; getRatingFragment, getPlayFragment and getClanFragment all read
     * them through this adapter.
     */
    private MainActivityPagerAdapter viewPagerAdapter;
    private AchievementManager achievementManager;
    /**
     * Created only in initMultiplayerGameLoader, which runs at the end of onAuthCompleted once a
     * user exists.
     */
    private MultiplayerGameListLoader multiplayerGameLoader;
    private MainFragmentManager mainFragmentManager;
    private LanguageManager languageManager;
    private ClanLoader clanLoader;
    private UserInfoPanel userInfoPanel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView so the layout is inflated after the language configuration
        // has been updated.
        initLanguageManager();

        setContentView(R.layout.activity_new_main);

        // Must precede initInterface, because initViewPager reads the fragments from
        // mainFragmentManager, which is created here.
        initComponents();

        initInterface();

        // Comes last because it needs configLoader from initComponents and the view pager from
        // initInterface, whose current item sets the loading panel offset.
        startConfigLoader();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // On every start, a signed-in user gets the info panel and achievement badge refreshed,
        // while no user hides the panel.
        User user = Base.getUser();

        if (user != null) {

                // Handler() binds to the current thread's looper, so the runnable runs on the main
                // thread 300 ms later; it re-reads Base.getUser() at that time instead of reusing
                // the local variable.
                new Handler().postDelayed(() -> {

                    userInfoPanel.show(Base.getUser());

                    String userId = Base.getUser().getId();
                    // Counts unreceived achievements from the locally saved copy, so no network
                    // load is needed here.
                    ArrayList<Achievement> achievements = achievementManager.getAchievementsLocaly(userId);
                    int countNonReceived = achievementManager.getCountNonReceivedAchievements(achievements);
                    getPlayFragment().setProfileNotification(countNonReceived);

                },300);


            // Runs immediately, not inside the delayed block, so the clan tab refreshes before the
            // user panel appears.
            getClanFragment().onUpdate();
        } else {
            userInfoPanel.hide();
        }

        // Checked on every onStart, so the review fragment can appear whenever ReviewManager
        // reports it is needed.
        if (ReviewManager.needShowReviewFragment()) {
            showReviewFragment();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
    }

    private void initInterface() {
        // The order matters: the view pager's scroll listener uses mainTabLayout and
        // mainBottomSheet, and the bottom sheet callback uses planetsLayout, so all three are
        // built before initViewPager.
        initPlanetsLayout();
        initMainTabs();
        initBottomSheet();
        initViewPager();

        userInfoPanel = new UserInfoPanel(this, R.id.user_info_panel);
    }

    private void initComponents() {
        // Creates the auth manager, achievement manager, clan loader and config loader; none of
        // these touches the layout.
        initAuthManager();
        initAchievementManager();
        initClanLoader();
        initConfigLoader();

        // Built here, before initInterface, because initViewPager takes its fragment array from
        // this manager.
        mainFragmentManager = new MainFragmentManager(this);

    }


    private void initLanguageManager() {
        languageManager = new LanguageManager(this);
        languageManager.updateLanguageConfig();
    }

    private void startConfigLoader() {
        // Loading starts before the panel is shown; a listener that shows a blocking screen hides
        // this panel again.
        configLoader.load();

        showBottomLoadingPanel(getString(R.string.activity_new_main_loading_the_configuration), R.drawable.ic_cat2);
    }

    private void initConfigLoader() {
        // Stays true until a blocking screen (technical work or update) has been shown
        AtomicBoolean configLoadingState = new AtomicBoolean();
        // A new AtomicBoolean starts as false, so it is set to true before either listener can
        // read it.
        configLoadingState.set(true);

        configLoader = new ConfigLoader();
        // Example: with isTechnicalWorks true and the flag still true, the TechnicalWorkFragment
        // is added, the loading panel is hidden and the flag drops to false, so neither listener
        // starts auth afterwards. With false, auth starts only if isAllConfigLoaded already holds,
        // so whichever config listener completes last triggers initAuth.
        configLoader.setTechnicalWorkLoaderListener(new FirebaseLoader.OnLoadCompleteListener<Boolean>() {
            @Override
            public void onLoadComplete(Boolean isTechnicalWorks) {
                Log.v(TAG, "isTechnicalWorks : " + isTechnicalWorks);

                if (isTechnicalWorks && configLoadingState.get()) {
                    configLoadingState.set(false);

                    Fragment technicalWork = new TechnicalWorkFragment();

                    // Added without a back-stack entry, so pressing Back does not remove this
                    // fragment by popping the back stack.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.frame_layout, technicalWork)
                            .commit();

                    bottomLoadingPanel.hide();

                } else if (configLoader.isAllConfigLoaded() && configLoadingState.get()) {
                    authManager.initAuth();
                }
            }

        });

        // The second gate: the running version must be supported before auth can start.
        configLoader.setSupportedVersionListLoaderListener(new FirebaseLoader.OnLoadCompleteListener<ArrayList<Integer>>() {
            @Override
            public void onLoadComplete(ArrayList<Integer> list) {

                // The result comes from configLoader itself, not from the list argument passed to
                // this callback.
                boolean isCurrentVersionSupported = configLoader.isCurrentVersionSupported();
                Log.v(TAG, "isCurrentVersionSupported : " + String.valueOf(isCurrentVersionSupported));

                if (isCurrentVersionSupported) {

                    // Like the technical-work branch, this waits until all config is loaded and no
                    // blocking screen has been shown.
                    if (configLoader.isAllConfigLoaded() && configLoadingState.get()) {
                        authManager.initAuth();
                    }

                } else if (configLoadingState.get()) {
                    configLoadingState.set(false);

                    Fragment googlePlayUpdate = new GooglePlayUpdateFragment();

                    // The update fragment is added without a back-stack entry, leaving the user on
                    // this screen until the app is updated.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .add(R.id.frame_layout, googlePlayUpdate)
                            .commit();

                    bottomLoadingPanel.hide();

                }
            }
        });
    }

    private void initAuthManager() {
        // The null check keeps a single AuthManager, so repeated calls do not replace it or
        // re-register events.
        if (authManager == null) {
            authManager = new AuthManager(this);
            authManager.setEvents(this);
        }
    }

    private void initAchievementManager() {
        AchievementLoader achievementLoader = new AchievementLoader();
        // Points the loader's events at this activity, so loaded achievements arrive in
        // onAchievementsLoaded.
        achievementLoader.setEvents(this);

        achievementManager = new AchievementManager(this, achievementLoader);
    }

    private void initClanLoader() {
        clanLoader = new ClanLoader();
        // Loaded clan data comes back through onClanStartLoading, onClanInfoLoaded and
        // onClanMemberLoaded below.
        clanLoader.setLoaderListener(this);
    }

    private void initMultiplayerGameLoader() {
        // Needs Base.getUser() to be set, which onAuthCompleted guarantees before calling this;
        // results arrive in onMultiplayerGamesLoaded.
        String userId = Base.getUser().getId();

        multiplayerGameLoader = new MultiplayerGameListLoader(userId);
        multiplayerGameLoader.load(this);
    }

    private void initPlanetsLayout() {
        planetsLayout = new PlanetsLayout(this, R.id.planets_layout);
        // Starts at offset 1.0; afterwards the bottom sheet's slide offset drives this value in
        // initBottomSheet.
        planetsLayout.setOffset(1.0f);
        planetsLayout.startAnimation();
    }

    private void initMainTabs() {
        mainTabLayout = new MainTabLayout(this, R.id.tabs_layout);
    }

    private void initViewPager() {
        viewPagerAdapter = new MainActivityPagerAdapter(getSupportFragmentManager());

        ViewPager viewPager = findViewById(R.id.view_pager);
        // The tab layout is bound to the pager before the adapter is set, so it follows the pages
        // it shows.
        mainTabLayout.setViewPager(viewPager);

        Fragment[] fragments = mainFragmentManager.getFragments();
        viewPagerAdapter.setFragments(fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // Opens at index 1, the second fragment in the array from mainFragmentManager, rather than
        // the first.
        viewPager.setCurrentItem(1);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Both widgets get the raw scroll progress; for example, halfway from page 0 to
                // page 1 gives position 0 and positionOffset 0.5.
                mainTabLayout.updateTabs(position, positionOffset);
                mainBottomSheet.updateBottomSheet(position, positionOffset);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initBottomSheet() {
        mainBottomSheet = new MainBottomSheet(this, R.id.bottom_sheet);
        mainBottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // Keeps the planets animation in step with the sheet: the slide offset from the
                // callback goes straight to planetsLayout.
                planetsLayout.setOffset(slideOffset);
            }
        });
    }

    private void showReviewFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added to the back stack, so Back removes the review fragment and returns to the tabs.
        ReviewsFragment reviewsFragment = new ReviewsFragment(getSupportFragmentManager());
        transaction.addToBackStack("reviewsFragment");
        transaction.add(R.id.frame_layout, reviewsFragment).commit();
    }

    private void showBottomLoadingPanel(String text, int iconId) {
        // The panel is reused across calls; only the text and icon change each time it is shown.
        if (bottomLoadingPanel == null) {
            bottomLoadingPanel = new BottomLoadingPanel(this, R.id.bottom_loading_panel);
        }

        BottomLoadingPanel.Info bottomPanelInfo = new BottomLoadingPanel.Info(text, iconId);
        ViewPager viewPager = findViewById(R.id.view_pager);

        // The panel is placed above the bottom sheet's tab height for the page now in view, so its
        // position follows the current tab.
        float offset = MainBottomSheet.getTabHeight(viewPager.getCurrentItem());
        bottomLoadingPanel.show(bottomPanelInfo, offset);
    }


    @Override
    public void onStartAuth() {
        Log.v(TAG, "onStartAuth");

        // Replaces the configuration-loading text with the authorization step, reusing the same
        // panel.
        showBottomLoadingPanel(getString(R.string.activity_new_main_authorization), R.drawable.ic_cat2);
    }

    @Override
    public void onStartLoadingUserData() {
        Log.v(TAG, "onStartLoadingUserData");

        // Updates the same loading panel for the step after sign-in, when user data is being
        // fetched.
        showBottomLoadingPanel(getString(R.string.activity_new_main_load_user_data), R.drawable.ic_cat2);
    }

    @Override
    public void onAuthCompleted(User user) {
        Log.v(TAG, "onAuthCompleted");

        // All three tab fragments are told about the sign-in before the loading panel is hidden.
        getRatingFragment().onAuthCompleted();
        getPlayFragment().onAuthCompleted();
        getClanFragment().onAuthCompleted();

        bottomLoadingPanel.hide();
        userInfoPanel.show(Base.getUser());

        // The clan is loaded only when the user already belongs to one; otherwise the clan-id
        // listener below catches a later join.
        boolean isInClan = user.isInClan();
        if (isInClan) {
            String clanId = user.getClanId();
            clanLoader.loadClan(clanId);
        }

        // Always registered, in or out of a clan, so joining or leaving later is observed live.
        addClanIdLoader();

        String userId = user.getId();
        // On a first run achievements come from the remote loader and onAchievementsLoaded saves
        // them and marks the run; later runs read the saved copy in the else branch.
        boolean isFirstRun = Base.isFirstRun(this, userId, TAG);

        if (isFirstRun) {

            achievementManager.loadAchievementForUser(user);

            Log.v(TAG, "isFirstRun : true");

            boolean isInviteCodeUsed = user.isInviteCodeUsed();
            Log.v(TAG, "isInviteCodeUsed : " + String.valueOf(isInviteCodeUsed));

            // The invitation entry fragment is added without a back-stack entry and only for users
            // who have not yet used an invite code.
            if (!isInviteCodeUsed) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment enterInvitationFragment = new EnterInvitationFragment(fragmentManager, user, true);

                fragmentManager.beginTransaction()
                        .add(R.id.frame_layout, enterInvitationFragment)
                        .commit();
            }
        } else {
            ArrayList<Achievement> achievements = achievementManager.getAchievementsLocaly(userId);
            int countNonReceived = achievementManager.getCountNonReceivedAchievements(achievements);
            getPlayFragment().setProfileNotification(countNonReceived);
        }

        // Runs on every completed sign-in, after the first-run handling, to settle any unfinished
        // multiplayer games.
        initMultiplayerGameLoader();
    }

    @Override
    public void onAuthCanceled() {
        Log.v(TAG, "onAuthCanceled");
        // Each failure path only hides the loading panel; the user panel and tabs stay as they
        // were.
        bottomLoadingPanel.hide();
    }

    @Override
    public void onUserNonAuth() {
        bottomLoadingPanel.hide();
    }

    @Override
    public void onAuthError(String errorMessage) {
        Log.v(TAG, "onAuthError");
        bottomLoadingPanel.hide();
    }

    public void startAuth() {
        // Guarded because this is public and may be called from outside; authManager is set during
        // onCreate.
        if (authManager != null) {
            authManager.startAuth();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google sign-in request code is forwarded; other results are handled by the
        // superclass call alone.
        if (requestCode == AuthManager.GOOGLE_SIGN_REQUEST) {
            authManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onAchievementsLoaded(ArrayList<Achievement> achievements) {
        String userId = Base.getUser().getId();
        // Saved under the current user's id, matching how getAchievementsLocaly reads them in
        // onStart and onAuthCompleted.
        achievementManager.saveAchievementsLocaly(achievements, userId);

        int countNonReceived = achievementManager.getCountNonReceivedAchievements(achievements);
        getPlayFragment().setProfileNotification(countNonReceived);

        // Marked after saving, so the next sign-in reads achievements locally instead of loading
        // them again.
        Base.setFirstRun(this, userId, TAG);
    }

    public void openInvitationFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // A back-stack listener is registered on each call to this method, and it only logs
        // changes.
        fragmentManager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Log.v(TAG, "onBackStackChanged");
            }
        });

        User user = Base.getUser();
        // Uses the current Base user; the fragment is added to the back stack so Back closes it.
        Fragment invitationFragment = new InvitationFragment(getSupportFragmentManager(), user);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("InvitationFragment");
        transaction.add(R.id.frame_layout, invitationFragment);
        transaction.commit();
    }

    public void onUserDataChanged() {
        // Redraws the user panel from whatever Base.getUser() holds at the time of the call.
        userInfoPanel.show(Base.getUser());
    }

    // Функции по работе с вкладками

    public RatingFragment getRatingFragment() {
        // Each tab getter reads the adapter, so callers see the same fragment instances that the
        // view pager shows.
        return viewPagerAdapter.getRatingFragment();
    }

    public PlayFragment getPlayFragment() {
        return viewPagerAdapter.getPlayFragment();
    }

    public ClanFragment getClanFragment() {
        return viewPagerAdapter.getClanFragment();
    }


    // Колбэки клана

    @Override
    public void onClanStartLoading() {
        // Replaces the shared clan with an empty Clan object, which onClanInfoLoaded and
        // onClanMemberLoaded then fill in.
        Base.setClan(new Clan());
        getClanFragment().onClanStartLoading();
    }

    /**
     * No action is taken when clan loading finishes; the per-part callbacks already update the UI.
     */
    @Override
    public void onClanLoadingFinish(String clanId) { }

    @Override
    public void onClanInfoLoaded(ClanInfo clanInfo, String clanId) {
        Log.v(TAG, "onClanInfoLoaded");

        String id = clanInfo.getId();
        Log.v(TAG, "clanId : " + id);

        String name = clanInfo.getName();
        Log.v(TAG, "clanName : " + name);

        Log.v(TAG, "clanType : " + String.valueOf(clanInfo.getClanType()));

        // Writes into the Clan object created by onClanStartLoading, then lets the clan tab
        // redraw.
        Base.getClan().setClanInfo(clanInfo);
        getClanFragment().onClanInfoLoaded();
    }

    @Override
    public void onClanMemberLoaded(ArrayList<ClanMember> members, String clanId) {
        Log.v(TAG, "onClanMemberLoaded");

        // This loop only logs each member's id, stars and cups; it does not change the list.
        for (int i = 0; i < members.size(); i++) {
            ClanMember clanMember = members.get(i);

            String userId = clanMember.getUserId();
            Log.v(TAG, "id : " + userId);

            int starCount = clanMember.getStarCount();
            Log.v(TAG, "starCount : " + String.valueOf(starCount));

            int cupCount = clanMember.getCupCount();
            Log.v(TAG, "cupCount : " + String.valueOf(cupCount));

        }

        // Members are stored before the count listener starts, because that listener compares
        // against Base.getClan().getMembersCount().
        Base.getClan().setMembers(members);

        addClanMemberCountListener(clanId);

        getClanFragment().onClanMembersLoaded();
    }

    public void openMultiplayerCodeFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Added to the back stack under its own name, so Back removes the code fragment.
        Fragment multiplayerCodeFragment = new MultiplayerCodeFragment(getSupportFragmentManager());
        transaction.addToBackStack("multiplayerCodeFragment");
        transaction.add(R.id.frame_layout, multiplayerCodeFragment).commit();
    }


    @Override
    public void onMultiplayerGamesLoaded(ArrayList<MultiplayerGame> games) {
        checkMultiplayerGames(games);
    }

    private void checkMultiplayerGames(ArrayList<MultiplayerGame> games) {

        // An empty list returns at once; otherwise each game is settled in turn.
        if (games.size() == 0)
            return;

        for (int i = 0; i < games.size(); i++) {
            MultiplayerGame game = games.get(i);
            checkMultiplayerGame(game);
        }
    }

    /**
     * Settles one game by its result: no enemy, or no result, only clears the game data; victory
     * adds and lose removes a random number of cups, saves them and clears; none asks the server
     * for the enemy's status. A value that matches none of these branches leaves the game
     * untouched.
     */
    private void checkMultiplayerGame(MultiplayerGame game) {
        String userId = Base.getUser().getId();
        String gameId = game.getGameId();

        if (game.getEnemyId() == null) {
            MultiplayerGameManager.clearGameData(gameId, userId);
        } else {

            if (game.getGameResult() == null) {
                MultiplayerGameManager.clearGameData(gameId, userId);
            } else if (game.getGameResult() == MultiplayerGame.GameResult.victory) {
                int cupCountToBoost = MultiplayerGameManager.getRandomCupCount();
                Base.getUser().addCupCount(cupCountToBoost);
                Base.getUser().saveCupCountToDatabase();
                MultiplayerGameManager.clearGameData(gameId, userId);
            } else if (game.getGameResult() == MultiplayerGame.GameResult.lose) {
                int cupCountToBoost = MultiplayerGameManager.getRandomCupCount();
                Base.getUser().removeCupCount(cupCountToBoost);
                Base.getUser().saveCupCountToDatabase();
                MultiplayerGameManager.clearGameData(gameId, userId);
            } else if (game.getGameResult() == MultiplayerGame.GameResult.none) {
                String enemyId = game.getEnemyId();

                // Reads the enemy's status once from
                // Multiplayer/StartedGames/ByUsers/enemyId/gameId/userStatus instead of keeping a
                // live listener.
                FirebaseDatabase.getInstance().getReference("Multiplayer")
                        .child("StartedGames")
                        .child("ByUsers")
                        .child(enemyId)
                        .child(gameId)
                        .child("userStatus")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                MultiplayerGame.UserStatus enemyUserStatus = dataSnapshot.getValue(MultiplayerGame.UserStatus.class);

                                // Enemy has left the game: compare completed levels and decide the result
                                if (enemyUserStatus != MultiplayerGame.UserStatus.gameProcess) {
                                    // Local game data is cleared before the level counts are
                                    // compared, so the game is not settled again on the next load.
                                    MultiplayerGameManager.clearGameData(gameId, userId);

                                    // Own completed levels are loaded first, and only inside that
                                    // callback is the enemy's count loaded, so both numbers are in
                                    // scope for the comparison.
                                    CountOfCompletedLevelLoader.ICountOfCompletedLevelLoader countOfCompletedLevelLoaderListener =
                                            ownCompletedLevelCount -> new CountOfCompletedLevelLoader(gameId, enemyId, enemyCompletedLevelCount -> {
                                                // Example: own 5 and enemy 3 writes lose into the
                                                // enemy's gameResult and adds random cups to this
                                                // user; own 3 and enemy 5 writes victory for the
                                                // enemy and removes cups; equal counts write
                                                // standoff and leave cups unchanged.
                                                if (enemyCompletedLevelCount < ownCompletedLevelCount) {

                                                    FirebaseDatabase.getInstance().getReference("Multiplayer")
                                                            .child("StartedGames")
                                                            .child("ByUsers")
                                                            .child(enemyId)
                                                            .child(gameId)
                                                            .child("gameResult")
                                                            .setValue(MultiplayerGame.GameResult.lose);

                                                    int cupCountToBoost = MultiplayerGameManager.getRandomCupCount();
                                                    Base.getUser().addCupCount(cupCountToBoost);
                                                    Base.getUser().saveCupCountToDatabase();

                                                } else if (enemyCompletedLevelCount > ownCompletedLevelCount) {

                                                    FirebaseDatabase.getInstance().getReference("Multiplayer")
                                                            .child("StartedGames")
                                                            .child("ByUsers")
                                                            .child(enemyId)
                                                            .child(gameId)
                                                            .child("gameResult")
                                                            .setValue(MultiplayerGame.GameResult.victory);

                                                    int cupCountToBoost = MultiplayerGameManager.getRandomCupCount();
                                                    Base.getUser().removeCupCount(cupCountToBoost);
                                                    Base.getUser().saveCupCountToDatabase();

                                                } else {
                                                    FirebaseDatabase.getInstance().getReference("Multiplayer")
                                                            .child("StartedGames")
                                                            .child("ByUsers")
                                                            .child(enemyId)
                                                            .child(gameId)
                                                            .child("gameResult")
                                                            .setValue(MultiplayerGame.GameResult.standoff);
                                                }
                                            }).startOnce();

                                    new CountOfCompletedLevelLoader(gameId, userId, countOfCompletedLevelLoaderListener)
                                            .startOnce();
                                }
                            }

                            // Database errors are ignored, so the game stays unsettled and its
                            // local data is not cleared.
                            @Override
                            public void onCancelled(DatabaseError databaseError) { }
                        });
            }
        }
    }

    private void addClanMemberCountListener(String clanId) {
        // Only users in a clan get a listener; any earlier loader kept in the event manager is
        // released first so just one stays active.
        if (Base.getUser().isInClan()) {

            if (Base.getEventManager().clanMemberListIdsLoader != null)
                Base.getEventManager().clanMemberListIdsLoader.release();
            // The load-complete callback does nothing; changes are handled through the data-change
            // listener passed to start.
            Base.getEventManager().clanMemberListIdsLoader = new ClanMemberListIdsLoader(clanId, new FirebaseLoader.OnLoadCompleteListener<ArrayList<String>>() {
                @Override
                public void onLoadComplete(ArrayList<String> ids) {

                }
            });

            Base.getEventManager().clanMemberListIdsLoader.start(new FirebaseLoader.OnDataChangeListener<ArrayList<String>>() {
                @Override
                public void onDataChanged(ArrayList<String> updatedClanIds) {
                    int cuttentClanMemberCount = Base.getClan().getMembersCount();
                    int updatedClanMembersCount = updatedClanIds.size();

                    // Only counts are compared: with 5 known members, an update with 4 ids means
                    // someone left and 6 means someone joined, while equal counts, even with
                    // different ids, change nothing.
                    boolean userLeftFromClan = cuttentClanMemberCount > updatedClanMembersCount;
                    boolean userJoinedToClan = cuttentClanMemberCount < updatedClanMembersCount;

                    if (userLeftFromClan) {
                        Log.v(TAG, "кто то вышел из клана");

                        // A departure is synced only while this user is still in a clan, since the
                        // user may be the one who left.
                        if (Base.getUser().isInClan()) {
                            Base.getClan().syncCountOfUsers(updatedClanIds);
                            getClanFragment().onClanMembersLoaded();
                        }

                    } else if (userJoinedToClan) {
                        Log.v(TAG, "кто то вступил в клан");

                        Base.getClan().syncCountOfUsers(updatedClanIds);
                        getClanFragment().onClanMembersLoaded();
                    }
                }
            });
        }
    }

    private void addClanIdLoader() {
        String userId = Base.getUser().getId();

        // Releases any earlier clan-id loader so a repeat sign-in does not leave two listeners on
        // the same user.
        if (Base.getEventManager().userClanIdLoader != null)
            Base.getEventManager().userClanIdLoader.release();
        Base.getEventManager().userClanIdLoader = new UserClanIdLoader(userId, new FirebaseLoader.OnLoadCompleteListener<String>() {
            @Override
            public void onLoadComplete(String clanId) {

            }
        });

        Base.getEventManager().userClanIdLoader.start(new FirebaseLoader.OnDataChangeListener<String>() {
            @Override
            public void onDataChanged(String clanIdChanged) {

                Log.v(TAG, "clanIdChanged : " + clanIdChanged);

                // A null clan id means the user left: the member listener is released, the shared
                // clan and the user's clan id are cleared, and the clan tab shows its no-clan
                // panel.
                if (clanIdChanged == null) {

                    Log.v(TAG, "Вышел из клана");

                    Base.getEventManager().clanMemberListIdsLoader.release();

                    Base.setClan(null);
                    Base.getUser().setClanId(null);

                    getClanFragment().showAuthWithoutClanPanel();
                } else {
                    Log.v(TAG, "Вступил в клан");

                    // The new id is stored on the user before loading, so the clan load and
                    // addClanMemberCountListener, which checks isInClan, run with the user's clan
                    // id already set.
                    Base.getUser().setClanId(clanIdChanged);

                    clanLoader.loadClan(clanIdChanged);
                    addClanMemberCountListener(clanIdChanged);
                }
            }
        });
    }

    public void openDescriptionFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Added to the back stack, so Back closes the clan description and returns to the tabs.
        ClanDescriptionFragment clanDescriptionFragment = new ClanDescriptionFragment(fragmentManager);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack("clanDescriptionFragment");
        transaction.add(R.id.frame_layout, clanDescriptionFragment).commit();
    }

}
