/*
 * Shows the user's marked houses in a pull-to-refresh list filled from a server response. initView
 * builds the list, an adapter over the shared mLHouse list, and an item-click handler that opens
 * the House at the tapped position. It ends by calling doPullRefreshing. A pull-down refresh and
 * event 5 both call loadHouse. loadHouse empties mLHouse, fetches, rebuilds it from the
 * "realestates" array with each House flagged as marked, and notifies the adapter. mLHouse is the
 * only store of items: the adapter draws from it and the click handler reads from it by position.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dadao.d5.ViewHolder.CommonAdapter;
import com.dadao.d5.ViewHolder.ViewHolder;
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
import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.bean.House;
import net.ixritec.propertyplatform.utils.Upper2Lower;
import net.ixritec.propertyplatform.view.TitleBar;

public class MarkActivity extends BaseActivity {
    private PullToRefreshListView mPlvHouse;
    private ListView mLvHouse;
    private CommonAdapter<House> mHouseAdapter;
    /**
     * The adapter keeps this list object, so it is changed in place and never reassigned. Each
     * change must be followed by notifyDataSetChanged.
     */
    private List<House> mLHouse = new ArrayList<>();


    public static void actionStart(Context context) {
        Intent i = new Intent(context, MarkActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_mark);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // Unlike InfoActivity, this assigns the title bar field inherited from BaseActivity.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText("我的收藏");
        mTitleBar.enableLeftButton(true);
        mTitleBar.getLeftButton().setOnClickListener(this);
        mPlvHouse = (PullToRefreshListView) findViewById(R.id.am_pl_list);
        mPlvHouse.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHouse();
            }

            // Left empty, so only pulling down reloads the list.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        mLvHouse = mPlvHouse.getRefreshableView();
        mLvHouse.setDivider(null);
        mLvHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used directly as an index into mLHouse, the same list the adapter
                // draws from.
                HousesInfoActivity.actionStart(mContext, mLHouse.get(position));
            }
        });
        mLvHouse.setAdapter(mHouseAdapter = new CommonAdapter<House>(mContext, mLHouse, R.layout.item_house) {
            @Override
            public void convert(ViewHolder helper, House item) {
                helper.setImageByUrl(R.id.ih_iv_head, item.getIcon_url());
                helper.setText(R.id.ih_tv_name, item.getChname());
                // Shows price_usd divided by 10000.0 as a decimal. For example, 1250000 gives
                // "$125.0".
                helper.setText(R.id.ih_tv_price, "$" + item.getPrice_usd() / 10000.0);
                helper.setText(R.id.ih_tv_housetype, Upper2Lower.uConvertL(item.getRoomcnt()) + "卧");
            }
        });
        // Requests a pull-down refresh with no delay, so the list is refreshed as soon as the
        // screen is built.
        mPlvHouse.doPullRefreshing(true, 0L);
    }

    @Override
    public void onEvent(DDEvent event) {
        super.onEvent(event);
        switch (event.getEvent()) {
            case 5:
                loadHouse();
                break;
        }
    }

    /**
     * Clears the list and the view before the request so stale entries never show during a load.
     * The callback finishes the pull-down state on every path.
     */
    private void loadHouse() {
        // The list is emptied and shown empty before the request starts, so it stays empty if the
        // request fails or returns a non-zero retcode.
        mLHouse.clear();
        mHouseAdapter.notifyDataSetChanged();
        Ion.with(mContext, "http://api-test.example/api/Clients")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (e != null) {
                            T.showShort(mContext, R.string.net_error);
                            mPlvHouse.onPullDownRefreshComplete();
                            return;
                        }
                        if (jsonObject.get("retcode").getAsInt() == 0) {
                            JsonObject tempObj = jsonObject.getAsJsonObject("data");
                            // A data object without "realestates" leaves the already-emptied list
                            // empty, shows a toast, and completes both the pull-down and pull-up
                            // states.
                            if (!tempObj.has("realestates")) {
                                T.showShort(mContext, "无收藏房源");
                                mHouseAdapter.notifyDataSetChanged();
                                mPlvHouse.onPullDownRefreshComplete();
                                mPlvHouse.onPullUpRefreshComplete();
                                return;
                            }
                            JsonArray houseArray = tempObj.getAsJsonArray("realestates");
                            // Emptied again here, so that of two loads in flight only the last
                            // answer is shown.
                            mLHouse.clear();
                            for (int i = 0; i < houseArray.size(); i++) {
                                House temp = new House();
                                temp.fromJSONString(houseArray.get(i).getAsJsonObject().toString());
                                // Every entry in this response is flagged as marked, because the
                                // list holds only marked houses.
                                temp.setIsMark(true);
                                mLHouse.add(temp);
                            }
                            mHouseAdapter.notifyDataSetChanged();
                            mPlvHouse.onPullDownRefreshComplete();
                            mPlvHouse.onPullUpRefreshComplete();
                        } else {
                            // For a nonzero retcode, only the pull-down state is completed, and
                            // the list stays empty from the clear at the start.
                            T.showShort(mContext, R.string.net_error);
                            mPlvHouse.onPullDownRefreshComplete();
                        }

                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // The title bar's left button closes this screen.
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
