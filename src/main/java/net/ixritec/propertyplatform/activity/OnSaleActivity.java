/*
 * Shows houses for sale fetched from a web API and lets the user narrow them by location, price,
 * bedroom count and estate type, and reorder them. Each tab opens a popup that showPopupWindow
 * builds fresh on every call. The popup's rows and buttons write the user's choice into the
 * activity's filter fields (countryId down to areaId, the price bounds, room_count, estate_types,
 * sortType). loadHouse then turns those fields into a query string and replaces the house list
 * with the answer. Location choices cascade: a country loads its cities, a city its counties, a
 * county its areas, and each pick clears the levels below it. initView must run before any load,
 * because loadHouse notifies the house adapter created there, while the location adapters only
 * exist once their popup has been built.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dadao.d5.ViewHolder.CommonAdapter;
import com.dadao.d5.ViewHolder.ViewHolder;
import com.edmodo.rangebar.RangeBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.lee.pullrefresh.ui.PullToRefreshBase;
import com.lee.pullrefresh.ui.PullToRefreshListView;
import com.way.util.T;
import com.ypy.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.bean.Area;
import net.ixritec.propertyplatform.bean.City;
import net.ixritec.propertyplatform.bean.Country;
import net.ixritec.propertyplatform.bean.County;
import net.ixritec.propertyplatform.bean.House;
import net.ixritec.propertyplatform.bean.User;
import net.ixritec.propertyplatform.utils.Upper2Lower;
import net.ixritec.propertyplatform.view.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在线房产列表
 */
public class OnSaleActivity extends BaseActivity{

    private Button mBtnCountry;
    /**
     * Tabs under the title bar. Each click opens the tab's popup, and the dismiss listener of the
     * search, sort or area popup unchecks its tab again. mRdoBtnArea's text follows the deepest
     * location picked, and mRdoBtnSort's text follows the chosen order.
     */
    private RadioButton mRdoBtnArea, mRdoBtnSearch, mRdoBtnSort;

    /**
     * A response with fewer than this many houses is treated as the last page, so the
     * pull-to-refresh list is told there is no more data; a response of 50 or more houses leaves
     * it marked as having more.
     */
    private static final int NUM_PAGE = 50;

    private PopupWindow pop;
    /**
     * Arrow markers, one per tab: mIvj1 for area, mIvj2 for search, mIvj3 for sort and mIvj4 for
     * country. onClick makes one visible, showPopupWindow moves it under its tab by setting a left
     * margin, and that popup's dismiss listener hides it.
     */
    private ImageView mIvj1, mIvj2, mIvj3, mIvj4;

    /**
     * Holds the popup built most recently. Every showPopupWindow call replaces it, and the sort,
     * filter and location handlers dismiss whatever it holds at that moment. Each handler
     * therefore relies on its own popup being the one stored here.
     */
    private PopupWindow popupWindow;


    private ListView mLvCountrySelect;
    private ArrayList<String> countrySelect = new ArrayList<>();
    private CommonAdapter<String> conselAdapter;

    /**
     * Pull-to-refresh wrapper around mLvHouse. A pull-down reloads the list, and loadHouse's
     * callback ends its refresh indicators.
     */
    private PullToRefreshListView mPlvHouse;
    private ListView mLvHouse, mLvCity, mLvCounty, mLvArea;
    private CommonAdapter<House> mHouseAdapter;
    private CommonAdapter<City> mCityAdapter;
    private CommonAdapter<County> mCountyAdapter;
    private CommonAdapter<Area> mAreaAdapter;
    private CommonAdapter<Country> mCountryAdapter;
    /**
     * Houses shown in mLvHouse. loadHouse clears it before each request and fills it in the
     * callback, and the row click listener and mHouseAdapter read it by position.
     */
    private List<House> mLHouse = new ArrayList<>();
    /**
     * Lists shared with their adapters. Each loader clears its list and refills it in the network
     * callback, then notifies the adapter. Once loaded, the city, county and area lists each start
     * with a "全部" row of id -1, while mLCountry has no such row.
     */
    private List<City> mLCity = new ArrayList<>();
    private List<Country> mLCountry = new ArrayList<>();
    private List<County> mLCounty = new ArrayList<>();
    private List<Area> mLArea = new ArrayList<>();

    private ListView mLvCountry;

    private TextView tv_city_name, tv_area_name, mTvPriceStart, mTvPriceEnd;

    private TextView mTvSortDef, mTvSortPriceASC, mTvSortPriceDEC, mTvSortSizeASC, mTvSortSizeDEC, mTvSortTimeASC, mTvSortTimeDEC,mTvareacolor;
    private RadioGroup mRgEstateTypes, mRgRoomCount;
    private Button mBtnOk, mBtnCancel;
    private RangeBar mRbAcreage;
    private RangeBar mRbAge;
    private RelativeLayout mLlPrice, mRlPriceStart, mRlPriceEnd, mLlAcreage, mLlAge;
    private TextView mTvAcreageStart, mTvAcreageEnd, mTvAgeStart, mTvAgeEnd;
    private RelativeLayout.LayoutParams layoutParams11, layoutParams12, layoutParams21, layoutParams22, layoutParams31, layoutParams32;
    /**
     * Widths read from the tabs each time a popup is shown. mWidth1 is the area tab's width, which
     * the search and sort arrows also use as the width of every tab.
     */
    private int mWidth1, mWidth2;

    /**
     * One of the SORTTYPE_ constants below. Any value except SORTTYPE_DEFAULT is sent unchanged as
     * the sorttype parameter, so these numbers are exactly what the server receives.
     */
    private int sortType = SORTTYPE_DEFAULT;
    private int mHouseLoads = 0;// 已发出的房源请求数，只显示最后一次的结果
    private static final int SORTTYPE_DEFAULT = 0;
    private static final int SORTTYPE_SIZE_ASC = 1;
    private static final int SORTTYPE_SIZE_DEC = 2;
    private static final int SORTTYPE_PRICE_ASC = 3;
    private static final int SORTTYPE_PRICE_DEC = 4;
    private static final int SORTTYPE_BUILDYEAR_ASC = 5;
    private static final int SORTTYPE_BUILDYEAR_DEC = 6;

