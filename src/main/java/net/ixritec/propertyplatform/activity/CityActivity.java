/*
 * Shows a city's image banner, intro text and tip line, with a dropdown menu of the city's areas.
 * showCity renders the Stroll from the launching intent at once, then loadCityDetail refreshes it
 * from the server and renders it again. Opening the menu fetches areas only while the list is
 * empty. Picking an area closes the menu, fetches that area's details and switches the banner,
 * text and tip to it through showArea, while the city button switches back. The loaders update
 * mStroll and its areas list in place, and the menu adapter wraps that list.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.dadao.d5.ViewHolder.CommonAdapter;
import com.dadao.d5.ViewHolder.ViewHolder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.way.util.L;
import com.way.util.T;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.bean.Area;
import net.ixritec.propertyplatform.bean.House;
import net.ixritec.propertyplatform.bean.Stroll;
import net.ixritec.propertyplatform.view.TitleBar;

/**
 * 城市activity
 */
public class CityActivity extends BaseActivity {

    /**
     * Radio pair: the city button returns to the city view, and the menu button toggles the area
     * menu and shows the chosen area's name.
     */
    private RadioButton mRbtnCity;
    private RadioButton mRbtnMenu;
    /**
     * Dropdown container that holds the area list. Its visibility is the open state that showMenu
     * toggles.
     */
    RelativeLayout mRlMenu;
    ListView mLvMenu;
    CommonAdapter mAdapter;
    private Animation mAniMenuShow;
    /**
     * City model from the intent. The loaders overwrite its fields and areas list in place, and
     * showCity renders from it.
     */
    private Stroll mStroll;

    private ConvenientBanner convenientBanner;
    private TextView mTvContent;
    private TextView mTvTip;
    private ProgressBar mPb;

