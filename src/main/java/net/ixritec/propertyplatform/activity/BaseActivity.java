package net.ixritec.propertyplatform.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.ypy.eventbus.EventBus;

import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.view.TitleBar;

/**
 * Base of the screens: a click listener for its views, and a subscriber of the EventBus from
 * creation to destruction. Screens override initData, initView, onClick and onEvent.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    protected Context mContext;
    protected TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected void initData() {
    }

    protected void initView() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Receives the DDEvents posted on the EventBus.
     */
    public void onEvent(DDEvent event) {
    }
}
