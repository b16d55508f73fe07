/*
 * Shows nearby merchant coupons in a paged pull-to-refresh list, with an advert carousel as its
 * header, a drop-down panel that picks either a district or a sort order, and a redeem flow.
 * onCreate calls initData, which requests the adverts and the first page. Replies arrive in
 * onMessageReceive, keyed by event id, and fill cheapPages or advertArray before the adapters are
 * refreshed. The drop-down reuses one list, regions, whose rows and meaning switch with isOrder,
 * and a pick reloads page 1 through update. A 200 redeem reply, when logged in, builds a QR image
 * on a worker thread and shows it in a DiscountDialog, whose confirm opens the coupon details.
 */
package com.renvenix.golo4light.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renvenix.golo4light.BaseActivity;
import com.renvenix.golo4light.adapter.AdvertGalleryAdapter;
import com.renvenix.golo4light.adapter.CheapPageAdapter;
import com.renvenix.golo4light.adapter.RegionAdapter;
import com.renvenix.golo4light.bean.CheapPage;
import com.renvenix.golo4light.bean.ExchangeCheapPage;
import com.renvenix.golo4light.bean.Region;
import com.renvenix.golo4light.bean.TransferCheapPager;
import com.renvenix.golo4light.dialog.DiscountDialog;
import com.renvenix.golo4light.dialog.GoldLessDialog;
import com.renvenix.golo4light.logic.DataLogic;
import com.renvenix.golo4light.logic.MainLogic;
import com.renvenix.golo4light.ui.setting.LoginActivity;
import com.renvenix.golo4light.utils.CommAction;
import com.renvenix.golo4light.utils.CommData;
import com.renvenix.golo4light.utils.DateUtils;
import com.renvenix.golo4light.utils.DialogUtils;
import com.renvenix.golo4light.utils.L;
import com.renvenix.golo4light.utils.QRCodeUtil;
import com.renvenix.golo4light.utils.Utils;
import com.renvenix.golo4light.utils.afinal.FinalBitmap;
import com.renvenix.golo4light.view.AdvertGallery;
import com.renvenix.golo4light.view.LoadView;
import com.renvenix.golo4light.view.NormalDialog;
import com.renvenix.golo4light.zb.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 商家优惠
 */
