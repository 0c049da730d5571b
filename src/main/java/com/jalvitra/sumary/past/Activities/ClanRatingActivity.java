/*
 * Lists clans in a rating view. A placeholder list from the loader appears at once, the real load
 * starts, and onClanListLoaded replaces the list when it arrives. Tapping a loaded clan hands it
 * to ClanMembersActivity through that class's static setter and opens that screen.
 */
package com.jalvitra.sumary.past.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.ClanRatingAdapter;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.DataSource.Loaders.ClanListLoader;

import java.util.ArrayList;

public class ClanRatingActivity extends AppCompatActivity
        implements ClanListLoader.IClanListLoader{
    public static final String TAG = "ClanRatingActivity";
    private ClanListLoader clanListLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clan_rating);

        initComponents();
        initInterface();
        // The load starts after initInterface, so the skeleton list is already on screen when
        // results come back.
        clanListLoader.load(this);
    }

    private void initComponents(){
        initClanListLoader();
    }

    private void initClanListLoader(){
        clanListLoader = new ClanListLoader();
    }

    private void initInterface(){
        initBackButton();
        initRatingList(clanListLoader.getSkeletonList());
    }

    private void initBackButton(){
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(v->{
            finish();
        });
    }

    private void initRatingList(ArrayList<Clan> clans){
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        ClanRatingAdapter adapter = new ClanRatingAdapter();
        adapter.setClans(clans);
        adapter.setClickListener((view, position) -> {
            // Taps are ignored until the real list has loaded, so placeholder rows never open the
            // member screen.
            if (clanListLoader.isAlreadyLoaded()) {
                Intent intent = new Intent(this, ClanMembersActivity.class);
                // The clan must be set before startActivity, because ClanMembersActivity closes
                // itself when no clan is set.
                ClanMembersActivity.setOpenedClan(adapter.getClans().get(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void onClanListLoaded(ArrayList<Clan> clanList) {
        // A fresh adapter is built for the loaded list rather than updating the skeleton one.
        initRatingList(clanList);
    }
}
