package com.bellelin.catface.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bellelin.catface.share.AppState;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * One cat face over the photo in the editor. It shows the drawable its display options carry,
 * follows a drag, and on a tap marks a face as selected and performs its click, which the editor
 * listens to. The selected face is the one on top of the stack.
 */
public class FaceView extends ImageView {
    private float opacity = 1f;
    private float downX, downY, lastX, lastY;

    public FaceView(Context context, DisplayImageOptions options, String name) {
        super(context);
        setImageDrawable(options.getImageOnLoading(context.getResources()));
        setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getRawY() - downY) < slop) {
                    AppState.isFaceSelected = true;
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows the selection mark when a face is selected and this one is on top.
     */
    public void refresh() {
        ViewGroup parent = (ViewGroup) getParent();
        boolean selected = AppState.isFaceSelected && parent != null
                && parent.getChildAt(parent.getChildCount() - 1) == this;
        setBackgroundColor(selected ? 0x6600897B : Color.TRANSPARENT);
    }

    public void setColor(int color) {
        setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    public void removeColor() {
        clearColorFilter();
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
        setAlpha(opacity);
    }

    public float getOpacity() {
        return opacity;
    }
}
