/*
 * Web page screen: actionStart puts the title and url into the intent, initData reads them back,
 * and initView shows the title and loads the url into the WebView. The back button closes the
 * screen.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.view.TitleBar;

/**
 * Shows the page at the "url" extra under the "title" extra.
 */
public class WebActivity extends BaseActivity {
    private WebView mWebView;
    private String mTitle, mUrl;

    /**
     * Both values go in as extras under "title" and "url", the keys that initData reads.
     */
    public static void actionStart(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This call comes first so that BaseActivity sets mContext and registers the screen with
        // the EventBus.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_web);
        initData();
        initView();
    }

    /**
     * Must run before initView, which uses mTitle and mUrl.
     */
    @Override
    protected void initData() {
        super.initData();
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText(mTitle);
        mTitleBar.enableLeftButton(true);
        mTitleBar.getLeftButton().setOnClickListener(this);
        mWebView = (WebView) findViewById(R.id.aw_wv);
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // btn_left is the title bar's back button. Other clicks fall through without effect.
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
