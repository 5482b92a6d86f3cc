/*
 * Displays the a_sort_pop layout only; it binds no views and handles no input.
 */
package net.ixritec.propertyplatform.activity;

import android.app.Activity;
import android.os.Bundle;

import net.ixritec.propertyplatform.R;

public class SortPopActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sort_pop);
    }
}
