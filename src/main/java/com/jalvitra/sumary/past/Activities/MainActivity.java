/*
 * Runs the app's home screen: it starts the ads SDK and the time offset, wires its buttons, spins
 * the rings and planets, and drives sign-in and the achievement badge. Sign-in goes through
 * AuthManager, whose progress arrives through the IAuthEvents methods; the sign-in activity result
 * is handed back via onActivityResult. After sign-in, achievements come either from
 * AchievementLoader, which answers through onAchievementsLoaded, or from local storage. The count
 * not yet received becomes the profile badge. The signed-in user is read from Base on each use,
 * and decides which buttons open screens and which start sign-in instead.
 */
package com.jalvitra.sumary.past.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.MobileAds;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.Components.Managers.AdsManager;
import com.jalvitra.sumary.past.Components.Managers.AuthManager;
import com.jalvitra.sumary.past.Components.Managers.TimeManager;
import com.jalvitra.sumary.past.Components.UserInfo.User;
import com.jalvitra.sumary.past.DataSource.Loaders.AchievementLoader;
import com.jalvitra.sumary.past.Interfaces.IAchievementLoaderEvents;
import com.jalvitra.sumary.past.Interfaces.IAuthEvents;
import com.jalvitra.sumary.past.ui.MainActivity.BottomLoadingPanel;
import com.jalvitra.sumary.past.ui.MainActivity.ButtonPanel;
import com.jalvitra.sumary.past.ui.MainActivity.SignInButton;
import com.jalvitra.sumary.past.ui.MainActivity.UserInfoPanel;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity
        implements IAuthEvents,
                   IAchievementLoaderEvents {

    private final String TAG = "MainActivity";
    /**
     * Created once by initAuthManager and kept for onActivityResult and the sign-in and play
     * buttons.
     */
    private AuthManager authManager;

    /**
     * Wrappers around layout views, built in initInterface; onStart and the auth callbacks show
     * and hide them.
     */
    private BottomLoadingPanel  bottomLoadingPanel;
    private UserInfoPanel       userInfoPanel;
    private SignInButton        signInButton;
    private ButtonPanel         buttonPanel;

    /**
     * Reads, saves and counts achievements; it is built with a loader whose events point back to
     * this activity.
     */
    private AchievementManager achievementManager;


    /***************************************************************************************************
          Listner: LifeCycle
     ***************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, AdsManager.APP_ID);
        TimeManager.loadTimeOffset();

        initInterface();
        startAnimations();
        // Components come last, so the panels built in initInterface already exist if initAuth
        // reports through the auth callbacks.
        initComponents();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (Base.getUser() != null){
            // Delayed by 300 ms, and the user is read again inside once the delay ends. Only
            // locally stored achievements are counted here; no load is started.
            new Handler().postDelayed(()->{
                userInfoPanel.show(Base.getUser());
                String userId = Base.getUser().getId();
                ArrayList<Achievement> achievements = achievementManager.getAchievementsLocaly(userId);
                int countNonReceive = achievementManager.getCountNonReceivedAchievements(achievements);
                setProfileNotification(countNonReceive);
            }, 300);

        } else {
            // With no user, only the sign-in button stays visible.
            signInButton.show();
            buttonPanel.hide();
            userInfoPanel.hide();
        }
    }


    /***************************************************************************************************
          Init methods
     ***************************************************************************************************/

    private void initComponents()
    {
        initAuthManager();
        initAchievementManager();
    }

    private void startAnimations()
    {
        startPlayButtonAnim();
        startPlanetRotation();
    }

    private void initAchievementManager()
    {
        AchievementLoader loader = new AchievementLoader();
        // Events are set before the manager gets the loader, so the results of
        // loadAchievementForUser reach onAchievementsLoaded.
        loader.setEvents(this);
        achievementManager = new AchievementManager(this, loader);
    }

    private void initSighInButton()
    {
        final ConstraintLayout signInButton = findViewById(R.id.sign_in_button);

        signInButton.setOnClickListener((view)-> {

            // Taps after sign-in do nothing.
            if(Base.getUser() == null)
                authManager.startAuth();
        });
    }

    private void initInterface()
    {
        initSighInButton();
        initPlayButton();
        initButtonPanel();
        initCoffeButton();
        initGooglePlayButton();

        // The wrappers are made after the listeners; the sign-in view gets both the click listener
        // above and a SignInButton wrapper here.
        bottomLoadingPanel  = new BottomLoadingPanel(this, R.id.bottom_loading_panel);
        userInfoPanel       = new UserInfoPanel(this, R.id.user_info_panel);
        signInButton        = new SignInButton(this, R.id.sign_in_button);
        buttonPanel         = new ButtonPanel(this, R.id.buttons_panel);
    }

    private void startPlayButtonAnim()
    {
        long[] durations = {12000, 20000, 20000, 50000, 30000};
        int[] playButtonIds = {R.id.play_1, R.id.play_2, R.id.play_3, R.id.play_4, R.id.play_5};
        // Multiplies each sweep: 1 gives one clockwise turn per cycle, and -1 would turn the ring
        // the other way.
        int[] ways = {1, 1, 1, 1, 1};

        for(int i = 0; i < playButtonIds.length; i++)
        {
            ImageView playButton = findViewById(playButtonIds[i]);

            long duration = durations[i];
            // The pivot is at half of the view's own width and height, so each ring spins about
            // its centre. The loop pairs ids, durations and ways by index, so durations and ways
            // must be at least as long as the ids array.
            RotateAnimation rotate = new RotateAnimation(0f, 360f * ways[i], Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(duration);
            // Integer.MAX_VALUE repeats keep it turning while the screen is shown. No interpolator
            // is set, so each turn uses the default easing.
            rotate.setRepeatCount(Integer.MAX_VALUE);

            playButton.startAnimation(rotate);
        }

        ImageView play = findViewById(R.id.play_icon);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.play_button_anim);
        play.startAnimation(anim);
    }

    private void startPlanetRotation()
    {
        int[] ids = {R.id.planet_1, R.id.planet_2, R.id.planet_3, R.id.planet_4, R.id.planet_5, R.id.planet_6, R.id.planet_7, R.id.planet_8, R.id.planet_9};
        long[] times = {40000, 20000, 30000, 60000, 35000, 50000, 80000, 90000, 100000};

        for(int i = 0; i < ids.length; i++)
        {
            ImageView planet = findViewById(ids[i]);

            long time = times[i];

            RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(time);
            rotateAnimation.setRepeatCount(Integer.MAX_VALUE);
            // Linear timing keeps each planet at a constant speed with no slowdown between turns;
            // one turn takes from 20 s to 100 s.
            rotateAnimation.setInterpolator(new LinearInterpolator());

            planet.startAnimation(rotateAnimation);
        }
    }

    private void initCoffeButton()
    {
        ConstraintLayout coffeButton = findViewById(R.id.coffee_layout);

        coffeButton.setOnClickListener((view)->{

            // The coffee screen opens only for a signed-in user; otherwise a short toast is shown.
            if(Base.getUser() != null)
                startActivity(new Intent(MainActivity.this, CoffeeActivity.class));
            else
                Toast.makeText(MainActivity.this, "You need auth", Toast.LENGTH_SHORT).show();
        });
    }

    private void initGooglePlayButton()
    {
        ConstraintLayout googlePlayButton = findViewById(R.id.google_play_button);
        googlePlayButton.setOnClickListener((view) -> {
            String appPackageName = getPackageName();
            try {
                // The market scheme opens the store app. If no activity handles it,
                // ActivityNotFoundException leads to the store's web page instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        });
    }

    private void initButtonPanel()
    {
        ConstraintLayout rating = findViewById(R.id.rating);

        rating.setOnClickListener((view)->{

           // Like the coffee button, the rating screen needs a signed-in user.
           if(Base.getUser() != null)
               startActivity(new Intent(MainActivity.this, RatingActivity.class));
           else
               Toast.makeText(MainActivity.this, "You need auth", Toast.LENGTH_SHORT).show();
        });

        ConstraintLayout profile = findViewById(R.id.profile);

        // Profile opens without a sign-in check, unlike rating and coffee.
        profile.setOnClickListener((view)->{

           startActivity(new Intent(MainActivity.this, ProfileActivity.class));
        });
    }

    private void initPlayButton()
    {
        ConstraintLayout playButton = findViewById(R.id.play_button);
        playButton.setOnClickListener((view)->{

            // Without a user, the play button starts sign-in rather than the game.
            if(Base.getUser() == null)
                authManager.startAuth();

            else {
                Intent playIntent = new Intent(MainActivity.this, GameActivity.class);
                startActivity(playIntent);
            }
        });
    }



    private void initAuthManager()
    {
        // The manager is made only once, so repeated calls reuse it and its events; initAuth runs
        // on every call.
        if(authManager == null)
        {
            authManager = new AuthManager(this);
            authManager.setEvents(this);
        }

        authManager.initAuth();
    }

    /***************************************************************************************************
          UI: notify
     ***************************************************************************************************/

    private void setProfileNotification(int count)
    {
        ConstraintLayout notification = findViewById(R.id.profile_notification);
        TextView notificationText     = findViewById(R.id.profile_notification_text);

        // Zero hides the badge with GONE so it takes no space; any other count is shown as text,
        // for example 3.
        if(count == 0)
            notification.setVisibility(View.GONE);
        else {
            notification.setVisibility(View.VISIBLE);
            notificationText.setText(String.valueOf(count));
        }
    }



    /***************************************************************************************************
          Listner: activity interaction
     ***************************************************************************************************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google sign-in request is forwarded; other results stop at the superclass.
        if(requestCode == AuthManager.GOOGLE_SIGN_REQUEST)
            authManager.onActivityResult(requestCode, resultCode, data);
    }

    /***************************************************************************************************
         Auth Events
     ***************************************************************************************************/

    @Override
    public void onStartAuth() {

        // Shows the loading panel with the authorization text and image, and sets the sign-in
        // button loading until a later callback hides it or shows it again.
        bottomLoadingPanel.show(new BottomLoadingPanel.Info(getString(R.string.activity_new_main_authorization), R.drawable.ic_cat2));
        signInButton.startLoadingAnim();
    }

    @Override
    public void onAuthCompleted(User user)
    {
        onCompletedAuthUI(user);

        String userId = user.getId();

        // First run is tracked per user id under this activity's TAG. On the first run the loader
        // fetches achievements and the badge waits for onAchievementsLoaded; on later runs the
        // badge comes from the local copy at once.
        if(Base.isFirstRun(this, userId, TAG))
            achievementManager.loadAchievementForUser(user);
        else
        {
            ArrayList<Achievement> achievements = achievementManager.getAchievementsLocaly(userId);
            int countNonReceive = achievementManager.getCountNonReceivedAchievements(achievements);
            setProfileNotification(countNonReceive);
        }
    }


    private void onCompletedAuthUI(User user)
    {
        // Swaps the sign-in button for the user panel and the main buttons.
        bottomLoadingPanel.hide();
        userInfoPanel.show(user);
        signInButton.hide();
        buttonPanel.show();
    }

    @Override
    public void onAuthCanceled()
    {
        // Returns the screen to its signed-out look so the user can try again; onAuthError does
        // the same.
        bottomLoadingPanel.hide();
        signInButton.show();
    }

    @Override
    public void onAuthError(String error)
    {
        bottomLoadingPanel.hide();
        signInButton.show();
    }

    private void onOfflineMode()
    {

    }


    /***************************************************************************************************
          load achievements events
     ***************************************************************************************************/

    @Override
    public void onStartLoadingUserData()
    {

    }


    @Override
    public void onAchievementsLoaded(ArrayList<Achievement> achievements)
    {
        String userId = Base.getUser().getId();
        // Saves the fetched list under the user id before counting, so the local reads in onStart
        // and onAuthCompleted find it. The first-run flag is set last, after the save.
        achievementManager.saveAchievementsLocaly(achievements, userId);

        int countNonReceive = achievementManager.getCountNonReceivedAchievements(achievements);
        setProfileNotification(countNonReceive);

        Base.setFirstRun(this, userId, TAG);
    }


    @Override
    public void onUserNonAuth()
    {

    }


}
