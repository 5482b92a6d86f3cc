package com.google.vrtoolkit.cardboard;

import android.app.Activity;

/**
 * Stand-in for the Google Cardboard SDK (com.google.vrtoolkit.cardboard, not served by any
 * registry): only what this app calls. A tap on the view given to setCardboardView stands for
 * the headset's trigger and calls onCardboardTrigger.
 */
public class CardboardActivity extends Activity {

    public void setCardboardView(CardboardView cardboardView) {
        cardboardView.mActivity = this;
        cardboardView.setClickable(true);
    }

    /** Called on each trigger; does nothing unless overridden. */
    public void onCardboardTrigger() {
    }
}
