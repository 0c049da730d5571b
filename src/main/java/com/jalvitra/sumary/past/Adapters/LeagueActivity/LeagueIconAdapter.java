/*
 * Shows one icon per group of COUNT_SUBLEAGUES consecutive entries in a flat League list, taking
 * the icon from the group's last League. A group's cup range runs from its first entry's lower
 * bound to its last entry's upper bound. Bind marks the row holding the user's cups with an
 * indicator and sets the icon's opacity against that range. setLeagues and addLeagues change the
 * list without notifying the RecyclerView.
 */
package com.jalvitra.sumary.past.Adapters.LeagueActivity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.League;
import com.jalvitra.sumary.past.Components.Managers.LeagueManager;

import java.util.ArrayList;

public class LeagueIconAdapter extends RecyclerView.Adapter {

    private ArrayList<League> leagues = new ArrayList<>();

    private int countSubleagues = LeagueManager.COUNT_SUBLEAGUES;
    private int userCups;

    public LeagueIconAdapter(int userCups) {
        this.userCups = userCups;
    }

    public ArrayList<League> getLeagues() {
        return leagues;
    }

    public void setLeagues(ArrayList<League> leagues) {
        this.leagues = leagues;
    }

    public void addLeagues(ArrayList<League> leagues) {
        this.leagues.addAll(leagues);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.cell_icon_league, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;

        League l = getLeague(position);
        h.leagueIcon.setImageResource(l.getIcon());

        // The group's first entry, at position * COUNT_SUBLEAGUES, gives the lower bound, so with
        // three sublevels row 1 reads index 3 for the lower bound and index 5 for the upper.
        int currentLeagueFromCups = leagues.get(position * countSubleagues).getFromCups();
        int currentLeagueToCups = l.getToCups();

        // The indicator shows inside that range, both bounds included as in LeagueManager.
        if(userCups >= currentLeagueFromCups && userCups <= currentLeagueToCups){
            h.indicator.setVisibility(View.VISIBLE);
        }else h.indicator.setVisibility(View.INVISIBLE);

        // Full opacity from the lower bound on, otherwise half opacity while below the upper
        // bound.
        if(userCups >= currentLeagueFromCups) h.leagueIcon.setAlpha(1.0f);
        else if(userCups < currentLeagueToCups){
            h.leagueIcon.setAlpha(0.5f);
        }
    }

    private League getLeague(int pos){
        // Maps a row to its group's last entry, for example row 0 to index 2 with three sublevels.
        return leagues.get((pos + 1) * countSubleagues - 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView leagueIcon;
        ImageView indicator;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            leagueIcon = itemView.findViewById(R.id.league_icon);
            indicator = itemView.findViewById(R.id.indicator);
        }

    }

    @Override
    public int getItemCount() {
        // Integer division, so an incomplete trailing group gets no row.
        return leagues.size()/countSubleagues;
    }
}
