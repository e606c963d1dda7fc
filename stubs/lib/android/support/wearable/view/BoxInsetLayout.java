// Stand-in for the Wear support library's BoxInsetLayout (android.support.wearable, served by no
// registry): a plain FrameLayout; the code pads it itself on round screens.
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BoxInsetLayout extends FrameLayout {
    public BoxInsetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
