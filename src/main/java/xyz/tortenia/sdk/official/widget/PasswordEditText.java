/*
 * Extends EditText so that a touch lifting over the right compound drawable goes to a listener
 * instead of the text field.
 */
package xyz.tortenia.sdk.official.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * A password field whose right drawable (the eye) can be tapped.
 */
public class PasswordEditText extends EditText {

    public interface DrawableRightListener {
        void onDrawableRightClick(View view);
    }

    private DrawableRightListener drawableRightListener;

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableRightListener(DrawableRightListener listener) {
        this.drawableRightListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right
        // drawable.
        Drawable right = getCompoundDrawables()[2];
        if (drawableRightListener != null && right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            drawableRightListener.onDrawableRightClick(this);
            // The UP event is consumed here and never reaches EditText's own handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
