/*
 * Shows the app name in the title bar and three buttons that each open another screen.
 * BaseActivity's click listener is set on all three, and onClick routes on the view id.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.view.TitleBar;

/**
 * Home screen, opened by the splash: entries to the city walk, the property list and the
 * personal centre.
 */
public class IndexActivity extends BaseActivity {
    private Button mBtnCityWalk, mBtnOnSale, mBtnInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must come first, because BaseActivity sets mContext there and onClick
        // later passes it to the screens it starts.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_index);
        initData();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        // Unlike the other screens, this one enables no back button.
        mTitleBar.setTitleText(getResources().getString(R.string.app_name));
        mBtnCityWalk = (Button) findViewById(R.id.aid_btn_city_walk);
        mBtnCityWalk.setOnClickListener(this);
        mBtnOnSale = (Button) findViewById(R.id.aid_btn_on_sale);
        mBtnOnSale.setOnClickListener(this);
        mBtnInfo = (Button) findViewById(R.id.aid_btn_info);
        mBtnInfo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.aid_btn_city_walk:
                CityWalkIndexActivity.actionStart(mContext);
                break;
            case R.id.aid_btn_on_sale:
                OnSaleActivity.actionStart(mContext);
                break;
            // The personal centre is started with a plain intent rather than an actionStart
            // helper.
            case R.id.aid_btn_info:
                startActivity(new Intent(this, InfoActivity.class));
                break;
        }
    }
}
