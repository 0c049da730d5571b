/*
 * Drives a three-tab bar whose tabs grow, brighten and reveal their titles in proportion to how
 * far a page swipe has progressed. Clicking a tab switches the attached ViewPager, which must be
 * set through setViewPager first or clicks do nothing. updateTabs spreads a position and offset
 * over the tabs, and updateTab turns each tab's share into a size, an alpha and a text size.
 */
package com.jalvitra.sumary.past.ui.NewMainActivity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.jalvitra.sumary.R;

public class MainTabLayout {


    /**
     * Sizes are in dp: a tab spans 40 to 60 dp as its share goes from 0 to 1.
     */
    private final int deltaSize = 20;
    private final int startSize = 40;

    private final float startIconAlpha = .5f;
    private final float deltaIconAlpha = .5f;

    private final float startTextAlpha = .5f;   // устанавливается прозрачность
    private final float deltaTextAlpha = .5f;   // в range : 0f-1f (0-255)

    /**
     * Title size in sp runs from 0 to 10, so a tab with a share of 0 shows no title.
     */
    private final int startTextSize = 0;
    private final int deltaTextSize = 10;






    private Activity context;
    private View container;

    private int[] title = new int[]{R.string.str_rating, R.string.str_play, R.string.str_clan};


    private ConstraintLayout[] layouts;
    private ImageView[] icons;
    private TextView [] texts;

    private ViewPager viewPager;


    public MainTabLayout(Activity context, int idLayout){
        this.context = context;
        container = context.findViewById(idLayout);
        initUIComponents(container);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    private void initUIComponents(View container) {

        // The arrays are sized by getTabCount, which is fixed at 3 to match the three tab ids
        // bound below and the three titles.
        layouts = new ConstraintLayout[getTabCount()];
        icons = new ImageView[getTabCount()];
        texts = new TextView[getTabCount()];


        // Основной слой вкладок
        layouts[0] = container.findViewById(R.id.tab_1_layout);
        layouts[1] = container.findViewById(R.id.tab_2_layout);
        layouts[2] = container.findViewById(R.id.tab_3_layout);

        // Иконки вкладок
        icons[0] = container.findViewById(R.id.tab_1_icon);
        icons[1] = container.findViewById(R.id.tab_2_icon);
        icons[2] = container.findViewById(R.id.tab_3_icon);

        // Тайтлы вкладок
        texts[0] = container.findViewById(R.id.tab_1_text);
        texts[1] = container.findViewById(R.id.tab_2_text);
        texts[2] = container.findViewById(R.id.tab_3_text);

        for (int i = 0; i < getTabCount(); i++) {
            initTab(i);
        }

    }

    private String getTabTitle(int position) {
        return context.getString(title[position]);
    }

    private void initTab(int position) {
        layouts[position].setOnClickListener( v -> {
            if(viewPager != null) viewPager.setCurrentItem(position, true);
        });
    }

    /**
     * Splits one unit between the current tab and its right neighbour. At position 1 and offset
     * 0.25, tab 1 gets 0.75, tab 2 gets 0.25 and tab 0 is reset to 0. On the last tab, only that
     * tab is updated.
     */
    public void updateTabs(int position, float offset) {
        updateTab(position, 1f - offset);
        if(position + 1 < getTabCount())
            updateTab(position + 1, offset);


        // остальные сбрасываются
        for (int i = 0; i < getTabCount(); i++) {
            if(i != position && i != position + 1){
                updateTab(i, 0);
            }
        }
    }

    private void updateTab(int position, float koef) {
        // растягиваем
        float screenRatio = context.getResources().getDisplayMetrics().density;

        ConstraintLayout tabLayout = layouts[position];

        // The cast requires each tab layout to sit inside a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabLayout.getLayoutParams();

        // At a share of 1 and density 2, this gives (40 + 20) * 2 = 120 px for both width and
        // height.
        int currentSize = (int) ((startSize + (deltaSize * koef)) * screenRatio);
        layoutParams.width = currentSize;
        layoutParams.height = currentSize;

        tabLayout.setLayoutParams(layoutParams);

        // устанавливаем прозрачность

        float currentAlpha = startIconAlpha + (deltaIconAlpha * koef);

        // The alpha runs from 0.5 to 1, and the title below reuses the same value.
        icons[position].setAlpha(currentAlpha);

        // текст
        float currentTextSize = startTextSize + (deltaTextSize * koef);

        texts[position].setText(getTabTitle(position));
        texts[position].setAlpha(currentAlpha);
        texts[position].setTextSize(currentTextSize);

        // Text under 1 sp, such as a share of 0.05 giving 0.5, is cleared instead of drawn tiny.
        if(currentTextSize < 1){
            texts[position].setText("");
        }


    }

    public int getTabCount() {
        return 3;
    }

}
