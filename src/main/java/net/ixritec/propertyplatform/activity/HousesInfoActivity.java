/*
 * Shows the details of one house passed in through the launching Intent. onCreate sets up the
 * image loader, reads the House extra, fills the views from that object, and then asks the server
 * for the full record. When the reply arrives, the record is written back into mHouse and
 * refreshHouseInfo fills the banner, agent and video parts. Clicks lead to collecting, messaging,
 * calling, the broker page or video playback, and a toggle switches between the image area and the
 * video area. mHouse is the shared state that every handler reads, and markHouse changes its
 * collected flag.
 */
package net.ixritec.propertyplatform.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.dadao.d5.utl.Checking;
import com.dadao.d5.utl.FileUtils;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.builder.Builders;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.way.util.L;
import com.way.util.T;
import com.ypy.eventbus.EventBus;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.ArrayList;

import net.ixritec.propertyplatform.R;
import net.ixritec.propertyplatform.app.DDApp;
import net.ixritec.propertyplatform.app.DDEvent;
import net.ixritec.propertyplatform.bean.Agent;
import net.ixritec.propertyplatform.bean.House;
import net.ixritec.propertyplatform.bean.User;
import net.ixritec.propertyplatform.utils.Upper2Lower;
import net.ixritec.propertyplatform.view.TitleBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HousesInfoActivity extends BaseActivity implements View.OnClickListener {

    private ConvenientBanner mConvenientBanner;
    private Button mBtnLeft;
    private TextView mTvTittle;
    /**
     * Comes from the "house" extra in initData and is later filled from the detail response.
     * initView and onClick dereference it without a null check, so the activity must be started
     * with a house.
     */
    private House mHouse;
    private TextView mTvName, mTvhouseInfo;
    private TextView mTvPrice;
    private TextView mTvSize;
    private TextView mTvHouseType;
    private TextView mTvBuildType;
    private TextView mTvYear;
    private TextView mTax;
    private TextView mManageFee;
    /**
     * When on, the video wrapper is shown; when off, the image wrapper is shown.
     */
    ToggleButton mToggleButton;
    MediaPlayer mMediaPlayer;
    private ImageView mIvimg, mIvPlay;
    private ProgressBar mPb4Video, mPb4Img;
    private TextView mTv4Video, mTv4Img;
    /**
     * Created when the activity is constructed, so posted runnables run on the main thread and may
     * touch views.
     */
    private Handler handler = new Handler();
    /**
     * Re-posts itself every 300 ms to copy the video progress bar's value into the percentage
     * text. It keeps running until downloadVideo's completion callback removes it.
     */
    private Runnable runnable;
    private RelativeLayout mRl4Img, mRl4Video;
    /**
     * imgs and vrimgs are parallel. Index i of each comes from the same house image, so a banner
     * position selects the thumbnail in imgs and the full image in vrimgs.
     */
    private ArrayList<String> imgs = new ArrayList<String>();
    private ArrayList<String> vrimgs = new ArrayList<String>();
    private LinearLayout mCollectLl, mOrderLl, mPhoneLl, mBrokerLl;
    private TextView mCollectTv, iv_houseInfo_collect, iv_houseInfo_order;
    private ImageView mIvAgentHead;
    private TextView mTvAgentName;
    private TitleBar mTitleBar;
    private LinearLayout mEmailLl;
    private LinearLayout mShareLl;
    private TextView tv_city_name, tv_area_name;

    /**
     * The House goes in as a Serializable extra under "house", which is the key initData reads
     * back.
     */
    public static void actionStart(Context context, House h) {
        Intent i = new Intent(context, HousesInfoActivity.class);
        i.putExtra("house", h);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Runs before anything else because refreshHouseInfo later uses ImageLoader.getInstance(),
        // which must already be initialised.
        initImageLoader();
        this.setContentView(R.layout.a_houses_info);
        // initData must come before initView, which reads mHouse straight away. loadHouseDetail
        // comes last because its callback writes into views that initView has found.
        initData();
        initView();
        loadHouseDetail();
    }

    @Override
    protected void initData() {
        mHouse = (House) getIntent().getSerializableExtra("house");
    }

    @Override
    protected void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.ahi_title);
        mTitleBar.setTitleText("房屋详情");
        mTitleBar.enableLeftButton(true);
        mTitleBar.enableRightButton(true);
        mTitleBar.getLeftButton().setOnClickListener(this);
        mTvTittle = (TextView) findViewById(R.id.ahi_tv_tittle);
        mTvTittle.setText("房屋详情");
        mBtnLeft = (Button) findViewById(R.id.ahi_btn_left);
        mBtnLeft.setOnClickListener(this);
        mRl4Img = (RelativeLayout) findViewById(R.id.ahi_rl_img_wrap);
        mPb4Img = (ProgressBar) findViewById(R.id.ahi_pb_4_img);
        mTv4Img = (TextView) findViewById(R.id.ahi_tv_4_img);
        tv_city_name = (TextView) findViewById(R.id.tv_city_name);
        tv_area_name = (TextView) findViewById(R.id.tv_area_name);
        mRl4Video = (RelativeLayout) findViewById(R.id.ahi_rl_video_wrap);
        mIvimg = (ImageView) findViewById(R.id.ahi_iv_img);
        mPb4Video = (ProgressBar) findViewById(R.id.ahi_pb_4_video);
        mTv4Video = (TextView) findViewById(R.id.ahi_tv_4_video);
        mIvPlay = (ImageView) findViewById(R.id.ahi_iv_play);

        mRl4Img.setVisibility(View.VISIBLE);
        mRl4Video.setVisibility(View.GONE);
        mRl4Video.setOnClickListener(this);

        mTvName = (TextView) findViewById(R.id.ah_tv_houseName);
        mTvPrice = (TextView) findViewById(R.id.ah_tv_price);
        mTvSize = (TextView) findViewById(R.id.ahi_tv_size);
        mTvHouseType = (TextView) findViewById(R.id.ahi_tv_house_type);
        mTvBuildType = (TextView) findViewById(R.id.ahi_tv_build_type);
        mTvhouseInfo = (TextView) findViewById(R.id.tv_houseInfo_info);
        mTvName.setText(mHouse.getChname());
        // Divides the USD price by 10000 to show it in units of ten thousand. For example,
        // 1,250,000 is shown as ＄125.0.
        mTvPrice.setText("＄" + mHouse.getPrice_usd().doubleValue() / 10000.0);
        mTvSize.setText(mHouse.getSize() + "㎡");
        // The room count is converted with Upper2Lower.uConvertL and then joined with a fixed
        // suffix, so the bathroom part of the text does not depend on the data.
        mTvHouseType.setText(Upper2Lower.uConvertL(mHouse.getRoomcnt()) + "卧一卫");
        mTvBuildType.setText(mHouse.getEstate_type_string());
        tv_city_name.setText(mHouse.getCity_chname());
        tv_area_name.setText(mHouse.getCounty_chname());
        mConvenientBanner = (ConvenientBanner) findViewById(R.id.ahi_convenientBanner);

        mToggleButton = (ToggleButton) findViewById(R.id.ahi_switch);
        mToggleButton.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                if (on) {
                    mRl4Img.setVisibility(View.GONE);
                    mRl4Video.setVisibility(View.VISIBLE);
                } else {
                    mRl4Img.setVisibility(View.VISIBLE);
                    mRl4Video.setVisibility(View.GONE);
                }
            }
        });
        mCollectLl = (LinearLayout) findViewById(R.id.ahi_ll_collect);
        mOrderLl = (LinearLayout) findViewById(R.id.ahi_ll_order);
        mPhoneLl = (LinearLayout) findViewById(R.id.ahi_ll_phone);
        mBrokerLl = (LinearLayout) findViewById(R.id.ahi_ll_broker);
        mCollectTv = (TextView) findViewById(R.id.ahi_tv_collect);
        iv_houseInfo_collect = (TextView) findViewById(R.id.iv_houseInfo_collect);
        iv_houseInfo_order = (TextView) findViewById(R.id.iv_houseInfo_order);
        iv_houseInfo_order.setBackground(getResources().getDrawable(R.mipmap.order));

        // Uses the collected flag the House carried in from the caller. markHouse updates the icon
        // and label again after the server confirms a change.
        if (mHouse.getIsMark()) {
            iv_houseInfo_collect.setBackground(getResources().getDrawable(R.mipmap.collect_true));
            mCollectTv.setText("已收藏");
        } else {
            iv_houseInfo_collect.setBackground(getResources().getDrawable(R.mipmap.collect));
            mCollectTv.setText("收藏");
        }

        mCollectLl.setOnClickListener(this);
        mOrderLl.setOnClickListener(this);
        mPhoneLl.setOnClickListener(this);
        mBrokerLl.setOnClickListener(this);

        mIvAgentHead = (ImageView) findViewById(R.id.ahi_iv_head);
        mTvAgentName = (TextView) findViewById(R.id.ahi_tv_agent_name);

        runnable = new Runnable() {
            @Override
            public void run() {
                mTv4Video.setText(mPb4Video.getProgress() + "%");
                handler.postDelayed(this, 300);
            }
        };
    }

    /**
     * Dispatches every click registered with this listener by view id. Actions that involve an
     * agent act only when the house has at least one agent and always use the first one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ahi_rl_video_wrap:
                // Plays from the local cache or downloads first. Only the first video is used.
                if (mHouse.getVideos().isEmpty()) {
                    T.showShort(mContext, "无对应视频");
                } else
                    showVideo(mHouse.getVideos().get(0).video_url);
                break;
            case R.id.ahi_btn_left:
                finish();
                break;
            case R.id.ahi_ll_collect:
                if (!User.isLogin())
                    T.showShort(mContext, R.string.err_not_login);
                else
                    markHouse(mHouse.getId(), !mHouse.getIsMark());
                break;
            case R.id.ahi_ll_order:
                if (!User.isLogin()) {
                    T.showShort(mContext, "未登录");
                    // Returning here has the same effect as break, because no code follows the
                    // switch.
                    return;
                }
                if (!mHouse.getAgents().isEmpty())
                    MessageActivity.actionStart(this, mHouse.getAgents().get(0));
                break;
            case R.id.ahi_ll_broker:
                if (!mHouse.getAgents().isEmpty())
                    BrokerActivity.actionStart(this, mHouse.getAgents().get(0));
                break;
            case R.id.ahi_ll_phone:
                if (!mHouse.getAgents().isEmpty()) {
                    if (Checking.isNullorBlank(mHouse.getAgents().get(0).getMobile())) {
                        T.showShort(mContext, "经纪人电话不可用");
                    } else {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call itself.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                                + mHouse.getAgents().get(0).getMobile()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
                break;

            // The title bar's left button is given this listener too, so a view with this id also
            // closes the screen.
            case R.id.btn_left:
                finish();
                break;
        }
    }

    /**
     * Called only after the detail response has been loaded into mHouse. It builds the banner
     * pages, the image click routing, the agent header and the video thumbnail.
     */
    private void refreshHouseInfo() {
        int num = mHouse.getImgs().size();
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                imgs.add(mHouse.getImgs().get(i).shortcut);
                vrimgs.add(mHouse.getImgs().get(i).img_url);
            }
        } else {
            // With no images, a single empty URL gives the banner one page to show.
            imgs.add("");
        }

        mConvenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {

            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, imgs).setPageIndicator(new int[]{R.mipmap.ic_page_indicator, R.mipmap.ic_page_indicator_focused});
        mConvenientBanner.setOnItemClickListener(new OnItemClickListener() {
            // Images whose type is 10 or higher, except IMGTYPE_NOTSPECIFIED, open the panorama
            // viewer. That viewer receives the whole vrimgs list and the clicked position, while
            // other images open alone in ImgActivity. With no images, the single placeholder page
            // only shows a toast.
            @Override
            public void onItemClick(int position) {
                if (mHouse.getImgs().isEmpty())
                    T.showShort(mContext, "暂无对全景图像");
                else if ((mHouse.getImgs().get(position).type) >= 10 &&
                        (mHouse.getImgs().get(position).type) != House.HImg.IMGTYPE_NOTSPECIFIED)
                    VRImgActivity.actionStart(mContext, vrimgs, position);
                else {
                    L.d("打开图片");
                    openImg(mHouse.getImgs().get(position).img_url);
                }
            }
        });
        if (!mHouse.getAgents().isEmpty()) {
            Agent a = mHouse.getAgents().get(0);
            mTvAgentName.setText(a.getChname());
            // Loads the first agent's head image into the header view, and shows the error
            // drawable if the load fails.
            Ion.with(mContext)
                    .load(mHouse.getAgents().get(0).getHead_url())
                    .withBitmap()
                    .error(R.drawable.background_conrners_finnish)
                    .intoImageView(mIvAgentHead);


        }
        if (!mHouse.getVideos().isEmpty()) {
            L.e(mHouse.getVideos().get(0).img_url + "__________________________________");
            // Shows the first video's cover image in the video area. Tapping the area then goes
            // through showVideo.
            ImageLoader.getInstance().displayImage(mHouse.getVideos().get(0).img_url, mIvimg);
        }
        mTvhouseInfo.setText(mHouse.getChintro());
    }

    /**
     * Configures the global ImageLoader singleton. Memory and disk caching are enabled by default,
     * disk cache names are MD5 hashes of the URL, and LIFO ordering loads the most recently
     * requested images first.
     */
    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.mipmap.ic_default_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Fetches the full record for this house id. On a network error or a non-zero retcode it shows
     * a network error toast, and the screen keeps only the values from the Intent.
     */
    private void loadHouseDetail() {
        Ion.with(this,
                "http://api-test.example/api/Realestates?id=" + mHouse.getId())
                .asJsonObject().setCallback(new FutureCallback<JsonObject>() {

            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e != null) {
                    T.showShort(mContext, R.string.net_error);
                    return;
                }
                if (0 != result.get("retcode").getAsInt()) {
                    T.showShort(mContext, R.string.net_error);
                    return;
                }
                JsonObject j = result.get("data").getAsJsonObject();
                // The JSON text of the "data" object is handed to mHouse.fromJSONString before
                // refreshHouseInfo reads the images, agents and videos.
                mHouse.fromJSONString(j.toString());
                refreshHouseInfo();
            }
        });
    }

    /**
     * Builds a body such as {"action":"addrealestate","items":[{"realestateid":42}]} for id 42
     * with isAdd true, or "delrealestate" when removing. It posts the body to the Clients
     * endpoint.
     */
    private void markHouse(long id, final boolean isAdd) {
        JSONObject jsonId = new JSONObject();
        try {
            jsonId.put("realestateid", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(jsonId);

        JSONObject jsonObject = new JSONObject();
        try {
            if (isAdd) {
                jsonObject.put("action", "addrealestate");
            } else {
                jsonObject.put("action", "delrealestate");
            }
            jsonObject.put("items", jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Builders.Any.F request = Ion.with(this,
                "http://api-test.example/api/Clients").setStringBody(
                jsonObject.toString());
        request.asJsonObject().setCallback(new FutureCallback<JsonObject>() {

            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (e != null) {
                    e.printStackTrace();
                    T.showShort(mContext, R.string.net_error);
                    return;
                }
                if (0 != result.get("retcode").getAsInt()) {
                    T.showShort(mContext, R.string.net_error);
                    return;
                }
                // The local flag and icon change only after the server returns retcode 0, so a
                // failed request leaves the old state on screen.
                if (isAdd) {
                    mHouse.setIsMark(true);
                    iv_houseInfo_collect.setBackground(getResources().getDrawable(R.mipmap.collect_true));
                    mCollectTv.setText("已收藏");
                } else {
                    mHouse.setIsMark(false);
                    iv_houseInfo_collect.setBackground(getResources().getDrawable(R.mipmap.collect));
                    mCollectTv.setText("收藏");
                }
                // Announces the change on the default EventBus with event code 5, for any
                // subscribers.
                EventBus.getDefault().post(new DDEvent(5));
            }
        });

    }

    /**
     * Downloads the image into the app's video directory under the file name taken from the URL.
     * Nothing is downloaded if that file already exists. The image progress bar is visible only
     * while the download runs.
     */
    private void showImg(String url) {
        String imgPath = DDApp.getInstance().getVideoDirPath()
                + FileUtils.getFileNameFromUrl(url);
        if (!FileUtils.IsExists(imgPath)) {
            mPb4Img.setVisibility(View.VISIBLE);
            Ion.with(mContext).load(url)
                    .progressBar(mPb4Img).progress(new ProgressCallback() {

                @Override
                public void onProgress(int downloaded, int total) {
                    System.out.println("" + downloaded + " / " + total);
                    String s = downloaded * 100 / total + "%";
                }
            }).write(new File(imgPath)).setCallback(new FutureCallback<File>() {

                @Override
                public void onCompleted(Exception e, File file) {
                    mPb4Img.setVisibility(View.GONE);
                    if (e != null) {
                        e.printStackTrace();
                        T.showShort(mContext, "下载失败,点击重试");
                    }
                }
            });
        }
    }

    private void openImg(String url) {
        ImgActivity.actionStart(mContext, url);
    }

    /**
     * The cache path is the video directory plus the file name taken from the URL. The same URL
     * therefore maps to the same file, and a second tap plays it without downloading.
     */
    private void showVideo(String url) {
        final String videoPath = DDApp.getInstance().getVideoDirPath()
                + FileUtils.getFileNameFromUrl(url);
        if (FileUtils.IsExists(videoPath))
            VideoIndexActivity.actionStart(mContext, videoPath);
        else
            downloadVideo(url);
    }

    private void downloadVideo(String url) {
        final String videoPath = DDApp.getInstance().getVideoDirPath()
                + FileUtils.getFileNameFromUrl(url);
        File f = new File(videoPath);
        // Removes any file already at the target path before Ion writes the download there.
        if (f.exists())
            f.delete();
        // Removes the click listener and disables the wrapper, so the area cannot be tapped again
        // while the download runs. The completion callback restores both.
        mRl4Video.setOnClickListener(null);
        mRl4Video.setEnabled(false);
        mIvPlay.setVisibility(View.GONE);
        mPb4Video.setVisibility(View.VISIBLE);
        mTv4Video.setVisibility(View.VISIBLE);
        handler.post(runnable);
        Ion.with(mContext).load(url).progressBar(mPb4Video)
                .progress(new ProgressCallback() {

                    @Override
                    public void onProgress(int downloaded, int total) {
                        System.out.println("" + downloaded + " / " + total);
                    }
                }).write(new File(videoPath)).setCallback(new FutureCallback<File>() {

            @Override
            public void onCompleted(Exception e, File file) {
                // Stops the percentage updater first, so it cannot overwrite the result text shown
                // below.
                handler.removeCallbacks(runnable);
                mRl4Video.setOnClickListener(HousesInfoActivity.this);
                mRl4Video.setEnabled(true);
                mPb4Video.setVisibility(View.GONE);

                if (e != null) {
                    // Deletes the file left by a failed download, so showVideo will not later
                    // treat a partial file as cached. The text stays visible showing the retry
                    // message, and the restored listener lets a tap start again.
                    if (file != null && file.exists())
                        file.delete();
                    e.printStackTrace();
                    mTv4Video.setText("下载失败,点击重试");
                } else {
                    // On success, the play icon returns, the progress views are hidden and the
                    // downloaded file is played at once.
                    mIvPlay.setVisibility(View.VISIBLE);
                    mPb4Video.setVisibility(View.GONE);
                    mTv4Video.setVisibility(View.GONE);
                    VideoIndexActivity.actionStart(mContext, videoPath);
                }
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
