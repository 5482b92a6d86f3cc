package com.google.vrtoolkit.cardboard;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * Stand-in for the Google Cardboard SDK (com.google.vrtoolkit.cardboard, not served by any
 * registry): only what this app calls. A GLSurfaceView that holds the headset settings it is
 * given; a tap on it is the headset's trigger for the CardboardActivity it was given to.
 */
public class CardboardView extends GLSurfaceView {

    private boolean mVRMode = true;
    private boolean mAlignmentMarkerEnabled = true;
    private boolean mDistortionCorrectionEnabled = true;
    private boolean mSettingsButtonEnabled = true;
    private boolean mVignetteEnabled = true;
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
        mAlignmentMarkerEnabled = enabled;
    }

    public void setDistortionCorrectionEnabled(boolean enabled) {
        mDistortionCorrectionEnabled = enabled;
    }

    public void setSettingsButtonEnabled(boolean enabled) {
        mSettingsButtonEnabled = enabled;
    }

    public void setVignetteEnabled(boolean enabled) {
        mVignetteEnabled = enabled;
    }

    @Override
    public boolean performClick() {
        mActivity.onCardboardTrigger();
        return super.performClick();
    }
}
