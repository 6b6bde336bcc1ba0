// Stand-in for com.hadi.emojiratingbar.EmojiRatingBar (the emoji rating bar library is not served).
package com.hadi.emojiratingbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five faces, from awful to great; tapping one makes it the current status and tells the
 * listener.
 */
public class EmojiRatingBar extends LinearLayout {

    public interface OnRateChangeListener {
        void onRateChange(RateStatus rateStatus);
    }

    private static final RateStatus[] STATUSES = {RateStatus.AWFUL, RateStatus.BAD, RateStatus.OKAY, RateStatus.GOOD, RateStatus.GREAT};
    private static final String[] FACES = {"\uD83D\uDE2B", "\uD83D\uDE41", "\uD83D\uDE10", "\uD83D\uDE42", "\uD83D\uDE00"};

    private RateStatus currentRateStatus = RateStatus.EMPTY;
    private OnRateChangeListener rateChangeListener;

    public EmojiRatingBar(Context context) {
        this(context, null);
    }

    public EmojiRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STATUSES.length; i++) {
            TextView face = new TextView(context);
            face.setText(FACES[i]);
            face.setTextSize(30);
            face.setGravity(Gravity.CENTER);
            final RateStatus status = STATUSES[i];
            face.setOnClickListener(v -> setCurrentRateStatus(status));
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        refresh();
    }

    public void setRateChangeListener(OnRateChangeListener listener) {
        this.rateChangeListener = listener;
    }

    public RateStatus getCurrentRateStatus() {
        return currentRateStatus;
    }

    public void setCurrentRateStatus(RateStatus rateStatus) {
        currentRateStatus = rateStatus;
        refresh();
        if (rateChangeListener != null) {
            rateChangeListener.onRateChange(rateStatus);
        }
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(STATUSES[i] == currentRateStatus ? Color.LTGRAY : Color.TRANSPARENT);
        }
    }
}
