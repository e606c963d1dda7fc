// Stand-in for the Wear support library's WearableActivity (android.support.wearable, served by no
// registry): an Activity with ambient mode. dispatchAmbientChange is what the system does when the screen
// dozes or wakes: it sets the mode, then calls onEnterAmbient or onExitAmbient.
package android.support.wearable.activity;

import android.app.Activity;
import android.os.Bundle;

public class WearableActivity extends Activity {
    private boolean ambientEnabled;
    private boolean ambient;

    public final void setAmbientEnabled() {
        ambientEnabled = true;
    }

    public final boolean isAmbient() {
        return ambient;
    }

    public void onEnterAmbient(Bundle ambientDetails) {
    }

    public void onUpdateAmbient() {
    }

    public void onExitAmbient() {
    }

    /** Ignored unless ambient mode is enabled, or when the mode does not change. */
    public void dispatchAmbientChange(boolean enter) {
        if (!ambientEnabled || ambient == enter) {
            return;
        }
        ambient = enter;
        if (enter) {
            onEnterAmbient(new Bundle());
        } else {
            onExitAmbient();
        }
    }
}
