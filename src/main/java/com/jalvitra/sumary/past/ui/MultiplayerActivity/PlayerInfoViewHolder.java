package com.jalvitra.sumary.past.ui.MultiplayerActivity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

// references that stored the structure of UI(created on layout)
public abstract class PlayerInfoViewHolder {

    // background of league level circle
    public ImageView leagueLevelTextBackground;

    // text on league level circle
    public TextView leagueLevelText;

    // league icon
    public ImageView leagueIcon;

    // league name
    public TextView leagueText;

    // imageview for avatar
    public ImageView avatar;

    // username on panel
    public TextView username;

    // recycler view for showing all places to complete
    public RecyclerView recyclerView;

    // main view
    View v;

    /**
     * onBindViewHolder runs inside this constructor, before a subclass's own field initializers
     * run. Subclasses must fill the public view fields there and must not rely on their own
     * fields.
     */
    public PlayerInfoViewHolder(View v) {
        this.v = v;
        onBindViewHolder(v);
    }

    public abstract void onBindViewHolder(View v);
}