    public static void actionStart(Context c, Stroll stroll) {
        Intent i = new Intent(c, CityActivity.class);
        // The key "data" must match the one initData reads.
        i.putExtra("data", stroll);
        c.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_city);
        // initData must come before initView, which reads mStroll's name and areas. loadCityDetail
        // comes last because its callback calls showCity, which uses the views that initView looks
        // up.
        initData();
        initView();
        loadCityDetail();
    }

    @Override
    protected void initData() {
        super.initData();
        mStroll = (Stroll) getIntent().getSerializableExtra("data");
        initImageLoader();
    }

    @Override
    protected void initView() {
        super.initView();
        mTitleBar = (TitleBar) findViewById(R.id.title_bar);
        mTitleBar.setTitleText(mStroll.getChname());
        mTitleBar.enableLeftButton(true);
        mTitleBar.getLeftButton().setOnClickListener(this);
        mRbtnCity = (RadioButton) findViewById(R.id.ac_rbtn_city);
        mRbtnCity.setOnClickListener(this);
        mRbtnMenu = (RadioButton) findViewById(R.id.ac_rbtn_menu);
        mRbtnMenu.setOnClickListener(this);
        mRlMenu = (RelativeLayout) findViewById(R.id.ac_rl_menu);
        //设置弹出菜单宽度为屏幕一半
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // On a screen 1080 px wide the menu is 540 px wide, placed below the menu bar and against
        // the right edge.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(dm.widthPixels / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, R.id.ac_ll_menu);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRlMenu.setLayoutParams(p);

        mLvMenu = (ListView) mRlMenu.findViewById(R.id.pm_list);
        // The adapter wraps the list from mStroll.getAreas(). Items that loadAreas puts in that
        // list appear after notifyDataSetChanged.
        mLvMenu.setAdapter(mAdapter = new CommonAdapter<Area>(getApplicationContext(), mStroll.getAreas(), R.layout.item_menu) {

            @Override
            public void convert(com.dadao.d5.ViewHolder.ViewHolder helper, Area item) {
                // Each menu row shows only the area's name.
                helper.setText(R.id.im_tv_name, item.getChname());
            }
        });
        mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The menu button takes the picked area's name. showMenu then closes the menu,
                // which is open whenever a row can be tapped.
                mRbtnMenu.setText(mStroll.getAreas().get(position).getChname());
                showMenu();
                // The picked Area is the list's own element, so the fetched details are written
                // into that cached entry.
                loadAreasDetail(mStroll.getAreas().get(position));
            }
        });
        mAniMenuShow = AnimationUtils.loadAnimation(this, R.anim.push_top_in);
        convenientBanner = (ConvenientBanner) findViewById(R.id.ac_convenientBanner);
        mTvContent = (TextView) findViewById(R.id.ac_tv_content);
        mTvTip = (TextView) findViewById(R.id.ac_tv_tip);
        mPb = (ProgressBar) findViewById(R.id.ac_pb);
        // Renders whatever the intent's Stroll already holds, before the server reply arrives.
        showCity();
    }

    private void showCity() {
        // Also notifies the menu adapter, so the area list redraws each time the city is rendered.
        mAdapter.notifyDataSetChanged();
        // Banner pages come from the city's shortcut images, with two indicator drawables for the
        // normal and the focused page.
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, mStroll.getImgShortCut())
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped position indexes getImgs(), so that list must line up with the
                // shortcut list the pages came from. An empty list only shows a toast.
                if (mStroll.getImgs().isEmpty()) {
                    T.showShort(mContext, "暂无对应视频。");
                    return;
                }
                // Images of unspecified type open in the plain image viewer. Any other type opens
                // the VR viewer with the VR image list and the same position.
                if (mStroll.getImgs().get(position).type == House.HImg.IMGTYPE_NOTSPECIFIED) {
                    openImg(mStroll.getImgs().get(position).img_url);
                    return;
                }
                VRImgActivity.actionStart(mContext, mStroll.getVrImgs(), position);
            }
        });
        mTvContent.setText(mStroll.getChintro());
        // After Html.fromHtml drops the bold tags, characters 5 to 8 (the end index 9 is
        // exclusive) are the four characters inside the quotes, and these are coloured black.
        SpannableString msp = new SpannableString(Html.fromHtml("点击上方“<b>区域介绍</b>”,了解更多详情"));
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 5, 9,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTip.setText(msp);
        // Replaces the dial listener that showArea sets, so tapping the tip does nothing while the
        // city is shown.
        mTvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ac_rbtn_city:
                // Re-renders the city. If the menu is open it is closed as showMenu would close
                // it, with the icon and text colour reset, and the button label goes back to its
                // default in every case.
                showCity();
                if (mRlMenu.isShown()) {
                    Drawable drawable = getResources().getDrawable(R.mipmap.ic_check_0);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
                    mRbtnMenu.setCompoundDrawables(null, null, drawable, null);
                    ColorStateList csl = getResources().getColorStateList(R.color.black);
                    mRbtnMenu.setTextColor(csl);
                    mRlMenu.setVisibility(View.GONE);
                    mRbtnMenu.setText("区域介绍");
                }
                mRbtnMenu.setText("区域介绍");
                break;
            case R.id.ac_rbtn_menu:
                // Only a checked menu button toggles the menu.
                if (mRbtnMenu.isChecked()) showMenu();
                break;
            case R.id.btn_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Toggles the dropdown based on whether it is shown. Closing it sets the ic_check_0 icon and
     * black text. Opening it sets ic_check_1 and yellow text, then makes the list visible.
     */
    private void showMenu() {
        if (mRlMenu.isShown()) {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_check_0);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
            mRbtnMenu.setCompoundDrawables(null, null, drawable, null);
            ColorStateList csl = getResources().getColorStateList(R.color.black);
            mRbtnMenu.setTextColor(csl);
            mRlMenu.setVisibility(View.GONE);
        } else {
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_check_1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//这一步必须要做,否则不会显示.
            mRbtnMenu.setCompoundDrawables(null, null, drawable, null);
            ColorStateList csl = getResources().getColorStateList(R.color.tc_yellow);
            mRbtnMenu.setTextColor(csl);
            mRlMenu.setVisibility(View.VISIBLE);
            // Areas are fetched only while the list is empty. loadAreas replaces the list, so a
            // second fetch sent before the first answer doesn't add duplicates.
            if (mStroll.getAreas().size() <= 0) {
                loadAreas();
            }
        }
    }

    /**
     * 初始化
     */
    private void initImageLoader() {
        // Images with an empty URI show the default image, and images are cached both in memory
        // and on disk.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_default_img)//空地址显示图片
                .cacheInMemory(true)//内存缓存图片
                .cacheOnDisk(true)//本地缓存图片
                .build();
        // Loader threads run at priority NORM_PRIORITY - 2, that is 5 - 2 = 3. Tasks run last-in
        // first-out, so the newest request loads first. Disk files are named by the MD5 of the
        // URI, and memory keeps one size per image.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // This sets up the process-wide ImageLoader singleton, and it runs each time the activity
        // is created.
        ImageLoader.getInstance().init(config);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        convenientBanner.startTurning(3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止翻页
        convenientBanner.stopTurning();
    }

    /**
     * Uses the same banner click rules as showCity, but on the area's images and with its own
     * empty-list toast. The tip becomes a call prompt and the intro shows the area's text.
     */
    private void showArea(final Area area) {
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, area.getImgShortCut())
                .setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (area.getImgs().isEmpty()) {
                    T.showShort(mContext, "暂无对应全景图片。");
                    return;
                }
                if (area.getImgs().get(position).type == House.HImg.IMGTYPE_NOTSPECIFIED) {
                    L.d("打开图片");
                    openImg(area.getImgs().get(position).img_url);
                    return;
                }
                VRImgActivity.actionStart(mContext, area.getVrImgs(), position);
            }
        });
        SpannableString msp = new SpannableString(Html.fromHtml("如需了解更多详情，请拨打电话<b>13900000000</b>"));
        // Once the bold tags are dropped the prefix is 14 characters long, so the span from 14 to
        // 25 colours the 11 digits that follow it black.
        msp.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 14, 25,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTvTip.setText(msp);
        mTvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL needs the CALL_PHONE permission. Any exception from startActivity,
                // such as a refused permission, is caught and only printed.
                Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:13900000000"));
                try {
                    mContext.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mTvContent.setText(area.getChintro());
    }

    /**
     * 加载城市详细
     */
    private void loadCityDetail() {
        // Requests the city by id. A good reply needs retcode 0 and a data object, which is parsed
        // into mStroll in place before showCity renders it again. On any failure a toast is shown
        // and the intent's data stays on screen.
        Ion.with(mContext, "http://api.service.example/api/Citys?id=" + mStroll.getId()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                if (e != null) {
                    T.showShort(mContext, R.string.net_error);
                } else {
                    // A nonzero retcode is treated the same as a network error.
                    if (jsonObject.get("retcode").getAsInt() != 0) {
                        T.showShort(mContext, R.string.net_error);
                        return;
                    }
                    mStroll.fromJSONString(jsonObject.get("data").getAsJsonObject().toString());
                    showCity();
                }
            }
        });
    }

    /**
     * 加载地区
     */
    private void loadAreas() {
        // Fetches the city's areas by city id. The reply's data.subs array becomes the new
        // contents of mStroll's areas list.
        Ion.with(mContext, "http://api.service.example/api/Countys?cityid=" + mStroll.getId()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                if (e != null) {
                    T.showShort(mContext, R.string.net_error);
                } else {
                    if (jsonObject.get("retcode").getAsInt() != 0) {
                        T.showShort(mContext, R.string.net_error);
                        return;
                    }
                    JsonArray aArea = jsonObject.getAsJsonObject("data").getAsJsonArray("subs");
                    // Clearing happens only after a good reply, so a failed request keeps the old
                    // entries.
                    mStroll.getAreas().clear();
                    for (int i = 0; i < aArea.size(); i++) {
                        Area c = new Area();
                        c.fromJSONString(aArea.get(i).getAsJsonObject().toString());
                        // Fills the same list that backs the menu adapter.
                        mStroll.getAreas().add(c);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 加载地区详情
     */
    private void loadAreasDetail(final Area area) {
        // Fetches one area by id, parses it into the same Area object and then shows it. On
        // failure the banner and text stay on whatever was shown before.
        Ion.with(mContext, "http://api.service.example/api/Countys?id=" + area.getId()).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject jsonObject) {
                if (e != null) {
                    T.showShort(mContext, R.string.net_error);
                } else {
                    if (jsonObject.get("retcode").getAsInt() != 0) {
                        T.showShort(mContext, R.string.net_error);
                        return;
                    }
                    area.fromJSONString(jsonObject.get("data").getAsJsonObject().toString());
                    showArea(area);
                }
            }
        });
    }

    private void openImg(String path) {
        // Opens one image by its path in the plain image viewer.
        ImgActivity.actionStart(mContext, path);
    }
}
