package com.brinenia.sawellplus.commonUI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Popup container that dims what lies behind it with a half-transparent black fill before
 * drawing its children.
 */
public class TransparentPanel extends RelativeLayout {

    public TransparentPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(Color.argb(160, 0, 0, 0));
        super.dispatchDraw(canvas);
    }
}
