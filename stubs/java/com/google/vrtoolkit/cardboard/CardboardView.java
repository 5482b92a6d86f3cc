package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Stand-in for the Google Cardboard SDK (com.google.vrtoolkit.cardboard, not served by any
 * registry): only what this app calls. A GLSurfaceView that keeps the VR mode it is given; with no
 * headset here, the drawing settings have nothing to change. A tap on it is the headset's trigger
 * for the CardboardActivity it was given to.
 */
public class CardboardView extends GLSurfaceView {

    private boolean mVRMode = true;
    /** Set by CardboardActivity.setCardboardView. */
    CardboardActivity mActivity;

    public CardboardView(Context context) {
        super(context);
    }

    public CardboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVRModeEnabled(boolean enabled) {
        mVRMode = enabled;
    }

    public boolean getVRMode() {
        return mVRMode;
    }

    public void setAlignmentMarkerEnabled(boolean enabled) {
    }

    public void setDistortionCorrectionEnabled(boolean enabled) {
    }

    public void setSettingsButtonEnabled(boolean enabled) {
    }

    public void setVignetteEnabled(boolean enabled) {
    }

    @Override
    public boolean performClick() {
        mActivity.onCardboardTrigger();
        return super.performClick();
    }
}
