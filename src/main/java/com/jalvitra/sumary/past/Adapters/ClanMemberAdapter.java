/*
 * Binds clan members into a ranked list where the row index is the rank. The first three rows get
 * medal icons and a crown; later rows get a tinted circle with a 1-based number. Name, star count
 * and cup count each show a skeleton placeholder until known: a null name or a count of -1 means
 * not yet loaded. setUserName fills in names that arrive later and refreshes one row.
 * removeMemberFromList and addMemberToList change the held list and redraw every row, because
 * ranks follow positions. Row clicks forward the position to clickListener.
 */
package com.jalvitra.sumary.past.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Clan.ClanMember;
import com.jalvitra.sumary.past.Interfaces.ClickListener;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.RatingFragment;

import java.util.ArrayList;

public class ClanMemberAdapter extends RecyclerView.Adapter {
    private ClickListener clickListener;
    private ArrayList<ClanMember> members = new ArrayList<>();
    private RatingFragment.RatingType ratingType;

    /**
     * Row position indexes this array directly, so its length, 3, decides how many top rows get a
     * medal.
     */
    public static int[] topLeaderIcons = new int[]{R.drawable.ic_gold_medal, R.drawable.ic_silver_medal, R.drawable.ic_bronze_medal};
    public static int[] topLeaderStarCount = new int[]{5,3,2};

    /**
     * The caller's list is kept, not copied, so the add and remove methods below change that same
     * list.
     */
    public ClanMemberAdapter(ArrayList<ClanMember> members){
        this.members = members;
    }

    public ClanMemberAdapter(ArrayList<ClanMember> members, RatingFragment.RatingType ratingType){
        this.members = members;
        this.ratingType = ratingType;
    }

    public ArrayList<ClanMember> getMembers() {
        return members;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_clan_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder)holder;
        ClanMember member = members.get(position);

        Context context = viewHolder.starImage.getContext();
        Resources resources = viewHolder.starImage.getResources();

        // The crown goes on positions 0 to 2, the same rows that get medals.
        viewHolder.catCrown.setVisibility(position > 2 ? View.GONE : View.VISIBLE);
        viewHolder.memberType.setText(member.getMemberTypeString(context));

        // Both branches reset the color filter, because a recycled holder may carry the other
        // branch's tint. A transparent filter leaves the medal colours as drawn. Position 4, for
        // example, shows "5" on a circle tinted colorCircleList.
        if (position<topLeaderIcons.length){
            viewHolder.number.setText("");
            viewHolder.starImage.setColorFilter(resources.getColor(android.R.color.transparent));
            viewHolder.starImage.setImageResource(topLeaderIcons[position]);
        } else {
            viewHolder.starImage.setColorFilter(resources.getColor(R.color.colorCircleList));
            viewHolder.starImage.setImageResource(R.drawable.ic_round);
            viewHolder.number.setText(String.valueOf(position+1));
        }
            // A null name means it has not arrived yet, so a skeleton stands in until setUserName
            // fills it.
            if (member.getName() != null) {
                viewHolder.name.setText(member.getName());
                viewHolder.namePlayerSkeleton.setVisibility(View.GONE);

            } else {
                viewHolder.name.setText("");
                viewHolder.namePlayerSkeleton.setVisibility(View.VISIBLE);
            }

            // -1 marks an unknown count. A real 0 is shown as "0".
            if (member.getStarCount() != -1) {
                viewHolder.starCount.setText(String.valueOf(member.getStarCount()));
                viewHolder.starPlayerSkeleton.setVisibility(View.GONE);
            } else {
                viewHolder.starCount.setText("");
                viewHolder.starPlayerSkeleton.setVisibility(View.VISIBLE);
            }

            // Cups follow the same -1 rule as stars.
            if (member.getCupCount() != -1) {
                viewHolder.cupCount.setText(String.valueOf(member.getCupCount()));
                viewHolder.cupPlayerSkeleton.setVisibility(View.GONE);
            } else {
                viewHolder.cupCount.setText("");
                viewHolder.cupPlayerSkeleton.setVisibility(View.VISIBLE);
            }


    }

    /**
     * Only the first member with a matching userId is updated, and an unknown id changes nothing.
     * Every member must have a non-null userId, since equals is called on it.
     */
    public void setUserName(String userId, String name){
        for (int i = 0; i < members.size(); i++){
            ClanMember member = members.get(i);
            if (member.getUserId().equals(userId)){
                member.setName(name);
                // Only this row is rebound, because a name change does not affect any other row's
                // rank.
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void setMembers(ArrayList<ClanMember> members) {
        // Only the reference is replaced. The list is not refreshed.
        this.members = members;
    }

    /**
     * Removing a member shifts every later rank up by one, so all rows are redrawn rather than
     * just the removed one.
     */
    public void removeMemberFromList(String userId){
        for (int i = 0; i < members.size(); i++){
            if (members.get(i).getUserId().equals(userId)){
                members.remove(i);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * The member is appended unsorted and so takes the last rank until the list is replaced.
     */
    public void addMemberToList(ClanMember member){
        members.add(member);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView number;
        TextView name;
        TextView starCount;
        TextView cupCount;
        TextView memberType;
        ImageView starImage;
        ImageView namePlayerSkeleton;
        ImageView starPlayerSkeleton;
        ImageView cupPlayerSkeleton;
        ImageView catCrown;
        ImageView stars[] = new ImageView[5];

        public ViewHolder(View itemView) {
            super(itemView);
            number = itemView.findViewById(R.id.number_player);
            name = itemView.findViewById(R.id.name_player);
            starCount = itemView.findViewById(R.id.stars_player);
            cupCount = itemView.findViewById(R.id.cups_player);
            memberType = itemView.findViewById(R.id.member_type);
            starImage = itemView.findViewById(R.id.star_image);
            namePlayerSkeleton = itemView.findViewById(R.id.player_name_skeleton);
            starPlayerSkeleton = itemView.findViewById(R.id.player_star_skeleton);
            cupPlayerSkeleton = itemView.findViewById(R.id.player_cup_skeleton);
            catCrown = itemView.findViewById(R.id.cat_crown);
            itemView.setOnClickListener(v -> {
                if (clickListener!=null){
                    clickListener.onClick(v,getAdapterPosition());
                }
            });
        }
    }
}
