/*
 * Displays the activity_popup_window_tip2 layout, with no behavior beyond setting the content
 * view.
 */
package net.ixritec.propertyplatform.activity;

import android.app.Activity;
import android.os.Bundle;

import net.ixritec.propertyplatform.R;

public class PopupWindowTip2Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_window_tip2);
    }
}
