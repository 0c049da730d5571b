/*
 * Binds one rating row: a position badge, a row of up to five stars, a crown, and the player's
 * name and star count, with skeleton placeholders while data is missing. init must be called on
 * each bind. It records the rating type first, because setVisibleStars reads it through
 * getRatingTypeIcon to choose the star icon. Leader icons and star counts come from
 * RatingListAdapter and are indexed by position.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Adapters.RatingListAdapter;
import com.jalvitra.sumary.past.Components.RatingCell;
import com.jalvitra.sumary.past.ui.NewMainActivity.MainFragments.RatingFragment;

public class UserRatingCell {

    private RatingFragment.RatingType ratingType;
    private View view;
    private ViewHolder viewHolder;

    public UserRatingCell(View view) {
        this.view = view;
        viewHolder = new ViewHolder(view);
    }

    public void init(RatingCell cell, int position, RatingFragment.RatingType ratingType) {
        this.ratingType = ratingType;
        Resources resources = view.getResources();

        int [] topLeaderIcons = RatingListAdapter.topLeaderIcons;
        int [] topLeaderStarCount = RatingListAdapter.topLeaderStarCount;

        // Positions 0 to 2 get the crown, and so does -1, since only positions above 2 hide it.
        viewHolder.catCrown.setVisibility(position > 2 ? View.GONE : View.VISIBLE);

        // позиция игрока. цифра
        if(position == -1) {

            // Position -1 shows the plain tinted round badge with no number and all five stars.
            viewHolder.starImage.setColorFilter(resources.getColor(R.color.colorCircleList));
            viewHolder.starImage.setImageResource(R.drawable.ic_round);
            viewHolder.number.setText("");
            setVisibleStars(viewHolder, 5);
        }else {
            // Positions covered by the leader icons use their icon and star count, with the tint
            // set transparent. Later positions show the one-based rank over a tinted circle with
            // one star, so position 5 reads 6.
            if (position < RatingListAdapter.topLeaderIcons.length) {
                viewHolder.number.setText("");
                viewHolder.starImage.setColorFilter(resources.getColor(android.R.color.transparent));
                viewHolder.starImage.setImageResource(topLeaderIcons[position]);
                setVisibleStars(viewHolder, topLeaderStarCount[position]);

            }else{
                viewHolder.starImage.setColorFilter(resources.getColor(R.color.colorCircleList));
                viewHolder.starImage.setImageResource(R.drawable.ic_round);
                viewHolder.number.setText(String.valueOf(position + 1));
                setVisibleStars(viewHolder, 1);
            }
        }

        // имя игрока
        if(cell != null && cell.getPlayerName() != null){
            // The name is shown only when both the cell and its name exist; otherwise the text is
            // blanked and the skeleton placeholder is shown.
            viewHolder.name.setText(cell.getPlayerName());
            viewHolder.namePlayerSkeleton.setVisibility(View.GONE);
        }else {
            viewHolder.name.setText("");
            viewHolder.namePlayerSkeleton.setVisibility(View.VISIBLE);
        }



        // звезды
        if(cell != null && cell.getCount() != -1){
            // A count of -1 is handled like a null cell: the text is blanked and its own skeleton
            // is shown.
            viewHolder.starCount.setText(String.valueOf(cell.getCount()));
            viewHolder.starPlayerSkeleton.setVisibility(View.GONE);
        }else {
            viewHolder.starCount.setText("");
            viewHolder.starPlayerSkeleton.setVisibility(View.VISIBLE);
        }
    }

    public void setCellClickListener(View.OnClickListener listener){
        viewHolder.rootView.setOnClickListener(listener);
    }

    /**
     * Hides all five stars and sets their icon for the current rating type, then shows the first
     * countStars. A count above 5 would index past the array.
     */
    private void setVisibleStars(ViewHolder holder, int countStars) {
        for (int i = 0; i < holder.stars.length; i++) {
            holder.stars[i].setImageResource(getRatingTypeIcon());
            holder.stars[i].setVisibility(View.GONE);
        }

        // рисуем сколько нужно
        for (int i = 0; i < countStars; i++) {
            holder.stars[i].setVisibility(View.VISIBLE);
        }
    }

    private int getRatingTypeIcon() {
        // Matches by reference against RatingFragment.ratingTypes and returns the icon at the same
        // index in typeIcons. A null or unmatched type falls back to the first icon.
        for (int i = 0; i < RatingFragment.ratingTypes.length; i++) {
            if(ratingType == RatingFragment.ratingTypes[i]) return RatingListAdapter.typeIcons[i];
        }
        return RatingListAdapter.typeIcons[0];
    }

    class ViewHolder{

        View rootView;

        TextView number;
        TextView name;
        TextView starCount;
        ImageView starImage;

        ImageView namePlayerSkeleton;
        ImageView starPlayerSkeleton;
        ImageView catCrown;

        // main top
        ImageView[] stars = new ImageView[5];


        public ViewHolder(View rootView) {

            // main cell
            this.rootView = rootView;
            number = rootView.findViewById(R.id.number_player);
            name = rootView.findViewById(R.id.name_player);
            starCount = rootView.findViewById(R.id.stars_player);
            starImage = rootView.findViewById(R.id.star_image);
            namePlayerSkeleton = rootView.findViewById(R.id.player_name_skeleton);
            starPlayerSkeleton = rootView.findViewById(R.id.player_star_skeleton);

            // main top

            stars[0] = rootView.findViewById(R.id.star_1);
            stars[1] = rootView.findViewById(R.id.star_2);
            stars[2] = rootView.findViewById(R.id.star_3);
            stars[3] = rootView.findViewById(R.id.star_4);
            stars[4] = rootView.findViewById(R.id.star_5);

            catCrown = rootView.findViewById(R.id.cat_crown);


        }
    }
}
