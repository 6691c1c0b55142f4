/*
 * Inflates five star images into itself and shows a whole-number rating by switching each image
 * between the platform's on and off star drawables. setRating may be called again at any time.
 */
package io.braneren.bepretty_clientes.view.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import io.braneren.bepretty_clientes.R;

/**
 * Five stars that show a rating from 0 to 5; it cannot be changed by the user.
 */
public class CustomStaticRatingBar extends LinearLayout {

    ImageView star1;
    ImageView star2;
    ImageView star3;
    ImageView star4;
    ImageView star5;

    public CustomStaticRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_static_rating_bar, this);
        ButterKnife.bind(this);
    }

    public void setRating(int rating) {
        ImageView[] stars = {star1, star2, star3, star4, star5};
        for (int i = 0; i < stars.length; i++) {
            // Star i is on when i < rating: a rating of 3 lights stars 0 to 2, 0 or less lights
            // none, and 5 or more lights all.
            stars[i].setImageResource(i < rating ? android.R.drawable.star_on : android.R.drawable.star_off);
        }
    }
}
