/*
 * Lays out leagues as rows of COUNT_SUBLEAGUES consecutive entries from one flat League list, one
 * row per full group. Each row draws a column per sublevel whose height grows with the sublevel's
 * overall index and labels the columns with Roman numerals counting down. It tints columns and
 * backgrounds with the color of the group's last League and shows a crown on each sublevel whose
 * upper cup bound the user's cups exceed. The group's last League also supplies the row icon and
 * the cup count shown as the row maximum.
 */
package com.jalvitra.sumary.past.Adapters.LeagueActivity;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.League;
import com.jalvitra.sumary.past.Components.Managers.LeagueManager;

import java.util.ArrayList;

public class LeagueAdapter extends RecyclerView.Adapter {

    private ArrayList<League> leagues = new ArrayList<>();

    /**
     * Each holder array has three views, so binding relies on this count being at most three.
     */
    private int countSubleagues = LeagueManager.COUNT_SUBLEAGUES;
    private int userCups;

    public LeagueAdapter(int userCups) {
        this.userCups = userCups;
    }

    public ArrayList<League> getLeagues() {
        return leagues;
    }
    public void setLeagues(ArrayList<League> leagues) {
        this.leagues = leagues;
    }
    /**
     * Appends without notifying, so the caller must refresh the adapter for new rows to appear.
     */
    public void addLeagues(ArrayList<League> leagues) {
        this.leagues.addAll(leagues);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ViewHolder(inflater.inflate(R.layout.cell_league, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder h = (ViewHolder) holder;

        League league = getLeague(position);
        Resources res = h.itemView.getResources();

        int[] lvlColumnsHeight = getHeights(res, position);

        // The label loses one trailing letter per column, so with three sublevels columns 1 to 3
        // read III, II and I.
        String roman = "III";

        for(int i = 0; i < countSubleagues; ++i){
            ViewGroup.LayoutParams p = h.columns[i].getLayoutParams();
            p.height = lvlColumnsHeight[i];
            h.columns[i].setLayoutParams(p);

            h.columns[i].setColorFilter(res.getColor(league.getColor()));
            h.leagueLevels[i].setText(roman);
            roman = roman.substring(0, roman.length() - 1);

            h.leagueBackgrounds[i].setColorFilter(res.getColor(league.getColor()));
        }
        for(int i = 0; i < countSubleagues; ++i) {
            // Flat index of sublevel i, so with three sublevels row 2 reads entries 6, 7 and 8.
            League l = leagues.get(position * countSubleagues + i);
            // The comparison is strict, so a user exactly at a sublevel's upper bound gets no
            // crown.
            if (userCups > l.getToCups()) {
                h.crowns[i].setVisibility(View.VISIBLE);
            } else h.crowns[i].setVisibility(View.INVISIBLE);
        }

        h.leagueIcon.setImageResource(league.getIcon());

        h.maxLeagueStars.setText(String.valueOf(league.getToCups()));
    }

    private League getLeague(int pos){
        // Picks the last entry of the row's group, so with three sublevels row 0 maps to index 2
        // and row 1 to index 5.
        return leagues.get((pos + 1) * countSubleagues - 1);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView[] crowns;

        ImageView[] leagueBackgrounds;
        TextView[] leagueLevels;
        ImageView[] columns;

        ImageView leagueIcon;
        TextView maxLeagueStars;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            crowns = new ImageView[]{
                    itemView.findViewById(R.id.crown_1),
                    itemView.findViewById(R.id.crown_2),
                    itemView.findViewById(R.id.crown_3)
            };

            leagueBackgrounds = new ImageView[] {
                    itemView.findViewById(R.id.league_level_background_1),
                    itemView.findViewById(R.id.league_level_background_2),
                    itemView.findViewById(R.id.league_level_background_3)
            };

            leagueLevels = new TextView[] {
                    itemView.findViewById(R.id.league_level_text_1),
                    itemView.findViewById(R.id.league_level_text_2),
                    itemView.findViewById(R.id.league_level_text_3)
            };

            columns = new ImageView[] {
                    itemView.findViewById(R.id.league_level_column_1),
                    itemView.findViewById(R.id.league_level_column_2),
                    itemView.findViewById(R.id.league_level_column_3)
            };

            leagueIcon = itemView.findViewById(R.id.league_icon);
            maxLeagueStars = itemView.findViewById(R.id.league_max_star);
        }

    }

//    Height des colonnes de niveau des ligues

    public int[] getHeights(Resources res, int pos) {
        // Heights continue from the row's first overall index, at 10 dp plus 5 dp per index,
        // converted to pixels by screen density. With three sublevels, row 1 gives 25, 30 and 35
        // dp, so the columns keep rising from row to row.
        float density = res.getDisplayMetrics().density;
        int[] heights = new int[countSubleagues];

        int p = pos * countSubleagues;
        for (int n = 0; n < countSubleagues; ++n) {
            heights[n] = (int)((10 + 5 * (p + n)) * density);
        }
        return heights;
    }
    @Override
    public int getItemCount() {
        // Integer division drops an incomplete tail group, so with three sublevels seven leagues
        // give two rows.
        return leagues.size()/countSubleagues;
    }
}
