/*
 * Start countdown bound to an existing view in an activity. show makes the view visible and posts
 * a one-second tick loop on a new Handler, and each tick writes the remaining seconds. hide runs
 * either when the count runs out or when the view is tapped; it makes the view GONE and notifies
 * the registered events. The isOpened flag guards both methods and ends the loop.
 */
package com.jalvitra.sumary.past.ui.GameActivity;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Interfaces.IStartTimerEvents;

public class StartTimer {
    private IStartTimerEvents events;

    public IStartTimerEvents getEvents() {
        return events;
    }

    public void setEvents(IStartTimerEvents events) {
        this.events = events;
    }

    private Activity context;
    private ViewHolder viewHolder;
    private boolean isOpened = false;
    private int maxSeconds, currentCount;
    private Handler handler;
    private Runnable run = new Runnable() {
        @Override
        public void run() {
            // After hide, a tick still in the queue finds isOpened false and does nothing, which
            // ends the loop.
            if(isOpened) {
                // Trace for maxSeconds 3: ticks show 3, 2, 1, 0 one second apart, and the tick
                // that shows 0 raises currentCount to 4 and hides at once.
                int left = maxSeconds - currentCount;
                currentCount++;
                viewHolder.text.setText(String.valueOf(left));
                if (currentCount <= maxSeconds)
                    handler.postDelayed(this, 1000);
                else
                    hide();
            }
        }
    };

    public StartTimer(Activity context, int rootViewId){
        this.context = context;
        View rootView = context.findViewById(rootViewId);
        viewHolder = new ViewHolder(rootView);
    }

    /**
     * A call while open is ignored. Each later show counts down from maxSeconds again.
     */
    public void show(int maxSeconds){
        if(!isOpened) {
            isOpened = true;
            viewHolder.itemView.setVisibility(View.VISIBLE);
            this.maxSeconds = maxSeconds;
            currentCount = 0;
            handler = new Handler();
            setTouchEvent();
            handler.post(run);
        }
    }

    private void setTouchEvent(){
        viewHolder.itemView.setOnClickListener(view -> {
            // A tap skips the rest of the countdown. hide still notifies events, so the listener
            // cannot tell a skipped countdown from a completed one.
            currentCount = maxSeconds;
            hide();
        });
    }

    public void hide(){
        if(isOpened) {
            isOpened = false;
            viewHolder.itemView.setVisibility(View.GONE);
            if(events != null)
                events.onStartTimerFinish();
        }
    }

    class ViewHolder{
        View itemView;
        TextView text;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
            text = itemView.findViewById(R.id.start_timer_text);
        }
    }



}
