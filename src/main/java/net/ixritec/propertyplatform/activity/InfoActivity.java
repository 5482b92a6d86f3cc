/*
 * Shows the user-centre screen: a head image, login and logout buttons that switch with
 * User.isLogin(), and rows that open other screens. onCreate sets the layout and then runs
 * initData and initView. initView finds each view, makes this activity its click listener, and
 * ends with userRefresh so the views match the login state. onClick routes by view id; the info
 * and mark rows first check that the user is logged in. onEvent redraws on events 2, 4 and 6.
 * Event 4 also fetches the profile from the server into DDApp's user, then redraws again.
 */
package net.ixritec.propertyplatform.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.way.util.T;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.bean.User;
import net.ixritec.propertyplatform.utils.DataCleanManager;
import net.ixritec.propertyplatform.view.TitleBar;

public class InfoActivity extends BaseActivity {
    private TitleBar mTbar;
    ImageView mIvHead;
    Button mBtnLogin;
    Button mBtnLogOut;
    RelativeLayout mRlInfo;
    RelativeLayout mRlMark;
    RelativeLayout mRlSet;
    RelativeLayout mRlClear;
    RelativeLayout mRlAbout;
    Button mBtnBack;

    /**
     * Placeholder shown while the head image loads. initView gives it bounds from its minimum
     * width and height, and userRefresh passes it to Ion.
     */
    Drawable drawable;

    /**
     * Holds the last size string from DataCleanManager. If computing it throws, the dialog shows
     * the previous value, which is null on the first click.
     */
    private String cacheSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_info);
        // initData runs before initView, so any data it prepares is ready when initView's closing
        // userRefresh reads login state.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mTbar = (TitleBar) findViewById(R.id.ai_titlebar);
        mTbar.enableLeftButton(true);
        mTbar.enableRightButton(true);
        mTbar.getLeftButton().setOnClickListener(this);
        mTbar.setTitleText("个人中心");
        mIvHead = (ImageView) findViewById(R.id.ab_iv_head);
        drawable = getResources().getDrawable(R.mipmap.ic_user);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mBtnLogin = (Button) findViewById(R.id.ai_btn_login);
        mBtnLogin.setOnClickListener(this);
        mBtnLogOut = (Button) findViewById(R.id.ai_btn_logout);
        mBtnLogOut.setOnClickListener(this);
        mRlInfo = (RelativeLayout) findViewById(R.id.ai_rl_info);
        mRlInfo.setOnClickListener(this);
        mRlMark = (RelativeLayout) findViewById(R.id.ai_rl_mark);
        mRlMark.setOnClickListener(this);
        mRlClear = (RelativeLayout) findViewById(R.id.ai_rl_clear);
        mRlClear.setOnClickListener(this);
        mRlAbout = (RelativeLayout) findViewById(R.id.ai_rl_about);
        mRlAbout.setOnClickListener(this);
        mRlSet = (RelativeLayout) findViewById(R.id.ai_rl_set);
        mRlSet.setOnClickListener(this);
        // Must stay after every findViewById above, because userRefresh uses mIvHead, drawable and
        // both buttons.
        userRefresh();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.ai_btn_login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.ai_btn_logout:
                Toast.makeText(this, "已登录，请先退出登录", Toast.LENGTH_SHORT).show();
                break;
            case R.id.ai_rl_info:
                // The info and mark rows need a logged-in user; otherwise they only show the
                // err_not_login toast.
                if (!User.isLogin()) {
                    T.showShort(mContext, R.string.err_not_login);
                } else {
                    UserInfoActivity.actionStart(mContext);
                }
                break;
            case R.id.ai_rl_mark:
                if (!User.isLogin()) {
                    T.showShort(mContext, R.string.err_not_login);
                } else {
                    MarkActivity.actionStart(mContext);
                }
                break;
            case R.id.ai_rl_clear:
                // A failure here is only printed; the dialog below is still shown, with whatever
                // cacheSize holds.
                try {
                    cacheSize = DataCleanManager.getTotalCacheSize(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("提示");
                builder.setMessage("是否要清理缓存" + cacheSize + "。");
                // The negative button is the one that clears the cache; the positive button below
                // only dismisses.
                builder.setNegativeButton("立即清理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        DataCleanManager.clearAllCache(InfoActivity.this);
                        // Uses the application context, so the toast does not depend on this
                        // activity's window after the dialog closes.
                        Toast.makeText(getApplicationContext(), "清理完成", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setPositiveButton("稍后清理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                break;
            case R.id.ai_rl_about:
                WebActivity.actionStart(mContext, "关于", "http://about.example/backstage/web/companyinfo.html");
                break;
            case R.id.ai_rl_set:
                SetActivity.actionStart(mContext);
                break;
        }
    }

    @Override
    public void onEvent(DDEvent event) {
        super.onEvent(event);
        switch (event.getEvent()) {
            // Events 2 and 6 only redraw from the user data already held locally; they fetch
            // nothing.
            case 2:
                userRefresh();
                break;
            case 6:
                userRefresh();
                break;
            case 4:
                // loadUserInfo is asynchronous, so the userRefresh call below runs before the new
                // profile arrives. The callback refreshes the views again once it has arrived.
                loadUserInfo();
                userRefresh();
                break;
        }
    }

    /**
     * Draws the header from the login state. When logged in, Ion loads the bitmap from the user's
     * head URL into mIvHead, with drawable as placeholder and ic_user on error. When logged out,
     * it sets ic_user directly. Either way, only one of the login and logout buttons stays
     * visible.
     */
    private void userRefresh() {
        if (User.isLogin()) {
            Ion.with(mContext).load(DDApp.getInstance().user.getHead_url()).withBitmap().placeholder(drawable).error(R.mipmap.ic_user).intoImageView(mIvHead);
            mBtnLogin.setVisibility(View.GONE);
            mBtnLogOut.setVisibility(View.VISIBLE);
        } else {
            mIvHead.setImageResource(R.mipmap.ic_user);
            mBtnLogin.setVisibility(View.VISIBLE);
            mBtnLogOut.setVisibility(View.GONE);
        }
    }

    private void loadUserInfo() {
        // Fetches the profile asynchronously. A transport error or a nonzero retcode shows
        // net_error and changes nothing. With retcode 0, the "data" object is turned back into a
        // string for user.fromJSONString, and userRefresh redraws with the new head URL.
        Ion.with(mContext, "http://api-test.example/api/Clients")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (e != null) {
                            T.showShort(mContext, R.string.net_error);
                            return;
                        }
                        if (jsonObject.get("retcode").getAsInt() == 0) {
                            DDApp.getInstance().user.fromJSONString(jsonObject.get("data").getAsJsonObject().toString());
                            userRefresh();
                        } else {
                            T.showShort(mContext, R.string.net_error);
                        }

                    }
                });
    }
}
