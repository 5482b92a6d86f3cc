/*
 * Shows a single static layout as a screen, with no data loading or input handling of its own.
 */
package net.ixritec.propertyplatform.activity;

import android.app.Activity;
import android.os.Bundle;

import net.ixritec.propertyplatform.R;

/**
 * 地区详情弹窗activity
 */
public class AreaPopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_area_pop);
    }
}
