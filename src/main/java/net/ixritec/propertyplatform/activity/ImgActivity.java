/*
 * Full-screen picture viewer: actionStart puts the url into the intent, and onCreate reads it back
 * in initData before building the title bar and the image in initView, so initData has to run
 * first.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.view.TitleBar;

/**
 * Shows the picture at the "url" extra over the whole screen.
 */
public class ImgActivity extends BaseActivity {
    private ImageView mIvImg;
    private String mUrl;

    /**
     * Starts the screen from any context. The url travels as the "url" extra, which initData reads
     * back.
     */
    public static void actionStart(Context context, String url) {
        Intent intent = new Intent(context, ImgActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_img);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        mUrl = getIntent().getStringExtra("url");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText("图片");
        mTitleBar.enableLeftButton(true);
        mTitleBar.getLeftButton().setOnClickListener(this);
        mIvImg = (ImageView) findViewById(R.id.aim_iv_img);
        // Ion fetches the picture in the background and sets it on the ImageView once it arrives.
        Ion.with(mContext).load(mUrl).intoImageView(mIvImg);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // btn_left is the title bar's back button, enabled in initView.
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
