/*
 * Callback that MenuAdapter and PopupMenu use to report the adapter position of the tapped menu
 * row.
 */
package com.jalvitra.sumary.past.ui.Elements.PopupMenu;

public interface OnMenuItemListener {

    void onItemSelected(int pos);

}
