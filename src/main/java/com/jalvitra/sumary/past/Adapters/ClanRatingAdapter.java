/*
 * Binds clans into a leaderboard. Each row shows a rank badge taken from its position (medals for
 * the first three, a numbered circle after that), the name, a two-colour flag with an icon, total
 * stars and cups, and a member-count bar. onBindViewHolder hands each part to its own init method,
 * and each method sets every view it owns so recycled holders carry nothing over. A clan with zero
 * members is treated as not yet loaded, so skeletons replace its star and cup counts. Row clicks
 * pass the position to clickListener.
 */
package com.jalvitra.sumary.past.Adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.Clan.ClanInfo;
import com.jalvitra.sumary.past.Interfaces.ClickListener;

import java.util.ArrayList;

public class ClanRatingAdapter extends RecyclerView.Adapter{
    private ClickListener clickListener;
    private ArrayList<Clan> clans = new ArrayList<>();

    /**
     * Its length, 3, sets how many top rows get a medal instead of a number.
     */
    public static int[] topLeaderIcons = new int[]{R.drawable.ic_gold_medal, R.drawable.ic_silver_medal, R.drawable.ic_bronze_medal};

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_clan_rating, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        Clan clan = clans.get(position);
        // The name comes from the clan's info object; the other parts read the clan itself.
        ClanInfo info = clans.get(position).getClanInfo();

        initNumber(viewHolder, position);
        initName(viewHolder,info);
        initFlag(viewHolder, clan);
        initStars(viewHolder, clan);
        initCups(viewHolder, clan);
        initMemberProgressBar(viewHolder, clan);
    }

    /**
     * Position 0 gets the gold medal, 1 silver and 2 bronze. Position 3 shows "4" on a circle
     * tinted colorCircleList.
     */
    private void initNumber(ViewHolder holder, int position){
        Resources resources = holder.itemView.getResources();
        if (position<topLeaderIcons.length){
            holder.number.setText("");
            // The filter is reset to transparent so a tint left by a numbered row does not colour
            // the medal.
            holder.numberBackground.setColorFilter(resources.getColor(android.R.color.transparent));
            holder.numberBackground.setImageResource(topLeaderIcons[position]);
        } else {
            holder.numberBackground.setColorFilter(resources.getColor(R.color.colorCircleList));
            holder.numberBackground.setImageResource(R.drawable.ic_round);
            holder.number.setText(String.valueOf(position+1));
        }
    }

    private void initName(ViewHolder holder, ClanInfo info){
        // A null name means not yet loaded, so the skeleton is shown and the text is cleared.
        if (info.getName() == null) {
            holder.name.setText("");
            holder.nameSkeleton.setVisibility(View.VISIBLE);
        } else {
            holder.name.setText(info.getName());
            holder.nameSkeleton.setVisibility(View.GONE);
        }
    }

    private void initStars(ViewHolder holder, Clan clan){
        String starCount = String.valueOf(clan.getClanStarCount());
        // The member count, not the star total, decides whether data is loaded. A clan with
        // members and 0 stars shows "0".
        if (clan.getMembersCount() != 0) {
            holder.starTextSkeleton.setVisibility(View.GONE);
            holder.starText.setText(starCount);
        } else {
            holder.starTextSkeleton.setVisibility(View.VISIBLE);
            holder.starText.setText("");
        }
    }


    private void initCups(ViewHolder holder, Clan clan){
        String cupCount = String.valueOf(clan.getClanCupCount());
        // Cups use the same zero-members test as stars, so both switch to real values together.
        if (clan.getMembersCount() != 0){
            holder.cupTextSkeleton.setVisibility(View.GONE);
            holder.cupText.setText(cupCount);
        } else {
            holder.cupTextSkeleton.setVisibility(View.VISIBLE);
            holder.cupText.setText("");
        }
    }



    private void initFlag(ViewHolder holder, Clan clan){
        Resources resources = holder.itemView.getResources();
        // The clan provides colour resource ids, which are resolved here and applied as tints over
        // the two flag shapes.
        holder.firstColor.setColorFilter(resources.getColor(clan.getFlagFirstColorRes()));
        holder.secondColor.setColorFilter(resources.getColor(clan.getFlagSecondColorRes()));
        holder.flagIcon.setImageResource(clan.getFlagIconRes());
    }


    private void initMemberProgressBar(ViewHolder holder, Clan clan){
        int membersCount = clan.getMembersCount();
        // MAX_COUNT_CLAN_MEMBERS (40) is used both as the bar maximum and in the text. For 12
        // members the text reads "12/40". A count above 40 fills the bar, because ProgressBar
        // clamps progress to max, while the text still shows the real count.
        holder.memberProgressBar.setMax(Clan.MAX_COUNT_CLAN_MEMBERS);
        holder.memberProgressBar.setProgress(membersCount);
        String text = String.valueOf(membersCount) + "/" + String.valueOf(Clan.MAX_COUNT_CLAN_MEMBERS);
        holder.memberProgressText.setText(text);
    }

    public ArrayList<Clan> getClans() {
        return clans;
    }

    public void setClans(ArrayList<Clan> clans) {
        // Only the reference is replaced. The list is not refreshed.
        this.clans = clans;
    }

    @Override
    public int getItemCount() {
        return clans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        ImageView numberBackground;
        ImageView firstColor;
        ImageView secondColor;
        ImageView flagIcon;
        TextView name;
        ImageView nameSkeleton;
        TextView starText;
        ImageView starTextSkeleton;
        TextView cupText;
        ImageView cupTextSkeleton;
        ProgressBar memberProgressBar;
        TextView memberProgressText;

        public ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number);
            numberBackground = itemView.findViewById(R.id.number_background);
            firstColor = itemView.findViewById(R.id.first_color_flag);
            secondColor = itemView.findViewById(R.id.second_color_flag);
            flagIcon = itemView.findViewById(R.id.flag_icon);
            name = itemView.findViewById(R.id.name);
            nameSkeleton = itemView.findViewById(R.id.name_skeleton);
            starText = itemView.findViewById(R.id.star_count);
            starTextSkeleton = itemView.findViewById(R.id.star_skeleton);
            cupText = itemView.findViewById(R.id.cup_count);
            cupTextSkeleton = itemView.findViewById(R.id.cup_skeleton);
            memberProgressBar = itemView.findViewById(R.id.member_progress_bar);
            memberProgressText = itemView.findViewById(R.id.member_count_text);
            // The position is read at click time. A null listener makes clicks do nothing.
            itemView.setOnClickListener(v -> {
                if (clickListener!=null){
                    clickListener.onClick(v,getAdapterPosition());
                }
            });
        }
    }
}