    /**
     * Current filters. A value of -1 in the id fields or in estate_types keeps that parameter out
     * of the URL. The price, size and build-year bounds are always sent, and their defaults span
     * the whole range. The cancel button resets the same defaults, and the search popup compares
     * price_high with 999999999 to show "不限", so changing a default means changing those places
     * too.
     */
    private int countryId = -1, cityId = -1, countyId = -1, areaId = -1,
            price_low = 0, price_high = 999999999, size_high = 999999999, size_low = 0,
            buildyear_low = 0, buildyear_high = 99999, room_count = 0, estate_types = -1;

    private ListView mLvPrice;
    private ArrayList<String> price = new ArrayList<>();
    private CommonAdapter<String> mPriceAdapter;

    private boolean mBl = true;


    /**
     * Starts this activity from any Context. No extras are passed, so every filter starts at its
     * field default.
     */
    public static void actionStart(Context c) {
        c.startActivity(new Intent(c, OnSaleActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, which looks its views up in this layout and
        // ends by starting the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_on_sale);
        initData();
        initView();
    }

    @Override
    protected void initData() {
        // Fills the fixed label lists once per creation; onCreate runs this before initView.
        super.initData();

        // Every price label except the last is a number followed by one character, which is the
        // form the price click handler parses: "50万" → "50" → 500000. The handler treats the last
        // index as no limit, so "不限" must stay last.
        price.add("50万");
        price.add("100万");
        price.add("150万");
        price.add("200万");
        price.add("250万");
        price.add("300万");
        price.add("不限");

        countrySelect.add("全部国家");
        countrySelect.add("美国");
        countrySelect.add("加拿大");
        countrySelect.add("澳大利亚");
        countrySelect.add("英国");
    }

    @Override
    protected void initView() {
        super.initView();

        // The left button's clicks go to onClick, whose btn_left case finishes the activity. The
        // right button is enabled but gets no listener here.
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText(getResources().getString(R.string.index_1));
        mTitleBar.enableLeftButton(true);
        mTitleBar.getLeftButton().setOnClickListener(this);
        mTitleBar.enableRightButton(true);

        mBtnCountry = (Button) findViewById(R.id.aos_btn_country);
        mBtnCountry.setOnClickListener(this);

        mIvj1 = (ImageView) findViewById(R.id.aos_iv_jian1);
        mIvj2 = (ImageView) findViewById(R.id.aos_iv_jian2);
        mIvj3 = (ImageView) findViewById(R.id.aos_iv_jian3);
        mIvj4 = (ImageView) findViewById(R.id.aos_iv_jian4);

        tv_city_name = (TextView) findViewById(R.id.tv_city_name);
        tv_area_name = (TextView) findViewById(R.id.tv_area_name);
        mRdoBtnArea = (RadioButton) findViewById(R.id.aos_rb_area);
        mRdoBtnSearch = (RadioButton) findViewById(R.id.aos_rb_search);
        mRdoBtnSort = (RadioButton) findViewById(R.id.aos_rb_sort);
        mRdoBtnArea.setOnClickListener(this);
        mRdoBtnSearch.setOnClickListener(this);
        mRdoBtnSort.setOnClickListener(this);
        /**
         * 房产列表
         */
        mPlvHouse = (PullToRefreshListView) findViewById(R.id.aos_pl_list);
        // A pull-down always fetches the recommended houses and ignores the current filters and
        // sort. Pull-up is left empty, so no further pages are ever requested from here.
        mPlvHouse.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadHouse(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });

        mLvHouse = mPlvHouse.getRefreshableView();
        mLvHouse.setDivider(null);
        mLvHouse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen with the House at the clicked position in mLHouse.
                HousesInfoActivity.actionStart(mContext, mLHouse.get(position));
            }
        });
        // Binds each row from its House: image, recommend badge, collect icon and its listener,
        // name, price, city, county, room count and estate type.
        mLvHouse.setAdapter(mHouseAdapter = new CommonAdapter<House>(mContext, mLHouse, R.layout.item_house_sal) {
            @SuppressWarnings("ResourceAsColor")
            @Override
            public void convert(ViewHolder helper, final House item) {
                helper.setImageByUrl(R.id.ih_iv_head, item.getIcon_url(), 1000, 630);
                ImageView iVRecommend = (ImageView) helper.getConvertView().findViewById(R.id.ih_iv_recommend);
                final ImageView iv_collect = (ImageView) helper.getConvertView().findViewById(R.id.iv_collect);
                // The collect icon is set from isMark on every bind, so a row view bound again for
                // another house shows that house's state.
                if (item.getIsMark()) {
                    iv_collect.setBackground(getResources().getDrawable(R.mipmap.collect_true));
                } else {
                    iv_collect.setBackground(getResources().getDrawable(R.mipmap.collect));
                }

                // A new listener is attached on each bind, so it captures the current item and the
                // icon view of this row.
                iv_collect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.iv_collect:
                                // Without a login the handler passes err_not_login to T.showShort
                                // and sends no request.
                                if (!User.isLogin()) {
                                    T.showShort(mContext, R.string.err_not_login);
                                    break;
                                }
                                // The direction is fixed before the request: a marked house is
                                // removed and an unmarked one is added, and the callback applies
                                // that same direction when the answer arrives.
                                final boolean add = !item.getIsMark();

                                /**
                                 * 添加或删除我的房产，items是数组
                                 */
                                JSONObject house = new JSONObject();
                                try {
                                    house.put("realestateid", item.getId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The body sent is {"action":"addrealestate" or
                                // "delrealestate","items":[{"realestateid":id}]}, always with a
                                // single house in items.
                                JSONArray items = new JSONArray();
                                items.put(house);

                                JSONObject request = new JSONObject();
                                try {
                                    if (add) {
                                        request.put("action", "addrealestate");
                                    } else {
                                        request.put("action", "delrealestate");
                                    }
                                    request.put("items", items);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The answer comes back in the callback. A transport error or a
                                // nonzero retcode returns early, leaving isMark and the icon as
                                // they were.
                                Ion.with(OnSaleActivity.this, "http://test-api.example/api/Clients")
                                        .setStringBody(request.toString())
                                        .asJsonObject().setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject data) {
                                        if (e != null) {
                                            e.printStackTrace();
                                            T.showShort(mContext, R.string.net_error);
                                            return;
                                        }
                                        if (data.get("retcode").getAsInt() != 0) {
                                            T.showShort(mContext, R.string.net_error);
                                            return;
                                        }

                                        // The item flips only after a successful answer, so the
                                        // icon follows the server's result rather than the tap
                                        // itself.
                                        if (add) {
                                            item.setIsMark(true);
                                            iv_collect.setBackground(getResources().getDrawable(R.mipmap.collect_true));
                                        } else {
                                            item.setIsMark(false);
                                            iv_collect.setBackground(getResources().getDrawable(R.mipmap.collect));
                                        }
                                        // The row may show another house by now, so the rows are
                                        // bound again from their items.
                                        mHouseAdapter.notifyDataSetChanged();

                                        // Posts a DDEvent(5) on the default EventBus after each
                                        // successful change, whether it added or removed a house.
                                        EventBus.getDefault().post(new DDEvent(5));
                                    }
                                });
                                break;
                        }
                    }
                });

                // The badge is shown or hidden on every bind, for the same reason as the collect
                // icon.
                if (item.getRecommend()) {
                    iVRecommend.setVisibility(View.VISIBLE);
                } else {
                    iVRecommend.setVisibility(View.GONE);
                }
                helper.setText(R.id.ih_tv_name, item.getChname());

                // Divides price_usd by 10000.0, so 1250000 shows as "$125.0w" and 1234567 as
                // "$123.4567w".
                helper.setText(R.id.ih_tv_price, "$" + item.getPrice_usd() / 10000.0 + "w");
                helper.setText(R.id.tv_city_name, item.getCity_chname());
                helper.setText(R.id.tv_area_name, item.getCounty_chname());
                // The room count goes through Upper2Lower.uConvertL and is followed by the fixed
                // "卧一卫" text.
                helper.setText(R.id.ih_tv_housetype, Upper2Lower.uConvertL(item.getRoomcnt()) + "卧一卫");

                helper.setText(R.id.ih_tv_buildingtype, item.getEstate_type_string());
            }
        });

        // Starts a pull-down refresh with no delay. Its listener above calls loadHouse(true), so
        // the first list shown holds the recommended houses.
        mPlvHouse.doPullRefreshing(true, 0L);

    }

    @Override
    public void onClick(View v) {
        // Single click handler for the title bar, the tabs, the sort rows and the filter buttons.
        // The sort rows and filter buttons only get this listener once showPopupWindow has built
        // their popup.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.aos_btn_country:
                // Each tab click shows its arrow first and then builds the popup. The arrow is
                // hidden again by that popup's dismiss listener.
                mIvj4.setVisibility(View.VISIBLE);
                showPopupWindow(v);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.aos_rb_area:
                mIvj1.setVisibility(View.VISIBLE);
                showPopupWindow(v);
                break;

            case R.id.aos_rb_search:
                mIvj2.setVisibility(View.VISIBLE);
                showPopupWindow(v);

                break;

            case R.id.aos_rb_sort:
                mIvj3.setVisibility(View.VISIBLE);
                showPopupWindow(v);

                break;

            case R.id.aosp_tv_sortdefault:
                // Each sort row sets the tab label and sortType, closes the sort popup and reloads
                // with the filters kept. sortType must be set before loadHouse, which reads it
                // while building the URL.
                mRdoBtnSort.setText("排序");
                sortType = SORTTYPE_DEFAULT;
                popupWindow.dismiss();
                loadHouse(false);

                break;

            case R.id.asop_tv_sort_size_asc:
                mRdoBtnSort.setText(getString(R.string.sort_size_asc));
                sortType = SORTTYPE_SIZE_ASC;
                popupWindow.dismiss();
                loadHouse(false);

                break;
            case R.id.asop_tv_sort_size_dec:
                mRdoBtnSort.setText(getString(R.string.sort_size_dec));
                sortType = SORTTYPE_SIZE_DEC;
                popupWindow.dismiss();
                loadHouse(false);

                break;

            case R.id.asop_tv_sortPriceLtH:
                mRdoBtnSort.setText(getString(R.string.sortPriceLtH));
                sortType = SORTTYPE_PRICE_ASC;
                popupWindow.dismiss();
                loadHouse(false);

                break;
            case R.id.asop_tv_sortPriceHtL:
                mRdoBtnSort.setText(getString(R.string.sortPriceHtL));
                sortType = SORTTYPE_PRICE_DEC;
                popupWindow.dismiss();
                loadHouse(false);

                break;
            case R.id.asop_tv_sort_time_asc:
                mRdoBtnSort.setText(getString(R.string.sort_time_asc));
                sortType = SORTTYPE_BUILDYEAR_ASC;
                popupWindow.dismiss();
                loadHouse(false);

                break;
            case R.id.asop_tv_sort_time_dec:
                mRdoBtnSort.setText(getString(R.string.sort_time_dec));
                sortType = SORTTYPE_BUILDYEAR_DEC;
                popupWindow.dismiss();
                loadHouse(false);

                break;
            case R.id.asp_btn_filtrateSure:

                // Applies the search popup's filters. The fields were already updated as the user
                // picked them, so only a reload is needed. The search popup's dismiss listener
                // does not reload, so this call is the only reload for the search tab.
                loadHouse(false);
                popupWindow.dismiss();
                break;

            case R.id.asp_btn_filtrateCancel:

                // Restores the price, size, year, room and estate filters to the same values as
                // the field initialisers, and leaves location and sort alone. Nothing is reloaded
                // here, so the list keeps its current houses until the next load.
                price_low = 0;
                price_high = 999999999;
                size_high = 999999999;
                size_low = 0;
                buildyear_low = 0;
                buildyear_high = 99999;
                room_count = 0;
                estate_types = -1;

                popupWindow.dismiss();
                break;

        }
    }

    public void showPopupWindow(View v) {
        // Builds a new popup for the tab v on every call. It inflates the layout, places the
        // arrow, wires each row and control to the filter fields and stores the popup in
        // popupWindow. The country branch also creates mCountryAdapter, and the area branch
        // creates the city, county and area adapters.
        switch (v.getId()) {
            case R.id.aos_btn_country:

                // The country arrow's x is 43dp converted to pixels plus half the button width. At
                // density 2.0 with a 200px button: (int)(86 + 0.5) = 86, plus 100, gives 186.
                mWidth2 = mBtnCountry.getWidth();
                int m3 = mWidth2 / 2;
                float scale3 = OnSaleActivity.this.getResources().getDisplayMetrics().density;
                int n = (int) (43 * scale3 + 0.5f);
                RelativeLayout.LayoutParams rl3 = (RelativeLayout.LayoutParams) mIvj4.getLayoutParams();
                rl3.setMargins(n + m3, -7, 0, 0);
                mIvj4.setLayoutParams(rl3);
                View contentView3 = LayoutInflater.from(this).inflate(R.layout.a_country, null);
                // Full-screen and focusable, and dropped below the title bar rather than below the
                // button.
                popupWindow = new PopupWindow(contentView3, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchable(true);
                // Closing the country popup reloads nothing. A country pick opens the area popup,
                // and that popup's dismissal does the reload.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIvj4.setVisibility(View.INVISIBLE);
                        mRdoBtnSort.setChecked(false);
                    }
                });
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_gray));
                popupWindow.showAsDropDown(mTitleBar);

                mLvCountry = (ListView) contentView3.findViewById(R.id.ac_lv_country);
                mLvCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Order matters here. The country popup is dismissed before
                        // showPopupWindow replaces popupWindow; the other way round, dismiss would
                        // close the new area popup. The area popup is also built before the
                        // adapters below are notified, because it creates mCityAdapter,
                        // mCountyAdapter and mAreaAdapter.
                        popupWindow.dismiss();
                        countryId = mLCountry.get(position).getId();
                        showPopupWindow(mRdoBtnArea);
                        mBtnCountry.setText(mLCountry.get(position).getChname());
                        loadCity(mLCountry.get(position).getId());
                        mLArea.clear();
                        mAreaAdapter.notifyDataSetChanged();
                        mLCounty.clear();
                        mCountyAdapter.notifyDataSetChanged();
                        // The cities come back later through loadCity's callback, which refills
                        // this list. The ids below drop the old country's city, county and area
                        // picks.
                        mLCity.clear();
                        mCityAdapter.notifyDataSetChanged();
                        cityId = -1;
                        countyId = -1;
                        areaId = -1;
                    }
                });
                // mCountryAdapter is created here, so loadCountry, called just after, has an
                // adapter to notify. Its positions index mLCountry directly, since that list has
                // no placeholder row.
                mLvCountry.setAdapter(mCountryAdapter = new CommonAdapter<Country>(mContext, mLCountry, R.layout.item_country) {
                    @Override
                    public void convert(ViewHolder helper, Country item) {
                        helper.setText(R.id.ic_tv_countrysell, item.getChname());
                    }
                });

                loadCountry();
                break;

            case R.id.aos_rb_area:


                // The area arrow's x is half the area tab's width minus 20px, so a 360px tab gives
                // 160.
                mWidth1 = mRdoBtnArea.getWidth();
                int m = mWidth1 / 2;
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) mIvj1.getLayoutParams();
                rl.setMargins(m - 20, -7, 0, 0);
                mIvj1.setLayoutParams(rl);
                View contentView = LayoutInflater.from(this).inflate(R.layout.a_area_pop, null);


                View contentViewco = LayoutInflater.from(this).inflate(R.layout.item_city, null);
                mTvareacolor = (TextView) contentViewco.findViewById(R.id.ic_tv_name);

                // Wrap-content popup, anchored under the area tab.
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                popupWindow.setTouchable(true);
                // Whenever this popup closes, including after a placeholder or area pick, the
                // houses are reloaded with the location ids as they stand at that moment. The
                // handlers below therefore set the ids before dismissing.
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIvj1.setVisibility(View.INVISIBLE);
                        mRdoBtnArea.setChecked(false);
                        loadHouse(false);
                    }
                });
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_gray));
                popupWindow.showAsDropDown(v);

                mLvCity = (ListView) contentView.findViewById(R.id.aap_lv_area);
                mLvCounty = (ListView) contentView.findViewById(R.id.aap_lv_distrt);
                mLvArea = (ListView) contentView.findViewById(R.id.aap_lv_community);



                mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Row 0 is always the "全部" placeholder (id -1) added by loadCity. Picking
                        // it clears the city and every level below it, and the tab's label.
                        if(position == 0){
                            mRdoBtnArea.setText("区域");
                            cityId = -1;
                            countyId = -1;
                            areaId = -1;
                            popupWindow.dismiss();
                        }else{
                            // A real city sets cityId and loads its counties, which also clears
                            // the county list, and keeps the popup open for the next level. The
                            // old city's areas are cleared here.
                            cityId = mLCity.get(position).getId();
                            mRdoBtnArea.setText(mLCity.get(position).getChname());
                            loadCounty(mLCity.get(position).getId());
                            // only the visible rows exist as child views
                            for (int i = 0; i < parent.getChildCount(); i++){
                                View w = parent.getChildAt(i);
                                TextView tv = (TextView) w.findViewById(R.id.ic_tv_name);
                                tv.setTextColor(getResources().getColor(R.color.browser_auth_hint_text_bg));
                            }
                            // The clicked row's child index is its position minus the first
                            // visible position: position 5 with row 3 first on screen is child 2.
                            View v = parent.getChildAt(position - parent.getFirstVisiblePosition());
                            TextView tv = (TextView) v.findViewById(R.id.ic_tv_name);
                            tv.setTextColor(getResources().getColor(R.color.tc_yellow));
                            mLArea.clear();
                            mAreaAdapter.notifyDataSetChanged();
                            countyId = -1;
                            areaId = -1;
                        }
                    }
                });
                mLvCity.setAdapter(mCityAdapter = new CommonAdapter<City>(mContext, mLCity, R.layout.item_city) {
                    @Override
                    public void convert(ViewHolder helper, City item) {
                        helper.setText(R.id.ic_tv_name, item.getChname());
                    }
                });

                // With no country chosen, the area popup loads the cities of every country itself.
                // After a country pick, the country handler has already called loadCity for that
                // country.
                if(countryId == -1){
                    loadCity(countryId);
                }


                mLvCounty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The county placeholder clears county and area but keeps cityId and
                        // leaves the tab label unchanged. It then closes the popup, so the dismiss
                        // listener reloads.
                        if(position == 0){
                            countyId = -1;
                            areaId = -1;
                            popupWindow.dismiss();
                        }else{
                            // A real county sets countyId, relabels the tab and loads its areas,
                            // then highlights the clicked row the same way as the city list.
                            countyId = mLCounty.get(position).getId();
                            mRdoBtnArea.setText(mLCounty.get(position).getChname());
                            loadArea(mLCounty.get(position).getId());
                            for (int i = 0; i < parent.getChildCount(); i++){
                                TextView tv = (TextView) parent.getChildAt(i).findViewById(R.id.ic_tv_name);
                                tv.setTextColor(getResources().getColor(R.color.browser_auth_hint_text_bg));
                            }
                            TextView tv = (TextView) parent.getChildAt(position - parent.getFirstVisiblePosition()).findViewById(R.id.ic_tv_name);
                            tv.setTextColor(getResources().getColor(R.color.tc_yellow));
                            areaId = -1;

                        }
                    }
                });
                mLvCounty.setAdapter(mCountyAdapter = new CommonAdapter<County>(mContext, mLCounty, R.layout.item_city) {
                    @Override
                    public void convert(ViewHolder helper, County item) {
                        helper.setText(R.id.ic_tv_name, item.getChname());
                    }
                });
                mLvArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The area placeholder clears only areaId before closing.
                        if(position == 0){
                            areaId = -1;
                            popupWindow.dismiss();
                        }else{
                            // areaId is set before dismiss, so the reload started by the dismiss
                            // listener already filters by this area.
                            areaId = mLArea.get(position).getId();
                            mRdoBtnArea.setText(mLArea.get(position).getChname());
                            popupWindow.dismiss();
                            for (int j = 0; j < parent.getChildCount(); j++){
                                View w = parent.getChildAt(j);
                                TextView tv = (TextView) w.findViewById(R.id.ic_tv_name);
                                tv.setTextColor(getResources().getColor(R.color.browser_auth_hint_text_bg));
                            }
                            View v = parent.getChildAt(position - parent.getFirstVisiblePosition());
                            TextView tv = (TextView) v.findViewById(R.id.ic_tv_name);
                            tv.setTextColor(getResources().getColor(R.color.tc_yellow));
                        }
                    }
                });
               mLvArea.setAdapter(mAreaAdapter = new CommonAdapter<Area>(mContext, mLArea, R.layout.item_city) {
                    @Override
                    public void convert(ViewHolder helper, Area item) {
                        helper.setText(R.id.ic_tv_name, item.getChname());
                    }
                });


                break;

            case R.id.aos_rb_search:
                // The search and sort arrows use the area tab's width as the width of each tab:
                // with a 360px tab, the search arrow sits at 360 + 180 - 20 = 520.
                mWidth1 = mRdoBtnArea.getWidth();
                int m1 = mWidth1 / 2;
                RelativeLayout.LayoutParams rl1 = (RelativeLayout.LayoutParams) mIvj2.getLayoutParams();
                rl1.setMargins(mWidth1 + m1 - 20, -7, 0, 0);
                mIvj2.setLayoutParams(rl1);
                View contentView1 = LayoutInflater.from(this).inflate(R.layout.a_sreach_pop, null);
                // This popup's dismiss listener does not reload; only the confirm button does,
                // through onClick.
                popupWindow = new PopupWindow(contentView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIvj2.setVisibility(View.GONE);
                        mRdoBtnSearch.setChecked(false);
                    }
                });
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_gray));
                popupWindow.showAsDropDown(v);

                mRlPriceStart = (RelativeLayout) contentView1.findViewById(R.id.asp_rl_price_start);
                mRlPriceEnd = (RelativeLayout) contentView1.findViewById(R.id.asp_rl_price_end);
                mTvPriceStart = (TextView) contentView1.findViewById(R.id.asp_tv_price_start);
                // The start and end boxes show the current bounds. A no-limit bound shows "不限",
                // and any other value is shown in units of 10000, so 1500000 shows "150万".
                if (price_low == 0) {
                    mTvPriceStart.setText("不限");
                } else {
                    mTvPriceStart.setText(price_low / 10000 + "万");
                }
                mTvPriceEnd = (TextView) contentView1.findViewById(R.id.asp_tv_price_end);
                if (price_high == 999999999) {
                    mTvPriceEnd.setText("不限");
                } else {
                    mTvPriceEnd.setText(price_high / 10000 + "万");
                }

                mLvPrice = (ListView) contentView1.findViewById(R.id.asp_lv_price);
                mLvPrice.setAdapter(mPriceAdapter = new CommonAdapter<String>(mContext, price, R.layout.item_price) {
                    @Override
                    public void convert(ViewHolder helper, String item) {
                        helper.setText(R.id.im_tv_name, item);
                    }
                });

                mLvPrice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The tag holds the box that last opened the list, set by the two box
                        // listeners below, so a row click writes the start or end bound. The list
                        // starts hidden and only those boxes show it, so the tag is set before any
                        // row can be clicked.
                        RelativeLayout v = (RelativeLayout) mLvPrice.getTag();
                        String tem = price.get(position);

                        switch (v.getId()) {
                            case R.id.asp_rl_price_start:

                                mTvPriceStart.setText(price.get(position));

                                // Any row except the last drops its last character and parses the
                                // rest: "200万" → "200" → 2000000. The last row resets the bound to
                                // its no-limit value. If parsing throws, the bound keeps its old
                                // value even though the box text has already changed.
                                if (position != price.size() - 1) {

                                    tem = tem.substring(0, tem.length() - 1);

                                    try {
                                        price_low = Integer.parseInt(tem) * 10000;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    price_low = 0;
                                }

                                Log.d("aaa", tem);
                                break;

                            case R.id.asp_rl_price_end:

                                mTvPriceEnd.setText(price.get(position));

                                if (position != price.size() - 1) {
                                    tem = tem.substring(0, tem.length() - 1);

                                    try {
                                        price_high = Integer.parseInt(tem) * 10000;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    price_high = 999999999;
                                }

                                break;
                        }

                    }
                });
                // The list starts hidden; the start and end boxes toggle it.
                mLvPrice.setVisibility(View.GONE);

                mRlPriceStart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Records which box opened the list, resets the other box's background,
                        // then toggles the list and this box's highlight.
                        mLvPrice.setTag(v);
                        mRlPriceEnd.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                        if (mLvPrice.isShown()) {

                            mLvPrice.setVisibility(View.GONE);
                            mRlPriceStart.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                        } else {
                            mLvPrice.setVisibility(View.VISIBLE);
                            mRlPriceStart.setBackgroundColor(getResources().getColor(R.color.sreachprice));

                        }

                    }
                });

                mRlPriceEnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        mLvPrice.setTag(v);
                        mRlPriceStart.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                        if (mLvPrice.isShown()) {

                            mLvPrice.setVisibility(View.GONE);
                            mRlPriceEnd.setBackgroundColor(getResources().getColor(R.color.colorWhite));

                        } else {
                            mLvPrice.setVisibility(View.VISIBLE);
                            mRlPriceEnd.setBackgroundColor(getResources().getColor(R.color.sreachprice));

                        }

                    }
                });

                mBtnOk = (Button) contentView1.findViewById(R.id.asp_btn_filtrateSure);
                mBtnOk.setOnClickListener(this);

                mBtnCancel = (Button) contentView1.findViewById(R.id.asp_btn_filtrateCancel);
                mBtnCancel.setOnClickListener(this);


                mRgRoomCount = (RadioGroup) contentView1.findViewById(R.id.asp_rg_room_count);
                // This group listener and the per-button listeners below both set room_count from
                // the checked button, to a value from 0 to 5.
                mRgRoomCount.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.asp_rdoBtn_Filtratebedroom0:
                                room_count = 0;
                                break;
                            case R.id.asp_rdoBtn_Filtratebedroom1:
                                room_count = 1;
                                break;
                            case R.id.asp_rdoBtn_Filtratebedroom2:
                                room_count = 2;
                                break;
                            case R.id.asp_rdoBtn_Filtratebedroom3:
                                room_count = 3;
                                break;
                            case R.id.asp_rdoBtn_Filtratebedroom4:
                                room_count = 4;
                                break;
                            case R.id.asp_rdoBtn_Filtratebedroom5:
                                room_count = 5;
                                break;
                        }
                    }
                });
                RadioButton rb0 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratebedroom0);
                RadioButton rb1 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratebedroom1);
                RadioButton rb2 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratebedroom2);
                RadioButton rb3 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratebedroom3);
                RadioButton rb4 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratebedroom4);
                RadioButton rb5 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratebedroom5);
                // The popup is inflated fresh each time, so the checked button is restored from
                // room_count. This runs before the per-button listeners are attached.
                switch (room_count) {
                    case 0:

                        rb0.setChecked(true);
                        break;
                    case 1:

                        rb1.setChecked(true);
                        break;
                    case 2:

                        rb2.setChecked(true);
                        break;
                    case 3:

                        rb3.setChecked(true);
                        break;
                    case 4:

                        rb4.setChecked(true);
                        break;
                    case 5:

                        rb5.setChecked(true);
                        break;
                }

                rb0.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            room_count = 0;
                        }
                    }
                });

                rb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            room_count = 1;
                        }
                    }
                });

                rb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            room_count = 2;
                        }
                    }
                });

                rb3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            room_count = 3;
                        }
                    }
                });

                rb4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            room_count = 4;
                        }
                    }
                });

                rb5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            room_count = 5;
                        }
                    }
                });


                mRgEstateTypes = (RadioGroup) contentView1.findViewById(R.id.asp_rg_room_count);
                RadioButton rb10 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratestyle0);
                RadioButton rb11 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratestyle1);
                RadioButton rb12 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratestyle2);
                RadioButton rb13 = (RadioButton) contentView1.findViewById(R.id.asp_rdoBtn_Filtratestyle3);
                // Restores the estate-type button from estate_types. The mapping does not follow
                // button order: value 1 checks style3 and value 3 checks style1, matching the
                // listeners below. The default -1 checks no button.
                switch (estate_types) {
                    case 0:

                        rb10.setChecked(true);
                        break;
                    case 1:

                        rb13.setChecked(true);
                        break;
                    case 2:

                        rb12.setChecked(true);
                        break;
                    case 3:

                        rb11.setChecked(true);
                        break;
                }

                // Only a newly checked button writes estate_types, and unchecking writes nothing.
                // The value therefore changes only when another type is chosen or the cancel
                // button resets it to -1.
                rb10.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            estate_types = 0;

                        }
                    }
                });


                rb11.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            estate_types = 3;
                        }
                    }
                });

                rb12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            estate_types = 2;
                        }
                    }
                });

                rb13.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            estate_types = 1;
                        }
                    }
                });


                break;

            case R.id.aos_rb_sort:
                mWidth1 = mRdoBtnArea.getWidth();
                int m2 = mWidth1 / 2;
                RelativeLayout.LayoutParams rl2 = (RelativeLayout.LayoutParams) mIvj3.getLayoutParams();
                // The sort arrow's x is two tab widths plus half of one, minus 20, so a 360px tab
                // gives 880.
                rl2.setMargins(mWidth1 + mWidth1 + m2 - 20, -7, 0, 0);
                mIvj3.setLayoutParams(rl2);
                View contentView2 = LayoutInflater.from(this).inflate(R.layout.a_sort_pop, null);
                popupWindow = new PopupWindow(contentView2, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setTouchable(true);
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mIvj3.setVisibility(View.GONE);
                        mRdoBtnSort.setChecked(false);
                    }
                });
                popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.color_gray));
                popupWindow.showAsDropDown(v);

                mTvSortDef = (TextView) contentView2.findViewById(R.id.aosp_tv_sortdefault);
                mTvSortPriceASC = (TextView) contentView2.findViewById(R.id.asop_tv_sortPriceLtH);
                mTvSortPriceDEC = (TextView) contentView2.findViewById(R.id.asop_tv_sortPriceHtL);
                mTvSortSizeASC = (TextView) contentView2.findViewById(R.id.asop_tv_sort_size_asc);
                mTvSortSizeDEC = (TextView) contentView2.findViewById(R.id.asop_tv_sort_size_dec);
                mTvSortTimeASC = (TextView) contentView2.findViewById(R.id.asop_tv_sort_time_asc);
                mTvSortTimeDEC = (TextView) contentView2.findViewById(R.id.asop_tv_sort_time_dec);
                // The sort rows are wired to onClick, whose sort cases set sortType, dismiss this
                // popup and reload.
                mTvSortDef.setOnClickListener(this);
                mTvSortPriceASC.setOnClickListener(this);
                mTvSortPriceDEC.setOnClickListener(this);
                mTvSortSizeASC.setOnClickListener(this);
                mTvSortSizeDEC.setOnClickListener(this);
                mTvSortTimeASC.setOnClickListener(this);
                mTvSortTimeDEC.setOnClickListener(this);
                break;
        }
    }

    /**
     * Clears mLCity at once, then requests the city list. An id of -1 requests without a countryid
     * parameter, and any other id adds it. On success the list is refilled with a "全部" row of id
     * -1 followed by each entry of data.subs, and mCityAdapter is notified. On an error or a
     * nonzero retcode the cleared list is left as it is.
     */
    private void loadCity(long countryId) {
        mLCity.clear();
        String path = "Citys";
        if (countryId == -1) {
            path = "Citys";
        } else {
            path = "Citys?countryid=" + countryId;
        }
        Ion.with(mContext, "http://test-api.example/api/" + path)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (e != null) {
                            T.showShort(mContext, R.string.net_error);
                            return;
                        }

                        if (jsonObject.get("retcode").getAsInt() != 0) {
                            T.showShort(mContext, R.string.net_error);
                        } else {
                            JsonArray aCity = jsonObject.getAsJsonObject("data").getAsJsonArray("subs");
                            // The placeholder goes in first, so row 0 of the city list is the
                            // clear-all entry the city click handler expects.
                            City c0 = new City();
                            c0.setChname("全部");
                            c0.setId(-1);
                            mLCity.add(c0);


                            for (int i = 0; i < aCity.size(); i++) {
                                City c = new City();
                                c.fromJSONString(aCity.get(i).getAsJsonObject().toString());
                                mLCity.add(c);

                            }
                            mCityAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Loads one city's counties into mLCounty, following the same pattern as loadCity. The
     * difference is that retcode 7 is handled as an empty result rather than an error.
     */
    private void loadCounty(long cityid) {
        mLCounty.clear();
        Ion.with(mContext, "http://test-api.example/api/Countys?cityid=" + cityid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (e != null) {
                            T.showShort(mContext, R.string.net_error);
                            return;
                        }

                        // retcode 7 means the county list is empty. Only the placeholder-free
                        // cleared list remains, and the adapter shows it.
                        if (jsonObject.get("retcode").getAsInt() == 7) {
                            T.showShort(mContext, "列表为空");
                            mCountyAdapter.notifyDataSetChanged();
                        } else if (jsonObject.get("retcode").getAsInt() != 0) {
                            T.showShort(mContext, R.string.net_error);
                        } else {
                            JsonArray aCounty = jsonObject.getAsJsonObject("data").getAsJsonArray("subs");
                            County c0 = new County();
                            c0.setId(-1);
                            c0.setChname("全部");
                            mLCounty.add(c0);

                            for (int i = 0; i < aCounty.size(); i++) {
                                County c = new County();
                                c.fromJSONString(aCounty.get(i).getAsJsonObject().toString());
                                mLCounty.add(c);
                            }
                            mCountyAdapter.notifyDataSetChanged();

                        }
                    }
                });
    }

    /**
     * Fetches one county's areas into mLArea. Like loadCounty, it treats retcode 7 as an empty
     * list and puts a "全部" row first.
     */
    private void loadArea(long countyid) {
        mLArea.clear();
        Ion.with(mContext, "http://test-api.example/api/Areas?countyid=" + countyid)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (e != null) {
                            T.showShort(mContext, R.string.net_error);
                            return;
                        }

                        if (jsonObject.get("retcode").getAsInt() == 7) {
                            T.showShort(mContext, "列表为空");
                            mAreaAdapter.notifyDataSetChanged();
                        } else if (jsonObject.get("retcode").getAsInt() != 0) {
                            T.showShort(mContext, R.string.net_error);
                        } else {
                            JsonArray aArea = jsonObject.getAsJsonObject("data").getAsJsonArray("subs");
                            Area c0 = new Area();
                            c0.setChname("全部");
                            mLArea.add(c0);

                            // The placeholder's id is set after it was added, but it is the same
                            // object, so row 0 carries -1 before the adapter is notified.
                            c0.setId(-1);
                            for (int i = 0; i < aArea.size(); i++) {
                                Area c = new Area();
                                c.fromJSONString(aArea.get(i).getAsJsonObject().toString());
                                mLArea.add(c);
                            }
                            mAreaAdapter.notifyDataSetChanged();

                        }
                    }
                });

    }

    /**
     * Builds the listing query from the filter fields and replaces mLHouse with the answer. With
     * isRecommend true, every filter and the sort are ignored and only the recommended houses are
     * requested; with false, the current filters are sent. Each call takes the next number from
     * mHouseLoads.
     */
    private void loadHouse(boolean isRecommend) {
        // The list is cleared and shown empty before the request, so each load replaces the
        // results rather than appending.
        mLHouse.clear();
        mHouseAdapter.notifyDataSetChanged();
        // Incremented before the request goes out. If loads 1 and 2 are both pending and load 1
        // answers last, its callback sees mHouseLoads == 2 and returns.
        final int load = ++mHouseLoads;
        // x=0 is a fixed first parameter, so every optional parameter can be appended with "&".
        String url = "http://test-api.example/api/Realestates?x=0";

        // Example: sortType 3 and countryId 2, with every other field at its default, give
        // ?x=0&sorttype=3&countryid=2&roomcnt_low=0&price_low=0&price_high=999999999&size_low=0&size_high=999999999&buildyear_low=0&buildyear_high=99999.
        if (sortType != SORTTYPE_DEFAULT) {
            url = url + "&sorttype=" + sortType;
        }

        if (countryId != -1) {
            url = url + "&countryid=" + countryId;
        }
        if (cityId != -1) {
            url = url + "&cityid=" + cityId;
        }
        if (countyId != -1) {
            url = url + "&countyid=" + countyId;
        }
        if (areaId != -1) {
            url = url + "&areaid=" + areaId;
        }

        if (estate_types != -1) {
            url = url + "&estate_types=" + estate_types;
        }

        // room_count is only ever set to a value from 0 to 5, so roomcnt_low is added on every
        // filtered load.
        if (room_count >= 0) {
            url = url + "&roomcnt_low=" + room_count;
        }

        url = url + "&price_low=" + price_low;
        url = url + "&price_high=" + price_high;

        url = url + "&size_low=" + size_low;
        url = url + "&size_high=" + size_high;

        url = url + "&buildyear_low=" + buildyear_low;
        url = url + "&buildyear_high=" + buildyear_high;

        if (isRecommend) {
            // Replaces the whole URL, so none of the filters or the sort built above is sent.
            url = "http://test-api.example/api/Realestates?recommend=1";
        }

        Ion.with(mContext, url)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        // The answer to a load that a newer one has replaced is dropped.
                        if (load != mHouseLoads) {
                            return;
                        }
                        // A failed request ends the pull-down indicator and leaves the already
                        // cleared list empty.
                        if (e != null) {
                            T.showShort(mContext, R.string.net_error);
                            mPlvHouse.onPullDownRefreshComplete();
                            return;
                        }
                        // retcode 7 is handled as no matching houses: the cleared list is shown
                        // empty and both refresh indicators are ended.
                        if (jsonObject.get("retcode").getAsInt() == 7) {
                            T.showShort(mContext, "暂无适配房源");
                            mHouseAdapter.notifyDataSetChanged();
                            mPlvHouse.onPullDownRefreshComplete();
                            mPlvHouse.onPullUpRefreshComplete();
                        } else if (jsonObject.get("retcode").getAsInt() != 0) {
                            T.showShort(mContext, R.string.net_error);
                            mPlvHouse.onPullDownRefreshComplete();
                        } else {
                            JsonArray aHouse = jsonObject.getAsJsonObject("data").getAsJsonArray("subs");
                            final int num = aHouse.size();
                            for (int i = 0; i < num; i++) {
                                House h = new House();
                                h.fromJSONString(aHouse.get(i).getAsJsonObject().toString());
                                mLHouse.add(h);
                            }
                            mHouseAdapter.notifyDataSetChanged();
                            mPlvHouse.onPullDownRefreshComplete();
                            mPlvHouse.onPullUpRefreshComplete();

                            // Sets the has-more flag from the page size: 30 houses mark the end,
                            // while 50 or more leave more data possible. The pull-up listener
                            // loads nothing, so this only sets the list's state.
                            if (num < NUM_PAGE) {
                                mPlvHouse.setHasMoreData(false);
                            } else {
                                mPlvHouse.setHasMoreData(true);
                            }

                        }
                    }
                });
    }

    /**
     * 加载国家列表
     */
    private void loadCountry() {
        // Fills mLCountry from the country list with no placeholder, so row positions match
        // countries one to one. It notifies mCountryAdapter, which the country popup creates just
        // before calling this.
        mLCountry.clear();
        Ion.with(mContext, "http://test-api.example/api/Countrys")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject jsonObject) {
                        if (e != null) {
                            T.showShort(mContext, R.string.net_error);
                            return;
                        }

                        if (jsonObject.get("retcode").getAsInt() != 0) {
                            T.showShort(mContext, R.string.net_error);
                        } else {
                            JsonArray aCountry = jsonObject.getAsJsonObject("data").getAsJsonArray("subs");

                            for (int i = 0; i < aCountry.size(); i++) {
                                Country ct = new Country();
                                ct.fromJSONString(aCountry.get(i).getAsJsonObject().toString());
                                mLCountry.add(ct);
                            }
                            mCountryAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
