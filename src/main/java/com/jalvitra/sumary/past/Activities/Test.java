/*
 * Review screen whose five rating choices are shown as cats. Tapping one stores its value from 1
 * to 5 in rating, shows a matching label, moves the visible selector and decides whether
 * button_rating is shown. Views are looked up and listeners attached in onStart rather than
 * onCreate, so they are bound again each time the activity becomes visible. Ratings 1 to 3 hide
 * the button, 4 reveals it with a vertical grow animation, and 5 shows it directly.
 */
package com.jalvitra.sumary.past.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.jalvitra.sumary.R;

public class Test extends AppCompatActivity {

    ConstraintLayout button_rating, cat1, cat2, cat3, cat4, cat5;
    ImageView selector1, selector2, selector3, selector4, selector5;
    TextView text_reviews;
    /**
     * -1 means no choice has been made yet; taps set it to a value from 1 to 5.
     */
    public int rating = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_reviews);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // The layout set in onCreate must exist before these lookups; later calls only reassign
        // the same fields and listeners.
        initInterface();
    }
    public void initInterface() {
        cat1 = findViewById(R.id.rating_cat_terrible);
        cat2 = findViewById(R.id.rating_cat_so_so);
        cat3 = findViewById(R.id.rating_cat_normally);
        cat4 = findViewById(R.id.rating_cat_cool);
        cat5 = findViewById(R.id.rating_cat_magnificently);
        button_rating = findViewById(R.id.button_rating);
        selector1 = findViewById(R.id.selector_cat_terrible);
        selector2 = findViewById(R.id.selector_cat_so_so);
        selector3 = findViewById(R.id.selector_cat_normally);
        selector4 = findViewById(R.id.selector_cat_cool);
        selector5 = findViewById(R.id.selector_cat_magnificently);
        text_reviews = findViewById(R.id.text_reviews);
        clickOnRating();
    }
    public void clickOnRating() {
        // Each listener writes rating before passing it to updateSelector, so the field and the
        // visible selector match.
        cat1.setOnClickListener(v -> {
            rating = 1;
            text_reviews.setText("Ужасно");
            updateSelector(rating);
            // The three lowest ratings hide the button.
            button_rating.setVisibility(View.GONE);

        });
        cat2.setOnClickListener(v -> {
            rating = 2;
            text_reviews.setText("Так себе");
            updateSelector(rating);
            button_rating.setVisibility(View.GONE);
        });
        cat3.setOnClickListener(v -> {
            rating = 3;
            text_reviews.setText("Нормально");
            updateSelector(rating);
            button_rating.setVisibility(View.GONE);
        });
        cat4.setOnClickListener(v -> {
            rating = 4;
            text_reviews.setText("Круто");
            updateSelector(rating);
            // Scale is set to 0 before the button becomes visible, so it grows from flat to full
            // height over 200 ms.
            button_rating.setScaleY(0);
            button_rating.setVisibility(View.VISIBLE);
            button_rating.animate().setDuration(200).scaleY(1);
        });
        cat5.setOnClickListener(v -> {
            rating = 5;
            text_reviews.setText("Великолепно");
            updateSelector(rating);
            // Unlike rating 4 there is no animation: the button appears at whatever vertical scale
            // it already has.
            button_rating.setVisibility(View.VISIBLE);
        });
    }
    /**
     * Exactly one selector is visible for rating from 1 to 5. Any other value leaves all selectors as
     * they were.
     */
    public void updateSelector(int rating) {
        if (rating == 1) {
            selector1.setVisibility(View.VISIBLE);
            selector2.setVisibility(View.GONE);
            selector3.setVisibility(View.GONE);
            selector4.setVisibility(View.GONE);
            selector5.setVisibility(View.GONE);
        } else if (rating == 2) {
            selector1.setVisibility(View.GONE);
            selector2.setVisibility(View.VISIBLE);
            selector3.setVisibility(View.GONE);
            selector4.setVisibility(View.GONE);
            selector5.setVisibility(View.GONE);
        } else if (rating == 3) {
            selector1.setVisibility(View.GONE);
            selector2.setVisibility(View.GONE);
            selector3.setVisibility(View.VISIBLE);
            selector4.setVisibility(View.GONE);
            selector5.setVisibility(View.GONE);
        } else if (rating == 4) {
            selector1.setVisibility(View.GONE);
            selector2.setVisibility(View.GONE);
            selector3.setVisibility(View.GONE);
            selector4.setVisibility(View.VISIBLE);
            selector5.setVisibility(View.GONE);
        } else if (rating == 5) {
            selector1.setVisibility(View.GONE);
            selector2.setVisibility(View.GONE);
            selector3.setVisibility(View.GONE);
            selector4.setVisibility(View.GONE);
            selector5.setVisibility(View.VISIBLE);
        }
    }
}
