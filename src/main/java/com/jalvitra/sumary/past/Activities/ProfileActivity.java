/*
 * Builds the profile screen from the user held in Base. It shows the avatar, name, star and
 * diamond counts, achievement progress and highest level, plus a two-column grid of achievements
 * whose completed levels can be claimed for diamonds. onCreate inflates the layout once, and
 * initInterface then wires every panel and button. initUserPanel is the single refresh point: it
 * runs again after the avatar or nickname fragment closes and after each claimed reward, so the
 * panel shows the current Base user. The sign-out button clears both the Firebase session and the
 * Base user before closing the screen.
 */
package com.jalvitra.sumary.past.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.AchivementListAdapter;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.Components.Managers.AvatarManager;
import com.jalvitra.sumary.past.ui.Elements.PopupMenu.MenuItem;
import com.jalvitra.sumary.past.ui.Elements.PopupMenu.PopupMenu;
import com.jalvitra.sumary.past.ui.Fragments.ChangeAvatarFragment;
import com.jalvitra.sumary.past.ui.Fragments.ChangeNickFragment;
import com.jalvitra.sumary.past.ui.ProfileActivity.SettingFragment;

import java.util.ArrayList;

public class ProfileActivity extends AppCompatActivity {

    /**
     * Checked by onBackPressed; while it reports itself open, Back hides it instead of leaving the
     * screen.
     */
    private SettingFragment settingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Must follow setContentView, because every init method finds its views by id in the
        // inflated layout.
        initInterface();
    }

    private void initInterface()
    {
        initUserPanel();
        initSignOutButton();
        initAchievementList();
        initBackButton();
        initSettingButton();
    }

    //Визуал пользовательской панели
    private void initAvatarImage()
    {
        // This cell, like the name, star, diamond and achievement cells, is skipped when there is
        // no user, which leaves the layout's default content.
        if(Base.getUser() != null) {
            ImageView avatar = findViewById(R.id.avatar);
            // AvatarManager turns the stored avatar index into a drawable resource id.
            avatar.setImageResource(AvatarManager.getAvatarResource(Base.getUser().getAvatarIndex()));
        }
    }
    private void initNameCell()
    {
        if(Base.getUser() != null) {
            TextView nameText = findViewById(R.id.player_name);
            nameText.setText(Base.getUser().getName());
        }
    }
    private void initStarCount()
    {
        if(Base.getUser() != null) {
            TextView starCountText = findViewById(R.id.player_star);
            starCountText.setText(String.valueOf(Base.getUser().getStarCount()));
        }
    }
    private void initDiamondCell() {
        if(Base.getUser() != null) {
            TextView diamondText = findViewById(R.id.player_diamond);
            diamondText.setText(String.valueOf(Base.getUser().getDiamondCount()));
        }
    }
    private void initAchievementProgressCell()
    {
        if(Base.getUser() != null) {
            TextView completedAchievementCountText = findViewById(R.id.player_achievement);
            // Counts levels, not achievements: each level of each achievement adds one to maxCount
            // and, when completed, one to currentCount. For example, achievements with 3 and 2
            // levels, of which 2 and 1 are completed, give 3/5. With no stored achievements both
            // counts stay 0 and the text reads 0/0.
            int maxCount, currentCount;
            maxCount = currentCount = 0;
            // Reads the list stored on the device for this user id, the same store that
            // initAchievementList writes back to after a claim.
            ArrayList<Achievement> completed = new AchievementManager(this).getAchievementsLocaly(Base.getUser().getId());
            for (int i = 0; i < completed.size(); i++) {
                Achievement current = completed.get(i);
                for (int j = 0; j < current.getLevelCount(); j++) {
                    if (current.isLevelCompleted(j)) {
                        currentCount++;
                    }
                    maxCount++;
                }
            }
            ProgressBar completedAchievementCountProgress = findViewById(R.id.achievement_progress_bar);
            completedAchievementCountProgress.setProgress(currentCount);
            completedAchievementCountProgress.setMax(maxCount);
            // The char '/' follows a String, so it is joined as text rather than added as a
            // number.
            completedAchievementCountText.setText(String.valueOf(currentCount) + '/' + String.valueOf(maxCount));
        }
    }
    private void initMaxLevelCell()
    {
        TextView maxLevelText = findViewById(R.id.player_max_level);
        maxLevelText.setText(String.valueOf(Base.getUser().getMaxGainLevel()));
    }
    private void initRedactProfileButton()
    {
        ConstraintLayout redactButton = findViewById(R.id.redact_button);

        // This runs on every panel refresh, so each call replaces the previous listener rather
        // than adding another one.
        redactButton.setOnClickListener((v) -> {
           showRedactMenu(v);
        });
    }
        private void showRedactMenu(View anchor)
        {
            ArrayList<MenuItem> items = new ArrayList<>();

            // The order of the items fixes the positions handled below: position 0 opens the
            // avatar fragment and position 1 the nickname fragment.
            items.add(new MenuItem(getString(R.string.activity_profile_change_avatar), R.drawable.ic_avatar, android.R.color.transparent, android.R.color.white, new int[]{5, 5, 5, 5}));
            items.add(new MenuItem(getString(R.string.activity_profile_change_nik), R.drawable.ic_pencil, android.R.color.transparent, android.R.color.white, new int[]{8, 8, 8, 8}));

            PopupMenu menu = new PopupMenu(this);
            menu.setBackgroundColor(R.color.colorGray4);
            menu.showPopup(anchor, items, (position) -> {
                if(position == 0)
                    showChangeAvatarFragment();
                else if(position == 1)
                    showChangeNickFragment();
                // The menu closes after any choice, including positions that match neither item.
                menu.hide();
            });
        }
            private void showChangeNickFragment()
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                // Putting the transaction on the back stack lets Back remove the fragment from
                // frame_layout again.
                trans.addToBackStack("changeNickFragment");
                ChangeNickFragment fragment = new ChangeNickFragment(fragmentManager);
                // When the fragment closes, the whole panel is rebuilt so the new nickname shows
                // at once.
                fragment.setCloseListener(() -> {
                    initUserPanel();
                });
                trans.add(R.id.frame_layout, fragment).commit();
            }
            private void showChangeAvatarFragment()
            {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction trans = fragmentManager.beginTransaction();
                trans.addToBackStack("changeAvatarFragment");
                ChangeAvatarFragment fragment = new ChangeAvatarFragment(fragmentManager);
                // Same flow as the nickname fragment; the refresh picks up the new avatar index.
                fragment.setCloseListener(() -> {
                    initUserPanel();
                });
                trans.add(R.id.frame_layout, fragment).commit();
            }
    /**
     * Re-reads every value from Base.getUser() and overwrites the views and the redact listener,
     * so repeated calls do not stack anything.
     */
    private void initUserPanel()
    {
        initAvatarImage();
        initNameCell();
        initStarCount();
        initDiamondCell();
        initAchievementProgressCell();
        initMaxLevelCell();
        initRedactProfileButton();
    }

    //Визуал кнопок
    private void initBackButton()
    {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener((v) -> {
            finish();
        });
    }
    private void initSettingButton()
    {
        ConstraintLayout setting = findViewById(R.id.setting);
        setting.setOnClickListener((v) -> {
           startActivity(new Intent(this, SettingActivity.class));
        });
    }
    private void initSignOutButton() {
        ConstraintLayout signOut = findViewById(R.id.sign_out);
        signOut.setOnClickListener((v) -> {
            // The Firebase session and the cached Base user are both cleared before the screen
            // closes.
            FirebaseAuth.getInstance().signOut();
            Base.setUser(null);
            finish();
        });
    }

    //Визуал списка ачивок
    private void initAchievementList()
    {
        RecyclerView list = findViewById(R.id.achievement_list);
        AchievementManager achievementManager = new AchievementManager(this);
        // The user id is read once here and reused by the claim listener below.
        String userId = Base.getUser().getId();

        ArrayList<Achievement> listAchievement = achievementManager.getAchievementsLocaly(userId);
        AchivementListAdapter adapter = new AchivementListAdapter(this, listAchievement);
        adapter.setCompletedListener((v, position) -> {
            Achievement achievement = adapter.getAchievement(position);
            int level = achievement.getNonReceivedLevel();
            // A level of -1 is treated as nothing left to claim, and the click then does nothing.
            if(level != -1) {
                // Claim sequence: record the level remotely, mark it on the in-memory achievement,
                // save the whole list locally, then credit the level's reward in diamonds and save
                // the new balance. The panel refresh updates the diamond and progress cells, while
                // notifyItemChanged redraws only this grid item.
                achievement.loadReceivedToDatabase(userId, level);
                achievement.addReceivedLevel(level);
                achievementManager.saveAchievementsLocaly(listAchievement, userId);
                int reward = achievement.getReward(level);
                Base.getUser().addDiamond(reward);
                Base.getUser().saveDiamondCountToDatabase();
                initUserPanel();
                adapter.notifyItemChanged(position);
            }
        });
        // Two columns, vertical scrolling, not reversed.
        GridLayoutManager manager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        list.setAdapter(adapter);
        list.setLayoutManager(manager);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open setting fragment; only when none is open does the default
        // behaviour finish the activity.
        if(settingFragment != null && settingFragment.isOpened())
        {
            settingFragment.hide();
        }
        else super.onBackPressed();
    }
}
