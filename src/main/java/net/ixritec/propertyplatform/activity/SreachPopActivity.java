/*
 * Shows the a_sreach_pop layout and gives its three RangeBar controls, bound by the price, acreage
 * and age ids, an identical look. initView runs after setContentView because findViewById searches
 * the inflated layout and would find nothing before it.
 */
package net.ixritec.propertyplatform.activity;

import android.app.Activity;
import android.os.Bundle;

import com.edmodo.rangebar.RangeBar;

import net.ixritec.propertyplatform.R;

public class SreachPopActivity extends Activity {
    private RangeBar mRbPrice, mRbAcreage, mRbAge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sreach_pop);

        initView();
    }


    /**
     * 控件初始化
     */
    private void initView() {
        mRbPrice = (RangeBar) findViewById(R.id.asp_rb_price);
        mRbAcreage = (RangeBar) findViewById(R.id.asp_rb_acreage);
        mRbAge = (RangeBar) findViewById(R.id.asp_rb_age);
        // Each bar gets tick height 10, bar weight 10, the colorline color for the track, and
        // colorlinetop for the connecting line between the thumbs.
        mRbPrice.setTickHeight(10f);
        mRbPrice.setBarWeight(10f);
        mRbPrice.setBarColor(getResources().getColor(R.color.colorline));
        mRbPrice.setConnectingLineColor(getResources().getColor(R.color.colorlinetop));
        // The same circle image serves as normal and pressed thumb, so pressing does not change
        // the thumb's look.
        mRbPrice.setThumbImageNormal(R.mipmap.circle);
        mRbPrice.setThumbImagePressed(R.mipmap.circle);

        // Same settings as the price bar, applied to the acreage bar.
        mRbAcreage.setTickHeight(10f);
        mRbAcreage.setBarWeight(10f);
        mRbAcreage.setBarColor(getResources().getColor(R.color.colorline));
        mRbAcreage.setConnectingLineColor(getResources().getColor(R.color.colorlinetop));
        mRbAcreage.setThumbImageNormal(R.mipmap.circle);
        mRbAcreage.setThumbImagePressed(R.mipmap.circle);

        // Same settings again for the age bar.
        mRbAge.setTickHeight(10f);
        mRbAge.setBarWeight(10f);
        mRbAge.setBarColor(getResources().getColor(R.color.colorline));
        mRbAge.setConnectingLineColor(getResources().getColor(R.color.colorlinetop));
        mRbAge.setThumbImageNormal(R.mipmap.circle);
        mRbAge.setThumbImagePressed(R.mipmap.circle);
    }

}
