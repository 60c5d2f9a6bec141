// Stand-in for the SmileRating view library (com.hsalf.smilerating, not served here): a row of five
// plain smileys, levels 0 to 4; a tap marks one and reports its level and whether it was marked.
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SmileRating extends LinearLayout {
    private static final String[] FACES = {":'(", ":(", ":|", ":)", ":D"};
    private OnSmileySelectionListener listener;
    private int selected = -1;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The smileys are text emoticons that can only be tapped, unlike the library, which draws
        // animated smiley faces.
        for (int i = 0; i < FACES.length; i++) {
            final int level = i;
            TextView face = new TextView(context);
            face.setText(FACES[i]);
            face.setTextSize(24);
            face.setGravity(Gravity.CENTER);
            face.setTextColor(Color.DKGRAY);
            face.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean reselected = level == selected;
                    if (selected >= 0) {
                        ((TextView) getChildAt(selected)).setTextColor(Color.DKGRAY);
                    }
                    selected = level;
                    ((TextView) v).setTextColor(Color.rgb(0xE6, 0x51, 0x00));
                    if (listener != null) {
                        listener.onSmileySelected(level, reselected);
                    }
                }
            });
            addView(face, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }

    public interface OnSmileySelectionListener {
        void onSmileySelected(int level, boolean reselected);
    }
}
