/*
 * Shows a two-option game type switch, single or multiplayer, and keeps its views in step with the
 * chosen type. The constructor binds the views through ViewHolder and draws the current type. Each
 * option's clickable layout calls setType, which stores the type and redraws through init.
 * Selector indices 0 and 1 map to types through the types array and to titles through typeTitles,
 * so those arrays must stay in selector order.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;

public class GameTypeSelector {


    /**
     * Indexed by selector position: selector 0 gives type 1 and selector 1 gives type 2.
     */
    private int[] types = new int[]{TYPE_SINGLEPLAYER, TYPE_MULTYPLAYER};
    private final int[] typeTitles = new int[]{R.string.str_singleplayer, R.string.str_multiplayer};


    public static final int TYPE_SINGLEPLAYER = 1;
    public static final int TYPE_MULTYPLAYER = 2;

    private final int SELECTOR_SINGLEPLAYER = 0;
    private final int SELECTOR_MULTYPLAYER = 1;





    private int type = TYPE_SINGLEPLAYER;
    private ViewHolder viewHolder;


    public GameTypeSelector(View view){
        viewHolder = new ViewHolder(view);
        init();
    }

    /**
     * Hides both bar indicators, then shows only the one for the current type and puts its title
     * in the text view. Any type other than TYPE_MULTYPLAYER, including unknown values, falls back
     * to the singleplayer selector.
     */
    private void init() {
        // обновление отображения выбранного типа
        Resources resources = viewHolder.typeText.getResources();

        for (int i = 0; i < viewHolder.selectors.length; i++) {
            viewHolder.selectors[i].setVisibility(View.INVISIBLE);
        }

        int selector = SELECTOR_SINGLEPLAYER;

        if(isType(TYPE_MULTYPLAYER) && !isType(TYPE_SINGLEPLAYER) )
            selector = SELECTOR_MULTYPLAYER;


        viewHolder.selectors[selector].setVisibility(View.VISIBLE);
        viewHolder.typeText.setText(resources.getString(typeTitles[selector]));

    }

    public void setType(int type) {
        this.type = type;
        init();
    }

    public boolean isType(int type){
        return this.type == type;
    }

    private int getTypeBySelector(int selector){
        return types[selector];
    }

    /**
     * Always 2, the number of selector index constants; ViewHolder sizes its arrays and its click
     * loop by it.
     */
    public int getSelectorCount() {
        return new int[]{SELECTOR_SINGLEPLAYER, SELECTOR_MULTYPLAYER }.length;
    }


    class ViewHolder{

        TextView typeText;
        ConstraintLayout[] selectorLayouts;
        ImageView[] selectors;


        public ViewHolder(View parentView) {

            typeText = parentView.findViewById(R.id.selector_text);

            // полосы сверху
            selectors = new ImageView[getSelectorCount()];
            selectors[SELECTOR_SINGLEPLAYER] = parentView.findViewById(R.id.selector_singleplayer);
            selectors[SELECTOR_MULTYPLAYER] = parentView.findViewById(R.id.selector_multiplayer);


            // Тыкабельный слои
            selectorLayouts = new ConstraintLayout[getSelectorCount()];
            selectorLayouts[SELECTOR_SINGLEPLAYER] = parentView.findViewById(R.id.layout_singleplayer);
            selectorLayouts[SELECTOR_MULTYPLAYER] = parentView.findViewById(R.id.layout_multiplayer);

            for (int i = 0; i < getSelectorCount(); i++) {
                // Copied into a per-iteration local so each listener captures its own index, since
                // a lambda cannot capture the changing loop variable.
                int selectorPos = i;
                selectorLayouts[i].setOnClickListener(v -> {
                    // тыкнули по слою выбора типа игры
                    setType(getTypeBySelector(selectorPos));
                });
            }


        }
    }

}
