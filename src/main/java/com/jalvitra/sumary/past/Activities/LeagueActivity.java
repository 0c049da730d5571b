/*
 * Shows the league screen for the signed-in user: a horizontal list of league cards that fills in
 * one league at a time, a strip of league icons, a panel for the league matching the user's cup
 * count, and a bar counting leagues already passed. The cup count is read from Base once in
 * onCreate and shared by every part. LeagueManager supplies a flat list of levels,
 * COUNT_SUBLEAGUES entries per league, and each part indexes into it by league. A layout listener
 * keeps the card list's height in step, and onStart rebuilds the card list on each visit.
 */
package com.jalvitra.sumary.past.Activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.LeagueActivity.LeagueAdapter;
import com.jalvitra.sumary.past.Adapters.LeagueActivity.LeagueIconAdapter;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.League;
import com.jalvitra.sumary.past.Components.Managers.LeagueManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LeagueActivity extends AppCompatActivity
{
    private final String TAG = "LeagueActivity";
    /**
     * Read once in onCreate and passed by value to both adapters, the current-league panel and the
     * progress bar.
     */
    private int userCups;
    /**
     * Created on the main thread, so the steps posted by animateLeaguesList run there and may
     * touch the adapter. It is kept as a field so a later call can cancel steps still pending.
     */
    private Handler leagueListHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_league);

        userCups = Base.getUser().getCupCount();

        // Runs before onStart, which relies on the list adapter set here.
        initInterface();
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // The league count bounds how many times the step runnable reposts itself.
        animateLeaguesList(LeagueManager.getCountLeagues());
    }

    /***************************************************************************************************
           Init methods
     ***************************************************************************************************/

    private void initInterface()
    {
        initBackButton();
        initLeagueList();
        initCurrentLeagueLayout();
        initLeagueIconList();
        initProgressBar();
    }

    private void initLeagueList()
    {
        RecyclerView leaguesList = findViewById(R.id.leagues_list);
        LeagueAdapter leagueAdapter = new LeagueAdapter(userCups);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        leaguesList.setAdapter(leagueAdapter);
        leaguesList.setLayoutManager(linearLayoutManager);

        // Called only after setAdapter, since setLeaguesListHeight returns early when the list has
        // no adapter.
        setLeaguesListHeight();
    }

    private void animateLeaguesList(int count)
    {
        RecyclerView leaguesList = findViewById(R.id.leagues_list);
        final LeagueAdapter leagueAdapter = (LeagueAdapter) leaguesList.getAdapter();

        if(leagueAdapter == null)
            return;

        // Emptied first, with any earlier run stopped, so a repeated onStart does not append a
        // second copy of the leagues.
        leagueListHandler.removeCallbacksAndMessages(null);
        leagueAdapter.setLeagues(new ArrayList<League>());

        final ArrayList<League> leaguesProp = LeagueManager.getLeagueList();
        // Step counter shared across posts; a plain local int could not be changed from inside the
        // anonymous runnable.
        final AtomicInteger index = new AtomicInteger(0);

        // Adds one league (3 levels) every 100 ms
        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                int i = index.get();

                // Takes league i's slice of the flat level list: with three levels per league, i =
                // 2 copies entries 6 to 8. The list must hold count * COUNT_SUBLEAGUES entries, or
                // subList throws.
                List<League> subLeagues = leaguesProp.subList(i * LeagueManager.COUNT_SUBLEAGUES, i * LeagueManager.COUNT_SUBLEAGUES + LeagueManager.COUNT_SUBLEAGUES);
                ArrayList<League> leagues = new ArrayList<League>(subLeagues);

                leagueAdapter.addLeagues(leagues);
                leagueAdapter.notifyItemInserted(i);

                index.getAndIncrement();

                // Reposts until league count - 1 has been added, so five leagues take five steps,
                // about 500 ms in all.
                if(i < count - 1)
                    leagueListHandler.postDelayed(this, 100);
            }
        };

         leagueListHandler.postDelayed(runnable, 100);

    }


    private void setLeaguesListHeight()
    {
        final RecyclerView leaguesInfoList = findViewById(R.id.leagues_list);
        LeagueAdapter leagueAdapter = (LeagueAdapter)leaguesInfoList.getAdapter();

        if(leagueAdapter == null)
            return;

        ViewTreeObserver viewTreeObserver = leaguesInfoList.getViewTreeObserver();

        // Runs after every layout pass, so the height follows later changes to the adapter or
        // resources. The height is set only when it differs, since setting it lays out again.
        viewTreeObserver.addOnGlobalLayoutListener(()->{

            // A 200 dp margin, converted to pixels by the screen density.
            float offPx = 200;
            float scale = getResources().getDisplayMetrics().density;
            offPx *= scale;

            // Height element 2 of the last league sets the list height. For example, height = 600 at
            // density 2.0 gives 1000 px.
            int lastLeague = LeagueManager.getCountLeagues() - 1;
            int height = leagueAdapter.getHeights(getResources(), lastLeague)[2];
            ViewGroup.LayoutParams params = leaguesInfoList.getLayoutParams();
            if (params.height == (int)(height + offPx)) return;
            params.height = (int)(height + offPx);

            leaguesInfoList.setLayoutParams(params);
        });

    }

    private void initBackButton()
    {
       ImageView backButton = findViewById(R.id.back);

       backButton.setOnClickListener((view)->{
           LeagueActivity.this.finish();
       });
    }

    private void initLeagueIconList()
    {
        RecyclerView leagueIconList = findViewById(R.id.league_icon_list);

        // Unlike the card list, the icon list gets every league at once.
        LeagueIconAdapter leagueIconAdapter = new LeagueIconAdapter(userCups);
        leagueIconAdapter.setLeagues(LeagueManager.getLeagueList());

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        leagueIconList.setAdapter(leagueIconAdapter);
        leagueIconList.setLayoutManager(linearLayoutManager);
    }



    private void initCurrentLeagueLayout()
    {
        ImageView levelBackground = findViewById(R.id.league_level_background);
        TextView levelText = findViewById(R.id.league_level_text);
        ImageView icon = findViewById(R.id.league_icon);
        ImageView planet = findViewById(R.id.league_planet);
        TextView leagueName = findViewById(R.id.league_name);
        TextView leagueLevel = findViewById(R.id.league_level);



        // Every view is filled from the league LeagueManager returns for this cup count. getColor
        // on it gives a resource id, which getResources turns into the colour used as a tint
        // filter.
        League currentLevel = LeagueManager.getLeagueForCups(userCups);
        levelBackground.setColorFilter(getResources().getColor(currentLevel.getColor()));
        levelText.setText(currentLevel.getLevelStr());
        icon.setImageResource(currentLevel.getIcon());
        leagueName.setText(currentLevel.getName());
        leagueLevel.setText(currentLevel.getLevelStr());
        planet.setImageResource(currentLevel.getPlanet());
    }

    private void initProgressBar()
    {
        ArrayList<League> leagues = LeagueManager.getLeagueList();

        int progress = 0;

        // A league counts as passed when the cups exceed its last level's limit
        for (int i = 0; i < LeagueManager.getCountLeagues(); i++)
            if (userCups > leagues.get((i + 1) * LeagueManager.COUNT_SUBLEAGUES - 1).getToCups())
                progress++;

        ProgressBar progressBar = findViewById(R.id.league_progress_bar);
        progressBar.setProgress(progress);
        progressBar.setMax(LeagueManager.getCountLeagues());

        TextView progressText = findViewById(R.id.league_progress_text);
        // Shows passed over total, for example 2/5.
        progressText.setText(String.valueOf(progress) + "/" + String.valueOf(LeagueManager.getCountLeagues()));
    }
}
