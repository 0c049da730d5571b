/*
 * Shows a five-step rating picker on the reviews layout. Tapping a rating cell writes its label
 * into a text view, makes that cell's selector image the only visible one, and hides or reveals a
 * button depending on the rating. onCreate must set the content view before initInterface runs,
 * because every lookup goes through the activity's findViewById. The cell ids, the labels and the
 * selector ids in updateSelector are parallel arrays that share one index, from 0 for the lowest
 * rating to 4 for the highest.
 */
package com.jalvitra.sumary.past.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;

public class Test1 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reviews);
        initInterface();
    }

    public void initInterface(){
        initRatingButtons();
    }

    public void initRatingButtons(){
        int[] ids = new int[]{R.id.rating_cat_terrible,R.id.rating_cat_so_so, R.id.rating_cat_normally,
        R.id.rating_cat_cool, R.id.rating_cat_magnificently};

        ConstraintLayout ratingButton = findViewById(R.id.button_rating);
        TextView textReviews = findViewById(R.id.text_reviews);

        String[] ratingText = new String[]{"Ужасно","Так себе","Нормально","Круто","Великолепно"};

        // The bound 5 is fixed, so ids and ratingText must each hold at least five entries in the
        // same order.
        for(int i = 0; i<5; i++){
            // The lambda can only capture an effectively final variable, so it needs a copy of the
            // loop index.
            final int finalI = i;
            ConstraintLayout button = findViewById(ids[i]);
            button.setOnClickListener(v -> {
                textReviews.setText(ratingText[finalI]);
                updateSelector(finalI);
                // True only for i 0 and 1, so the two lowest ratings hide ratingButton. Every
                // other rating shows it.
                if(finalI+2<4){
                    ratingButton.setVisibility(View.GONE);
                } else {
                    // The animation runs only when the button is not already shown. Tapping one
                    // high rating after another therefore does not restart the grow-in, which goes
                    // from scale 0 to 1 over 200 ms.
                    if(ratingButton.getVisibility()!=View.VISIBLE) {
                        ratingButton.setVisibility(View.VISIBLE);
                        ratingButton.setScaleY(0);
                        ratingButton.animate().setDuration(200).scaleY(1);
                    }
                }
            });
        }
    }

    public void updateSelector(int position){
        int[] ids = new int[]{
                R.id.selector_cat_terrible,
                R.id.selector_cat_so_so,
                R.id.selector_cat_normally,
                R.id.selector_cat_cool,
                R.id.selector_cat_magnificently
        };
        // Exactly the cell at position gets a visible selector. INVISIBLE rather than GONE keeps
        // each selector's space, so the row does not shift. A position outside 0 to 4 hides all
        // five selectors.
        for(int i = 0; i<ids.length; i++){
            ImageView selector = findViewById(ids[i]);
            if(i == position){
                selector.setVisibility(View.VISIBLE);
            } else {
                selector.setVisibility(View.INVISIBLE);
            }
        }
    }
}
