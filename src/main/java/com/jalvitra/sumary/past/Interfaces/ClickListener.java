/*
 * Callback receiving the clicked view and its position index.
 */
package com.jalvitra.sumary.past.Interfaces;

import android.view.View;

public interface ClickListener {
    public void onClick(View view, int position);
}
