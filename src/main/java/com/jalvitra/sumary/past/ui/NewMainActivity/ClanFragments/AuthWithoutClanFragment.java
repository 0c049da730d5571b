/*
 * Wires the panel seen by a signed-in user without a clan. It binds the create and join buttons
 * inside a given view and lets the owner show or hide that view. Both click handlers are attached
 * once in the constructor, and each starts a new activity from the view's context.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity.ClanFragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Activities.ClanRatingActivity;
import com.jalvitra.sumary.past.Activities.CreateClanActivity;

public class AuthWithoutClanFragment {
    private View v;

    private ViewHolder viewHolder;

    /**
     * Listeners are attached here, so a later call to initInterface only replaces them with equal
     * handlers.
     */
    public AuthWithoutClanFragment(View v) {
        this.v = v;
        viewHolder = new ViewHolder(v);

        initInterface();
    }

    public void show() {
        viewHolder.itemView.setVisibility(View.VISIBLE);
    }

    public void initInterface() {
        initCreateClanButton();
        initJoinClanButton();
    }

    private void initCreateClanButton() {
        viewHolder.createClan.setOnClickListener(view -> {
            // The context is taken from the view at click time rather than stored, so it is
            // whatever context the view holds when tapped.
            Context context = v.getContext();

            Intent intent = new Intent(context, CreateClanActivity.class);
            // Passes an integer "type" extra of 0 to CreateClanActivity. The join button below
            // starts its activity with no extras.
            intent.putExtra("type", 0);
            context.startActivity(intent);
        });
    }

    private void initJoinClanButton() {
        viewHolder.joinClan.setOnClickListener(view -> {
            Context context = v.getContext();

            Intent intent = new Intent(context, ClanRatingActivity.class);
            context.startActivity(intent);
        });
    }

    public void hide() {
        viewHolder.itemView.setVisibility(View.GONE);
    }

    class ViewHolder {
        View itemView;
        ConstraintLayout createClan;
        ConstraintLayout joinClan;

        public ViewHolder(View itemView) {
            this.itemView = itemView;

            createClan = itemView.findViewById(R.id.create_clan);
            joinClan = itemView.findViewById(R.id.join_clan);
        }
    }
}
