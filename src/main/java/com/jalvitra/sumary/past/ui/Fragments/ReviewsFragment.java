/*
 * Asks the user to rate the app on a five-step scale of buttons. Each tap shows the matching text
 * and moves the selector to that button. The two lowest ratings close the fragment. The three
 * higher ratings reveal a rate button with a short scale animation. The rate button records on the
 * user, in memory and in the database, that a review was given, then opens the app's store page
 * and closes the fragment.
 */
package com.jalvitra.sumary.past.ui.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jalvitra.sumary.R;
import com.jalvitra.sumary.past.Components.Base;

public class ReviewsFragment extends Fragment {

    private View v;
    private FragmentManager fragmentManager;

    public ReviewsFragment() {
    }

    public ReviewsFragment(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_reviews, container, false);
        initInterface();

        return v;
    }

    private void initInterface(){
        initCloseButton();
        initRatingButtons();
        // Only attaches the rate button's click listener; nothing is clicked here.
        clickRateButton();
    }

    private void clickRateButton(){
        ConstraintLayout layout = v.findViewById(R.id.button_rating);
        layout.setOnClickListener(view -> {
            // The review flag is saved before the store opens, so it stays set even if the user
            // never writes a review.
            Base.getUser().setReviewApp(true);
            Base.getUser().saveIsReviewAppInDatabase();

            String appPackageName = getActivity().getPackageName();
            try {
                // Tries the market: scheme first. If no app handles it, the
                // ActivityNotFoundException leads to the https store page instead.
                startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,  Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }

            hide();
        });
    }

    public void initRatingButtons(){
        // Index i links ratingButtonsIds, ratingTexts and the selector ids in updateSelector. All
        // three arrays must keep the same order and the same length of five.
        int[] ratingButtonsIds = new int[]{
                R.id.rating_cat_terrible,
                R.id.rating_cat_so_so,
                R.id.rating_cat_normally,
                R.id.rating_cat_cool,
                R.id.rating_cat_magnificently
        };

        ConstraintLayout layout = v.findViewById(R.id.button_rating);
        TextView textReviews = v.findViewById(R.id.text_reviews);
        String[] ratingTexts = new String[]{
                getString(R.string.fragment_reviews_rating_1),
                getString(R.string.fragment_reviews_rating_2),
                getString(R.string.fragment_reviews_rating_3),
                getString(R.string.fragment_reviews_rating_4),
                getString(R.string.fragment_reviews_rating_5)
        };

        for (int i = 0; i < ratingButtonsIds.length; i++){
            // An effectively final copy of i, which the click lambda needs to capture.
            int index = i;
            ConstraintLayout button = v.findViewById(ratingButtonsIds[i]);
            button.setOnClickListener(view -> {
                textReviews.setText(ratingTexts[index]);
                updateSelector(index);

                // Equivalent to index < 2, so indexes 0 and 1 hide the rate button and close the
                // fragment. Index 2 gives 4, which is not below 4, so the rate button shows.
                if(index + 2 < 4){
                    layout.setVisibility(View.GONE);

                    hide();
                }else {
                    // The animation plays only when the button is not yet visible. Further high
                    // ratings change only the text and the selector.
                    if(layout.getVisibility() != View.VISIBLE){
                        layout.setVisibility(View.VISIBLE);
                        layout.setScaleY(0);
                        layout.animate().setDuration(200).scaleY(1);
                    }

                }

            });
        }
    }

    /**
     * Shows only the selector at position and hides the others with INVISIBLE. INVISIBLE keeps
     * their layout space, so the row does not shift.
     */
    public void updateSelector(int position){
        int[] selectorsCats = new int[]{
                R.id.selector_cat_terrible,
                R.id.selector_cat_so_so,
                R.id.selector_cat_normally,
                R.id.selector_cat_cool,
                R.id.selector_cat_magnificently
        };

        for (int i = 0; i < selectorsCats.length; i++){
            ImageView selector = v.findViewById(selectorsCats[i]);

            if(i == position){
                selector.setVisibility(View.VISIBLE);
            }else {
                selector.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initCloseButton(){
        ConstraintLayout closeButton = v.findViewById(R.id.close);
        closeButton.setOnClickListener(view -> hide());
    }

    /**
     * Shared by the close button, the low ratings and the rate button.
     */
    public void hide(){
        getFragmentManager().
                beginTransaction().
                remove(this).
                commit();
    }
}
