// Stand-in for com.willy.ratingbar.BaseRatingBar (the scale rating bar library is not served).
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars; tapping star n sets the rating to n and tells the listener.
 */
public class BaseRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating, boolean fromUser);
    }

    /**
     * The star count is fixed at five here and XML attributes are only passed to LinearLayout,
     * unlike the library, which reads star count, rating and step size from attrs.
     */
    private static final int NUM_STARS = 5;
    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= NUM_STARS; i++) {
            TextView star = new TextView(context);
            star.setText("\u2605");
            star.setTextSize(30);
            star.setGravity(Gravity.CENTER);
            final int value = i;
            star.setOnClickListener(v -> changeRating(value, true));
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public float getRating() {
        return rating;
    }

    public int getNumStars() {
        return NUM_STARS;
    }

    public void setRating(float rating) {
        changeRating(rating, false);
    }

    private void changeRating(float value, boolean fromUser) {
        rating = Math.max(0, Math.min(NUM_STARS, value));
        refresh();
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onRatingChange(this, rating, fromUser);
        }
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i < rating ? Color.rgb(255, 160, 0) : Color.GRAY);
        }
    }
}
