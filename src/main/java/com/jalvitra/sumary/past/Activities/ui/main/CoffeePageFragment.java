/*
 * Shows one pager page for a reward item: its icon, its name and an "x"-prefixed count. The count
 * comes from the item, given the current user's watched-ad count. The item is passed through the
 * fragment arguments as a Serializable so it can be restored when the system recreates the
 * fragment. onCreate reads it back before onCreateView uses it.
 */
package com.jalvitra.sumary.past.Activities.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Base;
import com.jalvitra.sumary.past.Components.CoffeePageItem;

public class CoffeePageFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String ARG_ITEM = "item";

    private CoffeePageItem item;

    /**
     * The system recreates the page through this constructor; item then comes from the arguments.
     */
    public CoffeePageFragment() {
    }

    /**
     * item is kept in the arguments and read back in onCreate, before the view is created.
     */
    public CoffeePageFragment(CoffeePageItem item) {
        this.item = item;
        Bundle arguments = new Bundle();
        arguments.putSerializable(ARG_ITEM, item);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold ARG_ITEM. Without any arguments, getArguments returns null and
        // this call throws.
        item = (CoffeePageItem) getArguments().getSerializable(ARG_ITEM);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_coffee, container, false);
        TextView countText = root.findViewById(R.id.count);
        TextView nameText = root.findViewById(R.id.name);
        ImageView image = root.findViewById(R.id.image);

        // The count shown depends on this value, so the page reflects the user's progress at the
        // time the view is built.
        int level = Base.getUser().getCountOfWatchedAd();

        // If getCountOfThing returns 3, the text reads "x3".
        countText.setText("x"+String.valueOf(item.getCountOfThing(level)));
        nameText.setText(item.getName());
        image.setImageResource(item.getIcon());

        return root;
    }
}
