package com.brinenia.sawellpluswear;

import android.app.Activity;
import android.view.View;
import android.view.WindowInsets;

/**
 * Tells whether the watch screen is round, from the window insets, to one listener; a listener set
 * after the insets came is told at once.
 */
public class ShapeWear {
    public interface OnShapeChangeListener {
        void shapeDetected(boolean isRound);
    }

    private static Boolean isRound = null;
    private static OnShapeChangeListener shapeChangeListener;

    public static void initShapeWear(Activity activity) {
        isRound = null;
        activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                isRound = insets.isRound();
                if (shapeChangeListener != null) {
                    shapeChangeListener.shapeDetected(isRound);
                }
                return view.onApplyWindowInsets(insets);
            }
        });
    }

    public static void setOnShapeChangeListener(OnShapeChangeListener listener) {
        shapeChangeListener = listener;
        if (isRound != null && listener != null) {
            listener.shapeDetected(isRound);
        }
    }
}
