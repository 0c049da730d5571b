/*
 * Binds achievements to list cells. Each cell gets a title, a description, an icon, a progress bar
 * with text, a reward button for a level that is finished but unclaimed, and up to three level
 * stars. Taps on the reward button go to completedListener with the cell's adapter position, which
 * the caller can turn back into an achievement through getAchievement. Every bind resets
 * visibility, text and bar before setting them, because RecyclerView reuses holders between
 * achievements.
 */
package com.jalvitra.sumary.past.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Achievement;
import com.jalvitra.sumary.past.Interfaces.ClickListener;

import java.util.ArrayList;

public class AchivementListAdapter extends RecyclerView.Adapter {
    private ArrayList<Achievement> achievements = new ArrayList<>();
    private Context context;
    private ClickListener completedListener;

    /**
     * The given list is kept as is. context is used only to look up the localized "completed"
     * string.
     */
    public AchivementListAdapter(Context context,ArrayList<Achievement> achievements){
        this.context = context;
        this.achievements = achievements;
    }

    public void setCompletedListener(ClickListener completedListener) {
        this.completedListener = completedListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_achievement, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        initAchievementCell((ViewHolder)holder,achievements.get(position));
    }

    private void initAchievementCell(ViewHolder holder,Achievement achievement){
        holder.title.setText(achievement.getTitle());
        holder.description.setText(achievement.getDescription());
        holder.icon.setImageResource(achievement.getIcon());

        // These resets are needed because a recycled holder may still show the reward layout from
        // the achievement it held before.
        holder.progressText.setVisibility(View.VISIBLE);
        holder.rewardLayout.setVisibility(View.GONE);
        // A fully completed achievement shows a full bar, 100 of 100, and the completed string
        // instead of numbers.
        if (achievement.isAchievementCompleted()){
            String text = context.getString(R.string.adapter_achivement_complite);
            holder.progressText.setText(text);
            holder.progressBar.setMax(100);
            holder.progressBar.setProgress(100);
        } else {
            // With current 3 and max 10, the text reads "3 / 10" and the bar is filled 3 of 10.
            String text = String.valueOf(achievement.getCurrent()) + " / " + String.valueOf(achievement.getCurrentMax());
            holder.progressText.setText(text);
            holder.progressBar.setMax(achievement.getCurrentMax());
            holder.progressBar.setProgress(achievement.getCurrent());
        }

        // The lowest level that is completed but not yet received wins. Its reward replaces the
        // progress text, and the bar is forced full. The break keeps only that level: if levels 0
        // and 1 are both unclaimed, the reward for level 0 is shown.
        for (int i = 0; i < achievement.getLevelCount(); i++){
            if (achievement.isLevelCompleted(i) && !achievement.isLevelReceived(i)){
                holder.progressText.setVisibility(View.GONE);
                holder.progressBar.setMax(100);
                holder.progressBar.setProgress(100);
                holder.rewardLayout.setVisibility(View.VISIBLE);

                holder.rewardText.setText(String.valueOf(achievement.getReward(i)));
                break;
            }
        }

        //Звездочки
        for (int i = 0; i<holder.stars.length; i++){
            // All stars are hidden first so a recycled cell does not keep stars from a multi-level
            // achievement.
            holder.stars[i].setVisibility(View.GONE);
        }
        // Stars appear only for achievements with more than one level. getLevelCount must not
        // exceed 3, the length of stars.
        if (achievement.getLevelCount() > 1) {
            for (int i = 0; i < achievement.getLevelCount(); i++) {
                holder.stars[i].setVisibility(View.VISIBLE);
            }
        }
        // Completed levels get full opacity and the rest 0.3. The alpha is set even when the stars
        // stay hidden.
        for (int i = 0; i<achievement.getLevelCount(); i++){
            if (achievement.isLevelCompleted(i)){
                holder.stars[i].setAlpha(1f);
            } else {
                holder.stars[i].setAlpha((float) 0.3);
            }
        }

    }

    public Achievement getAchievement(int position){
        return achievements.get(position);
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView description;
        ImageView icon;
        ProgressBar progressBar;
        TextView progressText;
        TextView rewardText;
        LinearLayout rewardLayout;
        ImageView stars[] = new ImageView[3];
        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            icon = itemView.findViewById(R.id.icon);
            progressBar = itemView.findViewById(R.id.progress_bar);
            progressText = itemView.findViewById(R.id.progress_text);
            rewardText = itemView.findViewById(R.id.reward_text);
            rewardLayout = itemView.findViewById(R.id.reward_layout);
            // getAdapterPosition is read at click time, so the position is current even after
            // items shift. It is RecyclerView.NO_POSITION when the cell no longer maps to data.
            rewardLayout.setOnClickListener(v -> {
                if (completedListener != null){
                    completedListener.onClick(v,getAdapterPosition());
                }
            });
            stars[0] = itemView.findViewById(R.id.star_1);
            stars[1] = itemView.findViewById(R.id.star_2);
            stars[2] = itemView.findViewById(R.id.star_3);
        }
    }
}
