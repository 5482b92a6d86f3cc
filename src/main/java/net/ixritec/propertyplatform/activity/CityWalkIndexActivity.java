/*
 * Shows a pull-to-refresh list of entries fetched from a JSON endpoint, with a static header above
 * it and a footer that offers a phone number to dial. onCreate builds the views first and then
 * calls loadCity, which empties the shared list, requests the data and, in its callback, fills the
 * same list the adapter renders before ending the refresh animation. Pulling down repeats the
 * load. Tapping the footer number opens the dialer, and the title bar's left button closes the
 * screen.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.way.util.T;

import java.util.ArrayList;
import java.util.List;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.adapter.StrollAdapter;
import net.ixritec.propertyplatform.bean.Stroll;
import net.ixritec.propertyplatform.view.TitleBar;

public class CityWalkIndexActivity extends BaseActivity {

    /**
     * Wrapper around the list; its inner ListView, which gets the header, footer and adapter, is
     * also held in mLvStroll.
     */
    private PullToRefreshListView mLvCity;
    private View headView;
    private View footView;
    private TextView tv_tel;
    /**
     * Read once from resources and used both in the footer label and in the tel: URI, so the shown
     * number and the dialed number match.
     */
    private String mTelNum;
    private StrollAdapter mCityAdapter;
    private ListView mLvStroll;
    /**
     * Backing list owned by this activity and handed to the adapter, which sees every clear and
     * add; changes appear only after notifyDataSetChanged.
     */
    private List<Stroll> mLStroll = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_city_walk);
        initData();
        initView();
        // Must run after initView, because loadCity uses mCityAdapter and mLvCity, which are still
        // null before it.
        loadCity();
    }

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, CityWalkIndexActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initView() {
        super.initView();

        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText(getResources().getString(R.string.index_0));
        mTitleBar.enableLeftButton(true);
        mTitleBar.getLeftButton().setOnClickListener(this);
        mTitleBar.enableRightButton(true);
        mLvCity = (PullToRefreshListView) findViewById(R.id.acw_lv_city);
        headView = getLayoutInflater().inflate(R.layout.act_city_walk_head,
                null);
        footView = getLayoutInflater().inflate(R.layout.act_city_walk_foot,
                null);
        tv_tel = (TextView) footView.findViewById(R.id.tv_tel);
        mTelNum = getString(R.string.tel_number);
        tv_tel.setText("联系我们:" + mTelNum);
        tv_tel.setOnClickListener(this);
        mLvCity.getRefreshableView().addHeaderView(headView);
        mLvCity.getRefreshableView().addFooterView(footView);
        mLvStroll = mLvCity.getRefreshableView();
        mLvStroll.setDivider(null);
        mCityAdapter = new StrollAdapter(mContext, mLStroll);
        // The header and footer are added before setAdapter, which older Android ListView versions
        // require.
        mLvStroll.setAdapter(mCityAdapter);
        mLvCity.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                loadCity();
            }

            // Pull-up does nothing, so only a pull-down reloads.
            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; this switch then handles the footer number and
        // the left title button.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_tel:
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call.
                Intent it1 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + mTelNum));
                it1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(it1);
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    //加载城市列表
    private void loadCity() {
        // Emptying the list before the request means stale entries disappear while the new ones
        // load, and stay gone if the request fails.
        mLStroll.clear();
        mCityAdapter.notifyDataSetChanged();
        Ion.with(mContext, "http://api.example/api/Citys?hidden=")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jo) {
                        if (e != null) {
                            e.printStackTrace();
                            T.showShort(mContext, R.string.net_error);
                            mLvCity.onPullDownRefreshComplete();
                        } else if (jo.get("retcode").getAsInt() == 7) {
                            T.showShort(mContext, "暂无适配房源");
                            mCityAdapter.notifyDataSetChanged();
                            mLvCity.onPullDownRefreshComplete();
                            mLvCity.onPullUpRefreshComplete();
                        } else if (jo.get("retcode").getAsInt() != 0) {
                            T.showShort(mContext, R.string.net_error);
                            mLvCity.onPullDownRefreshComplete();
                        } else {
                            // The entries sit at data.subs; a success answer without this path
                            // fails here.
                            JsonArray ja = jo.getAsJsonObject("data")
                                    .getAsJsonArray("subs");

                            // Each element of data.subs becomes one Stroll, in server order. The
                            // list is emptied again here, so that of two loads in flight (a pull
                            // during the first load) only the last answer is shown.
                            mLStroll.clear();
                            for (int i = 0, len = ja.size(); i < len; i++) {
                                Stroll stroll = new Stroll();
                                // Each element is turned back into JSON text so Stroll can parse
                                // it with its own fromJSONString.
                                stroll.fromJSONString(ja.get(i)
                                        .getAsJsonObject().toString());
                                mLStroll.add(stroll);
                            }
                            mCityAdapter.notifyDataSetChanged();
                            mLvCity.onPullDownRefreshComplete();
                            mLvCity.onPullUpRefreshComplete();
                        }
                    }
                });
    }
}
