/*
 * Shows coffee pages in a ViewPager and a cat image that counts petting gestures toward the PET_ME
 * achievement. A gesture counts once when a finger moves over the cat and is then lifted. Each
 * count reveals the heart layout and passes the running total to AchievementManager. The total
 * starts from the achievement's stored current value.
 */
package com.jalvitra.sumary.past.Activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Activities.ui.main.SectionsPagerAdapter;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Managers.AchievementManager;
import com.jalvitra.sumary.past.Components.Managers.CoffeeManager;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CoffeeActivity extends AppCompatActivity {

    private final String TAG = "CoffeeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coffee);

        initInterface();
    }

    private void initInterface(){
        initBackButton();
        initViewPager();
        initAchievement();
    }

    private void initBackButton(){
        ImageView imageView = findViewById(R.id.back);
        imageView.setOnClickListener(v-> finish());
    }

    private void initViewPager(){
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        sectionsPagerAdapter.setItems(CoffeeManager.getCoffeePageItems(this));
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionsPagerAdapter);
    }

    private void initAchievement(){
        String ownerId = Base.getUser().getId();
        AchievementManager achievementManager = new AchievementManager(getBaseContext());
        Achievement petCatAchievement = achievementManager.getAchievementById(AchievementManager.PET_ME, ownerId);
        // Atomic holders give the touch listener mutable state, since the locals it captures must
        // be effectively final.
        AtomicBoolean isMoveEvent = new AtomicBoolean();
        isMoveEvent.set(false);
        AtomicInteger currentPetCatCount = new AtomicInteger();
        currentPetCatCount.set(petCatAchievement.getCurrent());
        LinearLayout heartLayout = findViewById(R.id.heart_layout);
        ImageView achievementCat = findViewById(R.id.achievement_cat);
        achievementCat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // A plain tap with no ACTION_MOVE before ACTION_UP does not count, and the flag is
                // cleared after each counted stroke so the next one needs its own move.
                if(event.getAction() == MotionEvent.ACTION_MOVE){
                    isMoveEvent.set(true);
                }
                else if(event.getAction() == MotionEvent.ACTION_UP){
                    if (isMoveEvent.get()) {
                        isMoveEvent.set(false);
                        currentPetCatCount.addAndGet(1);
                        heartLayout.setVisibility(View.VISIBLE);
                        achievementManager.checkAchievementCompleted(petCatAchievement, currentPetCatCount.get(), ownerId);
                    }
                }
                // Returning true for every event, ACTION_DOWN included, keeps the rest of the
                // gesture coming to this listener.
                return true;
            }
        });
    }
}
