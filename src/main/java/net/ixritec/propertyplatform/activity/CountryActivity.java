/*
 * Shows a screen with the a_country layout and adds no behavior beyond the plain Activity.
 */
package net.ixritec.propertyplatform.activity;

import android.app.Activity;
import android.os.Bundle;

import net.ixritec.propertyplatform.R;

public class CountryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_country);
    }
}
