/*
 * Shows one agent's profile and the houses that agent lists. actionStart passes the agent as a
 * serializable extra, and initData reads it before initView runs, because initView fills the name
 * and head image from it. loadHouse fetches the houses when a pull-down refresh happens. It fills
 * mLHouse, the list the adapter wraps, and then sets the count label. Tapping a house opens its
 * details screen.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import net.ixritec.propertyplatform.bean.Agent;
import net.ixritec.propertyplatform.bean.House;
import net.ixritec.propertyplatform.utils.CircleImageView;
import net.ixritec.propertyplatform.utils.StatusBarUtils;
import net.ixritec.propertyplatform.utils.Upper2Lower;
import net.ixritec.propertyplatform.view.TitleBar;

/**
 * 经纪人activity
 */
public class BrokerActivity extends BaseActivity {

    /**
     * Agent taken from the launching intent. initView and loadHouse dereference it, so the
     * activity expects actionStart to have supplied it.
     */
    private Agent mAgent;
    private TextView mTvt;
    private ImageView mIvHead;
    private TextView mTvName;
    /**
     * Backing list shared by mHouseAdapter and the item click handler. It is changed in place and
     * the adapter notified, and the field is never reassigned.
     */
    private List<House> mLHouse = new ArrayList<>();
    private ListView mLvHouse;
    private CommonAdapter<House> mHouseAdapter;
    private PullToRefreshListView mPlvHouse;
    private CircleImageView ab_iv_head;

    public static void actionStart(Context c, Agent agent) {
        Intent i = new Intent(c, BrokerActivity.class);
        // The key "agent" must match the one initData reads.
        i.putExtra("agent", agent);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_broker);
        StatusBarUtils.statusBarBlackText(this, null, 0);
        // initData must run before initView, which reads the agent's name and head URL.
        initData();
        initView();
    }

    @Override
    protected void initData() {
        super.initData();
        mAgent = (Agent) getIntent().getSerializableExtra("agent");
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText("经纪人详情");
        mTitleBar.setTextColorWhite();
        mTitleBar.setBackgroundTransparent();
        mTitleBar.enableLeftButton(true);
        mTitleBar.setBtnLeftDrawable();
        mTitleBar.getLeftButton().setOnClickListener(this);
        mTvt = (TextView) findViewById(R.id.ab_tv_t);
        mIvHead = (ImageView) findViewById(R.id.ab_iv_head);
        // A grey background sits under the head image, which Ion loads asynchronously from the
        // agent's head URL into the same view.
        mIvHead.setBackground(getResources().getDrawable(R.mipmap.bg_btn_gray_0));
        Ion.with(mContext).load(mAgent.getHead_url()).withBitmap().intoImageView(mIvHead);
        mTvName = (TextView) findViewById(R.id.ab_tv_name);
        mTvName.setText(mAgent.getChname());
        mPlvHouse = (PullToRefreshListView) findViewById(R.id.ab_pl_list);
        mPlvHouse.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHouse();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // The item click listener and the adapter go on the inner ListView that the refresh
        // wrapper holds.
        mLvHouse = mPlvHouse.getRefreshableView();
        mLvHouse.setDivider(null);
        mLvHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mLHouse directly, so the tapped row and the list entry share
                // one index.
                HousesInfoActivity.actionStart(mContext, mLHouse.get(position));
            }
        });
        mLvHouse.setAdapter(mHouseAdapter = new CommonAdapter<House>(mContext, mLHouse, R.layout.item_house) {
            @Override
            public void convert(com.dadao.d5.ViewHolder.ViewHolder helper, House item) {
                helper.setImageByUrl(R.id.ih_iv_head, item.getIcon_url(), 800, 550);
                helper.setText(R.id.ih_tv_name, item.getChname());
                // The price is divided by 10000.0, so a price of 1250000 is shown as "$125.0".
                helper.setText(R.id.ih_tv_price, "$" + item.getPrice_usd() / 10000.0);
                // The converted room count is put before a fixed suffix, so only the room count
                // varies from item to item.
                helper.setText(R.id.ih_tv_housetype, Upper2Lower.uConvertL(item.getRoomcnt()) + "卧一卫");
            }
        });
        // Starts the list in its refreshing state with no delay. loadHouse is called only from
        // onPullDownToRefresh.
        mPlvHouse.doPullRefreshing(true, 0);
    }

    private void loadHouse() {
        // The list is cleared and shown empty before the request is sent, so a failed request
        // leaves it empty.
        mLHouse.clear();
        mHouseAdapter.notifyDataSetChanged();
        // Requests this agent's houses by id. A reply counts as good only with retcode 0 and a
        // data.subs array.
        Ion.with(mContext, "http://api.service.example/api/Realestates?agentid=" + mAgent.getId()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                // On a network failure the pull-down indicator is closed so the list does not stay
                // in its loading state.
                if (e != null) {
                    T.showShort(mContext, R.string.net_error);
                    mPlvHouse.onPullDownRefreshComplete();
                } else {
                    // A nonzero retcode is handled like a network error: a toast is shown and the
                    // refresh is closed.
                    if (jsonObject.get("retcode").getAsInt() != 0) {
                        T.showShort(mContext, R.string.net_error);
                        mPlvHouse.onPullDownRefreshComplete();
                        return;
                    }
                    JsonArray aHouse = jsonObject.getAsJsonObject("data").getAsJsonArray("subs");
                    for (int i = 0; i < aHouse.size(); i++) {
                        House h = new House();
                        // Each array element is turned back into a JSON string and parsed by
                        // House.fromJSONString into a new House.
                        h.fromJSONString(aHouse.get(i).getAsJsonObject().toString());
                        mLHouse.add(h);
                    }
                    mHouseAdapter.notifyDataSetChanged();
                    mPlvHouse.onPullDownRefreshComplete();
                    mPlvHouse.onPullUpRefreshComplete();
                    // The count label shows the house count with a fixed suffix, so 3 houses give
                    // "3套". On failure it keeps its previous text.
                    mTvt.setText(mLHouse.size() + "套");
                }
            }
        });

    }


    @Override
    public void onClick(View v) {
        // The base class sees the click first. Here only the title bar's left button, registered
        // in initView, is handled, and it closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }
}
