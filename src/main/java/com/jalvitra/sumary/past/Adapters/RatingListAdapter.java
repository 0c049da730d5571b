/*
 * Renders a leaderboard from a list of RatingCell entries. The first three positions get gold,
 * silver and bronze medal images with 5, 3 and 2 stars and a crown. Every later position gets a
 * tinted round badge with its 1-based rank and a single star. The star icon depends on the
 * RatingFragment.RatingType given to the constructor. Cells whose name or count is not known yet
 * show skeleton placeholders, and setUserName fills in a name later and redraws only that row.
 */
package com.jalvitra.sumary.past.Adapters;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.RatingCell;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.RatingFragment;

import java.util.ArrayList;

public class RatingListAdapter extends RecyclerView.Adapter {

    private ArrayList<RatingCell> cells=new ArrayList<>();
    /**
     * Indexed by positions 0 to 2; the length of this array decides which rows count as top
     * leaders.
     */
    public static int[] topLeaderIcons={
            R.drawable.ic_gold_medal,
            R.drawable.ic_silver_medal,
            R.drawable.ic_bronze_medal
    };

    /**
     * Star counts for the first three ranks, parallel to topLeaderIcons. Each count must be at
     * most 5, the number of star views in a row.
     */
    public static int[] topLeaderStarCount={5,3,2};

    /**
     * Parallel to RatingFragment.ratingTypes: the type at index i uses the icon at index i.
     */
    public static int[] typeIcons={
            R.drawable.ic_bonus_star,
            R.drawable.medal3,
            R.drawable.ic_cup
    };

    private RatingFragment.RatingType ratingType;

    public RatingListAdapter(ArrayList<RatingCell> cells,RatingFragment.RatingType ratingType) {
        this.cells = cells;
        this.ratingType=ratingType;
    }

    /**
     * Leaves ratingType unset, so stars use whatever getRatingTypeIcon picks for a null type.
     */
    public RatingListAdapter(ArrayList<RatingCell> cells) {
        this.cells = cells;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_rating,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        ViewHolder viewHolder=(ViewHolder) holder;
        RatingCell cell=cells.get(position);
        Resources resources=viewHolder.starImage.getResources();
        // Positions 0 to 2 get the crown, matching the three top-leader slots.
        viewHolder.catCrown.setVisibility(position>2?View.GONE:View.VISIBLE);

        if(position<topLeaderIcons.length) {
            viewHolder.number.setText("");
            // The transparent filter neutralises any tint a recycled holder carries over from an
            // ordinary row, so the medal shows its own colors.
            viewHolder.starImage.setColorFilter(resources.getColor(android.R.color.transparent));
            viewHolder.starImage.setImageResource(topLeaderIcons[position]);
            setVisibleStars(viewHolder, topLeaderStarCount[position]);
        }else {
            viewHolder.starImage.setColorFilter(resources.getColor(R.color.colorCircleList));
            viewHolder.starImage.setImageResource(R.drawable.ic_round);
            // Ordinary rows show a 1-based rank; for example, position 4 shows 5.
            viewHolder.number.setText(String.valueOf(position+1));
            setVisibleStars(viewHolder,1);
        }

        // A null name means the name has not been filled in yet, so the skeleton stands in until
        // setUserName supplies it.
        if(cell.getPlayerName()!=null) {
            viewHolder.name.setText(cell.getPlayerName());
            viewHolder.namePlayerSkeleton.setVisibility(View.GONE);
        }else{
            viewHolder.name.setText("");
            viewHolder.namePlayerSkeleton.setVisibility(View.VISIBLE);
        }

        // A count of -1 marks a value that is not known yet.
        if(cell.getCount()!=-1)
        {
            viewHolder.starCount.setText(String.valueOf(cell.getCount()));
            viewHolder.starPlayerSkeleton.setVisibility(View.GONE);
        }
        else  {
            viewHolder.starCount.setText("");
            viewHolder.starPlayerSkeleton.setVisibility(View.VISIBLE);
        }
    }

    private void setVisibleStars(ViewHolder viewHolder,int count){
        // All five stars are reset first because holders are recycled; otherwise a row that once
        // showed 5 stars would keep extra stars visible.
        for (int i = 0; i < viewHolder.stars.length; i++) {
            viewHolder.stars[i]
                    .setImageResource(getRatingTypeIcon());
            viewHolder.stars[i]
                                .setVisibility(View.GONE);
        }

        for (int i = 0; i < count; i++) {
            viewHolder
                    .stars[i]
                    .setVisibility(View.VISIBLE);
        }
    }

    public void setUserName(String userId,String userName){
        for (int i=0;i<cells.size();i++){
            RatingCell cell=cells.get(i);
            // Only the first cell with this user ID is updated, and only its row is redrawn.
            if(cell.getUserId().equals(userId)){
                cell.setPlayerName(userName);
                notifyItemChanged(i);
                break;
            }

        }
    }

    public void setCells(ArrayList<RatingCell> cells){
        this.cells=cells;
    }

    /**
     * Scans ratingTypes for the same instance as ratingType; if none matches, the first icon is
     * used.
     */
    private int getRatingTypeIcon(){
        RatingFragment.RatingType[] types= RatingFragment.ratingTypes;
        for(int i=0;i<types.length;i++){
            if(ratingType==types[i]){
                return typeIcons[i];
            }
        }
        return typeIcons[0];
    }

    @Override
    public int getItemCount() {
        return cells.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView number;
        TextView name;
        TextView starCount;
        ImageView[] stars=new ImageView[5];
        ImageView starImage;
        ImageView namePlayerSkeleton;
        ImageView starPlayerSkeleton;
        ImageView catCrown;

        public ViewHolder(@NonNull View view) {
            super(view);
            number=view.findViewById(R.id.number_player);
            name=view.findViewById(R.id.name_player);
            starCount=view.findViewById(R.id.stars_player);
            starImage=view.findViewById(R.id.star_image);
            namePlayerSkeleton=view.findViewById(R.id.player_name_skeleton);
            starPlayerSkeleton=view.findViewById(R.id.player_star_skeleton);
            stars[0]=view.findViewById(R.id.star_1);
            stars[1]=view.findViewById(R.id.star_2);
            stars[2]=view.findViewById(R.id.star_3);
            stars[3]=view.findViewById(R.id.star_4);
            stars[4]=view.findViewById(R.id.star_5);
            catCrown=view.findViewById(R.id.cat_crown);
        }
    }
}