public class BusinessDiscountActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    private LoadView loadView;
    private PullToRefreshListView listView;
    private CheapPageAdapter mAdapter;
    private ListView listview_business_dialog;
    private LinearLayout ll_business_region_cancel;
    private LinearLayout ll_business_region_choice;
    private RelativeLayout rl_business_dialog_up;

    private RegionAdapter rAdapter;

    /**
     * Backs mAdapter, which was built around this same list object, so it is cleared and refilled
     * in place rather than replaced.
     */
    private List<CheapPage> cheapPages = null;
    /**
     * Whether the drop-down panel is open. The two header buttons toggle it, and the cancel area,
     * the area above the panel and a pick all clear it.
     */
    private boolean isShow = false;

    private TextView tv_business_all;
    private ImageView iv_business_all;
    private TextView tv_business_shedule;
    private ImageView iv_business_shedule;
    private TextView iv_select_all;
    private View headView;
    /**
     * Rows the drop-down lists right now: a copy of CommData.areaList when isOrder is false, or
     * the four cheapOrder entries when it is true. rAdapter is built on this list, so it is
     * refilled in place.
     */
    private List<Region> regions = null;
    /**
     * Fixed sort choices stored as Region objects; the id, "0" to "3", is sent as the order
     * argument when the entry is picked.
     */
    private List<Region> cheapOrder = null;
    /**
     * True when the drop-down last opened as the sort menu. It decides whether a pick sets the
     * order or the area, and which arrow icon showRegionMenu flips.
     */
    private boolean isOrder = false;
    private MainLogic mainLogic;
    /**
     * 1-based page number sent with each request. loadDatas resets or increments it, and a failed
     * reply steps it back.
     */
    private int page = 1;
    /**
     * False while the drop-down is open, so taps on the carousel behind the panel are ignored.
     */
    private boolean isClick = true;

    private DataLogic dataLogic;
    /**
     * Set by both pull gestures so loadDatas skips the full loading view; cleared once a non-empty
     * page arrives.
     */
    private boolean isReflush = false;
    private boolean isUp = false;
    private int height = 0;
    /**
     * Created on the main thread, so its messages run there. Message 2 ends the pull-to-refresh
     * animation, and the QR step posts its dialog through this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    listView.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static monitor shared by GalleryTimerTask, which waits on it while isPause is true, and
     * resumeTimer, which wakes it. Being static, it is one lock for every instance of this
     * activity.
     */
    private static final Object objLock = new Object();
    private TimerTask mTimerTask;
    private Timer mTimer;
    private AdvertGallery image_wall_gallery;
    private AdvertGalleryAdapter adapter;
    /**
     * Parsed advert reply. Each element is a JSON object whose "url" field opens on tap, and its
     * length sets the number of indicator dots.
     */
    private JSONArray advertArray;
    private LinearLayout gallery_point_linear;
    /**
     * Index of the dot drawn in the highlighted style when setAdvertAdapter rebuilds the dots.
     */
    private int position;
    private TextView load_fail_text;
    private FinalBitmap finalBitmap;
    private ExchangeCheapPage eCheapPage;
    private GoldLessDialog goldLessDialog;
    /**
     * Timer ticks cannot touch views from the Timer thread, so each tick sends a message here, and
     * this handler moves the gallery one item forward on the main thread.
     */
    private Handler mTimerHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // No modulo is applied here. The click handler reduces positions with %
            // advertArray.length(), so gallery positions may run past the advert count.
            int pos = (image_wall_gallery.getSelectedItemPosition() + 1);
            image_wall_gallery.setSelection(pos);
        }

    };
    /**
     * When true, the next timer tick blocks on objLock until resumeTimer clears it and notifies.
     */
    private boolean isPause = false;
    /**
     * Last pick from the drop-down, or the region passed in the intent under "CurRegion". Picks
     * from the sort menu are stored here too, so its id is an area id or a sort id depending on
     * isOrder.
     */
    private Region CurRegion;
    /**
     * Index into cheapPages of the coupon last tapped or last offered for exchange.
     */
    private int selectedPosition;
    /**
     * Date-range text of the coupon being redeemed, built before the request. The QR step in
     * onMessageReceive runs only when it is non-empty.
     */
    private String time;
    private FrameLayout frameLayout;
    private NormalDialog normalDialog;
    private DiscountDialog discountDialog;
    private String cheapName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView(R.string.business_discount_title, R.layout.activity_business_discount);
        resetTitleRightMenu(new int[]{R.drawable.sy_help});
        mainLogic = MainLogic.getInstance(context);
        // Registers this activity for the listed event ids. Replies come back to onMessageReceive
        // under the same ids, so each id here needs a matching case there.
        addListener(mainLogic, CommAction.BUSINESS_GET_HOMEPAGE_ADS, CommAction.MAIN_GET_REDEEM_NOW_BUSINESS);
        dataLogic = DataLogic.getInstance(context);
        addListener(dataLogic, CommAction.MAIN_GET_NEARBY_OFFERS);
        finalBitmap = FinalBitmap.getInstance(context);
        // May be null when the caller passes no region; every load path then sends area "0" and
        // order "0".
        CurRegion = (Region) getIntent().getSerializableExtra("CurRegion");
        // initData runs while listView and loadView are still null, so on this first load
        // showLoadingView's null checks skip both views.
        initData();

        initViews();
    }

    private void initData() {

        if (cheapPages == null) {
            cheapPages = new ArrayList<CheapPage>();
        }
        // Advert request. The last argument is the event id under which onMessageReceive receives
        // the reply.
        mainLogic.getHomepageAds("2", null, null, CommAction.BUSINESS_GET_HOMEPAGE_ADS);
        if (regions == null) {
            regions = new ArrayList<Region>();
        }
        if (cheapOrder == null) {
            cheapOrder = new ArrayList<Region>();
        }

        // Sort entries; the second string of each becomes the order argument of getNearbyOffers
        // when picked.
        cheapOrder.add(new Region("默认排序", "0"));
        cheapOrder.add(new Region("热销排序", "1"));
        cheapOrder.add(new Region("好评率", "2"));
        cheapOrder.add(new Region("优惠幅度", "3"));

        // regions starts as the district list, matching isOrder being false at startup.
        for (Region region : CommData.areaList) {
            regions.add(region);
        }

        // isOrder is still false during onCreate. With a region passed in, the first load filters
        // by its id; without one, it loads area "0" and order "0".
        if (CurRegion != null) {
            if (isOrder) {
                loadDatas(false, "0", "0");
            } else {
                loadDatas(false, CurRegion.getId(), "0");
            }
        } else {
            loadDatas(false, "0", "0");
        }
        int[] screenWidthAndHeight = Utils.getScreenWidthAndHeight();
        height = screenWidthAndHeight[1];
    }

    /**
     * Fetches one page of nearby offers, 15 per page, around CommData.longitude and latitude.
     * loadMore steps the page forward, otherwise it resets to 1. For example, after page 3 a
     * pull-down requests page 1 and a pull-up requests page 4. Nothing is sent unless
     * CommData.isLocation is true. The reply arrives as MAIN_GET_NEARBY_OFFERS.
     */
    public void loadDatas(boolean loadMore, String areaId, String order) {
        if (loadMore) {
            page++;
        } else {
            page = 1;
        }
        // Pull-gesture loads keep the list visible and rely on the pull header's own indicator.
        if (!isReflush) {
            showLoadingView(true, R.string.loading);
        }
        if (CommData.isLocation) {
            dataLogic.getNearbyOffers(areaId, page + "", "15", CommData.longitude + "", CommData.latitude + "", order);
        }
    }

    private void initViews() {
        headView = inflater.inflate(R.layout.business_advert, null);
        image_wall_gallery = (AdvertGallery) headView.findViewById(R.id.image_wall_gallery);
        gallery_point_linear = (LinearLayout) headView.findViewById(R.id.gallery_point_linear);
        load_fail_text = (TextView) headView.findViewById(R.id.load_fail_text);
        // Opens the tapped advert's "url" in WebViewBaseActivity.
        image_wall_gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores taps when there are no adverts or while the drop-down is open.
                if (advertArray == null || advertArray.length() == 0 || !isClick) {
                    return;
                }
                try {
                    // With 3 adverts, gallery position 7 gives 7 % 3 = 1, the second advert.
                    JSONObject jsonObject = advertArray.getJSONObject(position % advertArray.length());
                    if (jsonObject != null) {
                        String url = jsonObject.getString("url");
                        Intent intent = new Intent(context, WebViewBaseActivity.class);
                        intent.putExtra("url", url);
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        tv_business_all = (TextView) findViewById(R.id.tv_business_all);
        iv_business_all = (ImageView) findViewById(R.id.iv_business_all);
        tv_business_all.setText("选择区县");
        tv_business_shedule = (TextView) findViewById(R.id.tv_business_shedule);
        iv_business_shedule = (ImageView) findViewById(R.id.iv_business_shedule);
        tv_business_shedule.setText("优惠排序");
        frameLayout = (FrameLayout) findViewById(R.id.load_framelayout);
        loadView = new LoadView(context, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        // -1 is MATCH_PARENT, so the loading view fills the frame in both directions.
        FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(-1, -1);
        frameLayout.addView(loadView.getLoadAllView(), mLayoutParams);

        // Both this area and the area above the panel close the drop-down through onClick.
        findViewById(R.id.ll_buiness_region_cancel).setOnClickListener(this);
        findViewById(R.id.rl_buiness_dialog_up).setOnClickListener(this);

        findViewById(R.id.ll_business_all).setOnClickListener(this);
        findViewById(R.id.ll_business_shedule).setOnClickListener(this);
        listView = (PullToRefreshListView) findViewById(R.id.businessListView);
        listView.setOnRefreshListener(this);
        mAdapter = new CheapPageAdapter(context, cheapPages);
        // addHeaderView is called before setAdapter, which older Android versions require.
        listView.getRefreshableView().addHeaderView(headView);
        listView.setAdapter(mAdapter);

        L.i("onItemClick:out:listsize--->" + cheapPages.size());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // skip the pull-to-refresh header and the advert header
                selectedPosition = position - 2;
                L.i("onItemClick:out:listsize--->" + cheapPages.size() + "    position--->" + selectedPosition);
                // Header rows give values below zero, and stale positions can exceed the list. Both
                // are ignored.
                if (cheapPages != null && cheapPages.size() > 0 && selectedPosition >= 0 && selectedPosition < cheapPages.size()) {
                    L.i("onItemClick:in:listsize--->" + cheapPages.size() + "   position--->" + selectedPosition);
                    // A tap on list position 4 gives index 2, the third coupon. This launch sends
                    // eventId 1, while enterClick sends eventId 2 plus useId 1.
                    TransferCheapPager transferCheapPager = Utils.getTransferCheapPager(cheapPages.get(selectedPosition));

                    Intent intent = new Intent(context, CheapDetailsActivtiiy.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("eventId", 1);

                    bundle.putParcelable("cheapPager", transferCheapPager);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        // The row's exchange button asks for confirmation; the left button sends the redeem
        // request.
        mAdapter.SetOnItemExchangeClickListener(new CheapPageAdapter.OnItemExchangeClickListener() {

            @Override
            public void OnItemExchangeClick(final int position) {
                normalDialog = new NormalDialog(context);
                normalDialog.setContentString(resources.getString(R.string.coupon_is_exchange));
                // selectedPosition records which coupon is being exchanged. enterClick later reads
                // cheapPages.get(selectedPosition) to open its details.
                selectedPosition = position;
                normalDialog.setNormalClickItemListen(new NormalDialog.OnNormalClickItemListen() {

                    @Override
                    public void rightClick() {
                        normalDialog.dismiss();
                    }

                    @Override
                    public void leftClick() {

                        // The id, date range and name are read now and the last two kept in
                        // fields, because the reply is handled later in onMessageReceive, which
                        // needs them for the dialog.
                        String aid = cheapPages.get(position).getId();
                        time = DateUtils.getDateStr(cheapPages.get(position).getStart_time(), cheapPages.get(position).getEnd_time());
                        cheapName = cheapPages.get(position).getName();
                        mainLogic.getRedeemNow(aid, CommAction.MAIN_GET_REDEEM_NOW_BUSINESS);

                        normalDialog.dismiss();
                    }
                });

            }
        });

        ll_business_region_choice = (LinearLayout) findViewById(R.id.ll_buiness_region_choice);// 商家win
        listview_business_dialog = (ListView) findViewById(R.id.listview_buiness_dialog);
        ll_business_region_cancel = (LinearLayout) findViewById(R.id.ll_buiness_region_cancel);// 商家关闭弹窗
        findViewById(R.id.rl_buiness_dialog_up).setOnClickListener(this);

        ll_business_region_cancel.setOnClickListener(this);
        rAdapter = new RegionAdapter(context, regions);
        listview_business_dialog.setAdapter(rAdapter);
        // Both menus share this list, so isOrder decides whether the picked name labels the sort
        // button or the district button. The panel closes before the reload.
        listview_business_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOrder) {
                    tv_business_shedule.setText(regions.get(position).getName());
                } else {
                    tv_business_all.setText(regions.get(position).getName());
                }

                isShow = false;
                showRegionMenu(isShow);
                update(regions.get(position));
            }
        });
        if (CurRegion != null) {
            tv_business_all.setText(CurRegion.getName());
        }
    }

    /**
     * Stores the pick, empties the list and loads page 1. In sort mode the area is sent as "0", so
     * choosing a sort drops any district filter; picking the second sort entry loads area "0",
     * order "1".
     */
    private void update(Region selectRegion) {
        CurRegion = selectRegion;
        // Cleared and notified before the request, so old results are not shown under the new
        // label while loading.
        cheapPages.clear();
        mAdapter.notifyDataSetChanged();
        if (isOrder) {
            tv_business_shedule.setText(CurRegion.getName());
            loadDatas(false, "0", CurRegion.getId());
        } else {
            tv_business_all.setText(CurRegion.getName());
            loadDatas(false, CurRegion.getId(), "0");
        }
    }

    /**
     * isShow is toggled whichever button was pressed. Tapping the sort button while the district
     * panel is open therefore closes the panel, with regions already switched to the sort entries.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_business_all:
                isOrder = false;
                // The rows are refilled before notifying, so rAdapter shows the menu that was just
                // chosen.
                regions.clear();
                for (Region rg : CommData.areaList) {
                    regions.add(rg);
                }
                rAdapter.notifyDataSetChanged();
                if (isShow) {
                    isShow = false;
                } else {
                    isShow = true;
                }
                showRegionMenu(isShow);
                break;
            case R.id.ll_business_shedule:
                isOrder = true;
                regions.clear();
                for (Region rg : cheapOrder) {
                    regions.add(rg);
                }
                rAdapter.notifyDataSetChanged();

                if (isShow) {
                    isShow = false;
                } else {
                    isShow = true;
                }
                showRegionMenu(isShow);
                break;
            case R.id.rl_buiness_dialog_up:
                isShow = false;
                showRegionMenu(isShow);
                break;
            case R.id.ll_buiness_region_cancel:
                isShow = false;
                showRegionMenu(isShow);
                break;
            default:
                break;
        }
    }

    /**
     * onCreate sets only one right-hand icon, the help icon, so any index opens
     * InstructionsActivity.
     */
    @Override
    protected void rightClick(int index) {
        super.rightClick(index);
        startActivity(new Intent(context, InstructionsActivity.class));
    }

    /**
     * Slides the panel in or out, flips the arrow of the button named by isOrder and sets isClick.
     * isOrder must be set before calling, as onClick does.
     */
    private void showRegionMenu(boolean flag) {
        if (flag) {
            ll_business_region_choice.setVisibility(View.VISIBLE);
            Animation animIn = AnimationUtils.loadAnimation(context, R.anim.top_popwindow_in);
            ll_business_region_choice.setAnimation(animIn);
            if (isOrder) {
                iv_business_shedule.setImageResource(R.drawable.jyz_upper);
            } else {
                iv_business_all.setImageResource(R.drawable.jyz_upper);
            }
            isClick = false;
        } else {
            Animation animOut = AnimationUtils.loadAnimation(context, R.anim.top_popwindow_out);
            ll_business_region_choice.setAnimation(animOut);
            ll_business_region_choice.setVisibility(View.GONE);
            if (isOrder) {
                iv_business_shedule.setImageResource(R.drawable.jyz_lower);
            } else {
                iv_business_all.setImageResource(R.drawable.jyz_lower);
            }
            isClick = true;
        }
    }

    @Override
    public void onMessageReceive(Object sender, int eventID, Object... args) {
        super.onMessageReceive(sender, eventID, args);
        // Every event must carry a numeric code string in args[0] and a body string in args[1];
        // parseInt throws on a non-numeric code.
        String codeStr = (String) args[0];
        int code = Integer.parseInt(codeStr);
        String result = (String) args[1];
        switch (eventID) {
            // On 200, page 1 replaces the list and later pages append. An empty page shows a
            // "finished loading" toast and leaves the list. On failure, the body is shown and the
            // page steps back, so page 3 failing returns to 2 and the next pull-up asks for 3
            // again.
            case CommAction.MAIN_GET_NEARBY_OFFERS:
                showLoadingView(false);
                if (code == 200) {
                    // The list is cleared only when the reply arrives, so a refresh keeps the old
                    // rows on screen until then.
                    if (page == 1) {
                        cheapPages.clear();
                    }
                    List<CheapPage> temp = JSON.parseArray(result, CheapPage.class);
                    if (temp != null && temp.size() > 0) {
                        for (CheapPage cp : temp) {
                            cheapPages.add(cp);
                        }
                        mAdapter.notifyDataSetChanged();
                        if (isReflush) {
                            isReflush = false;
                        }
                    } else {
                        DialogUtils.ToastShow(context, "商家优惠已经加载完毕");
                    }
                } else {
                    DialogUtils.ToastShow(context, result);
                    if (page > 1) {
                        page--;
                    }
                }
                isUp = false;
                break;
            // A blank body is ignored. An empty array shows the failure text and returns before
            // setAdvertAdapter, so the carousel timer does not start. A JSONException is only
            // logged.
            case CommAction.BUSINESS_GET_HOMEPAGE_ADS:
                try {
                    if (!TextUtils.isEmpty(result)) {
                        advertArray = new JSONArray(result);
                        if (advertArray == null || advertArray.length() == 0) {
                            load_fail_text.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            load_fail_text.setVisibility(View.GONE);
                        }
                        setAdvertAdapter();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // 200: parse the card; if not logged in, open LoginActivity; otherwise build the QR
            // image when both the card and the date text exist. Code 10010 goes to the gold
            // dialog; any other code shows the body as a toast.
            case CommAction.MAIN_GET_REDEEM_NOW_BUSINESS:
                if (200 == code) {
                    eCheapPage = JSON.parseObject(result, ExchangeCheapPage.class);
                    if (!CommData.isLogin) {
                        startActivity(new Intent(context, LoginActivity.class));
                    } else {

                        if (eCheapPage != null) {
                            if (!TextUtils.isEmpty(time)) {
                                final String cheapCode = eCheapPage.getCard_no();
                                // The file name carries the current time in milliseconds, so each
                                // redeem writes a new image under Utils.getFileRoot.
                                final String filePath = Utils.getFileRoot(context) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
                                // The 260 by 260 image is written off the main thread. Decoding
                                // and the dialog are posted to mHandler so they run on the main
                                // thread. If creation fails, no dialog appears.
                                Thread createQRcodeThread = new Thread() {
                                    public void run() {
                                        final boolean success = QRCodeUtil.createQRImage(cheapCode, 260, 260, filePath);
                                        if (success) {
                                            mHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                                    showDiscountDialog(cheapName, cheapCode, time, bitmap);
                                                }
                                            });
                                        }
                                    }
                                };
                                createQRcodeThread.start();
                            }
                        } else {
                            DialogUtils.ToastShow(context, getString(R.string.exchage_discount_fail));
                        }
                    }
                } else if (code == 10010) {
                    showGoldLessDialog();
                } else {
                    DialogUtils.ToastShow(context, result);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The first call creates the gallery adapter with the data and the dot container; later calls
     * only notify the existing adapter. Either way the timer restarts, and the dots are rebuilt
     * from advertArray.
     */
    private void setAdvertAdapter() {
        if (image_wall_gallery != null) {
            if (adapter == null) {
                adapter = new AdvertGalleryAdapter(finalBitmap, context, gallery_point_linear, 2);
                image_wall_gallery.setAdapter(adapter);
                adapter.setData(advertArray);
            } else {
                adapter.notifyDataSetChanged();
            }
            // startTimer cancels any running timer first, and resumeTimer clears isPause, so
            // repeated advert replies do not stack timers.
            startTimer();
            resumeTimer();
        }

        // Old dots are removed first, so there is one dot per current advert.
        if (gallery_point_linear != null && gallery_point_linear.getChildCount() > 0) {
            gallery_point_linear.removeAllViews();
        }
        if (advertArray != null && advertArray.length() > 0) {
            // Each dot is a dp_8 square with a dp_10 left margin and a dp_8 bottom margin.
            int FyMargeLeft = (int) resources.getDimension(R.dimen.dp_10);// 中间点左边距为10
            int FyMarge = (int) resources.getDimension(R.dimen.dp_8);
            ImageView pointView = null;
            LinearLayout.LayoutParams pointParams = null;
            for (int i = 0; i < advertArray.length(); i++) {
                pointParams = new LinearLayout.LayoutParams(FyMarge, FyMarge);
                pointParams.setMargins(FyMargeLeft, 0, 0, FyMarge);
                pointView = new ImageView(context);
                pointView.setScaleType(ImageView.ScaleType.FIT_XY);
                pointView.setLayoutParams(pointParams);
                if (i == position) {
                    pointView.setBackgroundResource(R.drawable.sy_hongdian);
                } else {
                    pointView.setBackgroundResource(R.drawable.sy_huidian);
                }
                gallery_point_linear.addView(pointView);
            }
        }
    }

    /**
     * Builds the dialog for code 10010: earn opens GoldActivity and dismisses, cancel only
     * dismisses.
     */
    private void showGoldLessDialog() {
        goldLessDialog = new GoldLessDialog(context);
        goldLessDialog.setClickListen(new GoldLessDialog.OnClickListen() {

            @Override
            public void earnClick() {
                startActivity(new Intent(context, GoldActivity.class));
                goldLessDialog.dismiss();
            }

            @Override
            public void cancelClick() {
                goldLessDialog.dismiss();
            }
        });
    }

    /**
     * Builds the dialog from the coupon name, card code, date text and QR bitmap.
     */
    private void showDiscountDialog(String couponName, String cheapCode, String cheapTime, Bitmap bitmap) {
        discountDialog = new DiscountDialog(context, couponName, cheapCode, cheapTime, bitmap);
        discountDialog.setDiscountClickListen(new DiscountDialog.OnDiscountClickListen() {

            @Override
            public void enterClick() {
                // The details screen gets the coupon at index selectedPosition, with the card number
                // and id taken from the redeem reply.
                TransferCheapPager transferCheapPager = Utils.getTransferCheapPager(cheapPages.get(selectedPosition));
                transferCheapPager.setCard_no(eCheapPage.getCard_no());
                transferCheapPager.setId(eCheapPage.getId());

                Intent intent = new Intent(context, CheapDetailsActivtiiy.class);
                Bundle bundle = new Bundle();
                // eventId 2 with useId 1 marks this launch as coming from a redeem, unlike the
                // list tap, which sends eventId 1 alone.
                bundle.putInt("eventId", 2);
                bundle.putInt("useId", 1);
                bundle.putParcelable("cheapPager", transferCheapPager);
                intent.putExtras(bundle);
                startActivity(intent);
                discountDialog.dismiss();
            }

            @Override
            public void cancelClick() {
                discountDialog.dismiss();
            }
        });

    }

    /**
     * Schedules the first tick after 5000 ms and then every 5000 ms on the Timer's own thread.
     */
    private void startTimer() {
        stopTimer();
        mTimer = new Timer();
        mTimerTask = new GalleryTimerTask();
        mTimer.scheduleAtFixedRate(mTimerTask, 5000, 5000);
    }

    /**
     * Both are nulled because a cancelled Timer cannot schedule again, so startTimer must build
     * new ones. isPause is cleared so a new timer starts unpaused.
     */
    private void stopTimer() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        isPause = false;
    }

    /**
     * The flag is cleared before notifyAll, so a woken task sees isPause as false. notifyAll needs
     * objLock held, or Java throws IllegalMonitorStateException.
     */
    private void resumeTimer() {
        isPause = false;
        synchronized (objLock) {
            objLock.notifyAll();
        }
    }

    /**
     * The next tick blocks the single Timer thread. Because the schedule is fixed-rate, the ticks
     * missed during the pause run in quick succession after resume.
     */
    public void pauseTimer() {
        isPause = true;
    }

    /**
     * Stops the ticks so nothing more is posted to the gallery.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopTimer();
    }

    /**
     * Shows the list or the loading view, never both. The null checks let it run before initViews.
     */
    private void showLoadingView(boolean isVisible, int... resId) {
        if (listView != null) {
            listView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }
        if (loadView != null) {
            loadView.showLoadView(isVisible, resId);

        }
    }

    /**
     * Reloads page 1 with the same area and order choice that initData uses.
     */
    @Override
    protected void onErrorClick() {
        super.onErrorClick();
        if (CurRegion != null) {
            if (isOrder) {
                loadDatas(false, "0", "0");
            } else {
                loadDatas(false, CurRegion.getId(), "0");
            }
        } else {
            loadDatas(false, "0", "0");
        }

    }

    /**
     * Hides the list and puts the LoadView in its error state with the given texts.
     */
    private void showLoadingFailView(String... resId) {
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (loadView != null) {
            loadView.showLoadErrorView1(resId);
        }
    }

    /**
     * Reloads page 1 with the current filter; in sort mode CurRegion's id goes as the order with
     * area "0". Message 2 stops the refresh animation after one second, whether or not the reply
     * has come.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isReflush = true;
        if (CurRegion != null) {
            if (isOrder) {
                loadDatas(false, "0", CurRegion.getId());
            } else {
                loadDatas(false, CurRegion.getId(), "0");
            }
        } else {
            loadDatas(false, "0", "0");
        }
        mHandler.sendEmptyMessageDelayed(2, 1000);
    }

    /**
     * Same filter as a pull-down, but requests the next page; a failed reply steps the page back
     * in onMessageReceive.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isReflush = true;
        if (CurRegion != null) {
            if (isOrder) {
                loadDatas(true, "0", CurRegion.getId());
            } else {
                loadDatas(true, CurRegion.getId(), "0");
            }
        } else {
            loadDatas(true, "0", "0");
        }
        mHandler.sendEmptyMessageDelayed(2, 1000);

    }

    // 广告图片线程
    private class GalleryTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread. While paused, it waits on objLock, and wait releases the
            // lock so resumeTimer can enter and notify. Once awake or unpaused, it sends one empty
            // message to mTimerHandler.
            synchronized (objLock) {
                if (isPause) {
                    try {
                        objLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mTimerHandler.obtainMessage().sendToTarget();
            }
        }
    }
}
