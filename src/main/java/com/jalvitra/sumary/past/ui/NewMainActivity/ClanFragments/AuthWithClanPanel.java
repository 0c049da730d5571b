/*
 * Drives the panel shown to a signed-in user who belongs to a clan. It wraps a given view and
 * binds its child widgets once through two inner holders. It then fills those widgets from the
 * clan data held in Base. The constructor does every findViewById lookup, so the view passed in
 * must already contain the flag, name, member, star, cup and description widgets. Callers switch
 * visibility with show and hide, and call initClanInfo and initMemberInfo separately as each part
 * of the clan data becomes available. Each call reads Base afresh, so calling it again repaints
 * the panel with current values.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity.ClanFragments;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Activities.NewMainActivity;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.Clan.Clan;
import com.jalvitra.sumary.past.Components.Clan.ClanInfo;

public class AuthWithClanPanel  {
    private View v;

    private NewMainActivity rootActivity;

    private ViewHolder viewHolder;
    private FlagViewHolder flagViewHolder;

    /**
     * Both holders are built from the same root view. The description click handler registered by
     * ViewHolder calls back into rootActivity, so that activity must stay valid while the panel
     * can be tapped.
     */
    public AuthWithClanPanel(View v, NewMainActivity rootActivity) {
        this.v = v;
        this.rootActivity = rootActivity;

        viewHolder = new ViewHolder(v);
        flagViewHolder = new FlagViewHolder(v);
    }

    public void show() {
        viewHolder.itemView.setVisibility(View.VISIBLE);
    }

    public void initSkeleton() {
        viewHolder.initSkeleton();
    }

    /**
     * The flag reads Base.getClan() and the name reads Base.getClanInfo(), so both must return
     * non-null objects when this is called.
     */
    public void initClanInfo() {
        flagViewHolder.drawFlag();
        viewHolder.initClanInfo();
    }

    public void initMemberInfo() {
        viewHolder.initMemberInfo();
    }

    public void hide() {
        viewHolder.itemView.setVisibility(View.GONE);
    }

    /**
     * Holds the three image layers that make up the clan flag: one icon and two tinted shapes.
     */
    class FlagViewHolder {
        ImageView icon;
        ImageView firstColor;
        ImageView secondColor;

        public FlagViewHolder(View view) {
            icon = view.findViewById(R.id.flag_icon);
            firstColor = view.findViewById(R.id.first_color_flag);
            secondColor = view.findViewById(R.id.second_color_flag);
        }

        /**
         * The clan supplies resource ids, not colours. Each colour id is resolved through the
         * icon's Resources and applied as a colour filter, so the two shape images keep their
         * drawing and only their colour changes.
         */
        public void drawFlag() {
            Clan clan = Base.getClan();

            Resources res = icon.getResources();

            int iconRes = clan.getFlagIconRes();
            int firstColorRes = clan.getFlagFirstColorRes();
            int secondColorRes = clan.getFlagSecondColorRes();

            icon.setImageResource(iconRes);
            firstColor.setColorFilter(res.getColor(firstColorRes));
            secondColor.setColorFilter(res.getColor(secondColorRes));
        }
    }

    class ViewHolder {
        View itemView;

        TextView name;

        ProgressBar memberProgress;
        TextView memberCountText;
        TextView starCountText;
        TextView cupCountText;

        ConstraintLayout descriptionButton;

        public ViewHolder(View itemView) {
            this.itemView = itemView;

            name = itemView.findViewById(R.id.name);

            memberProgress = itemView.findViewById(R.id.member_progress_bar);
            memberCountText = itemView.findViewById(R.id.member_count_text);

            starCountText = itemView.findViewById(R.id.star_count);
            cupCountText = itemView.findViewById(R.id.cup_count);

            descriptionButton = itemView.findViewById(R.id.description);
            // The lambda reaches the outer panel's rootActivity, which works because ViewHolder is
            // an inner, non-static class.
            descriptionButton.setOnClickListener(view -> rootActivity.openDescriptionFragment());
        }

        public void initSkeleton() {

        }

        public void initClanInfo() {
            ClanInfo clanInfo = Base.getClanInfo();

            name.setText(clanInfo.getName());
        }

        public void initMemberInfo() {
            Clan clan = Base.getClan();

            // Example: with 7 members, the bar shows 7 against a maximum of
            // MAX_COUNT_CLAN_MEMBERS, and the text reads "7/" followed by that maximum.
            memberProgress.setProgress(clan.getMembersCount());
            memberProgress.setMax(Clan.MAX_COUNT_CLAN_MEMBERS);
            String memberCountStr = String.valueOf(clan.getMembersCount()) + "/" + String.valueOf(Clan.MAX_COUNT_CLAN_MEMBERS);
            memberCountText.setText(memberCountStr);

            starCountText.setText(String.valueOf(clan.getClanStarCount()));
            cupCountText.setText(String.valueOf(clan.getClanCupCount()));
        }
    }
}
