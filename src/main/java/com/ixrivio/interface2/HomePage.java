/*
 * Home screen that shows the user's avatar and welcome line, a banner carousel and a
 * pull-to-refresh list of daily broadcast items, all fetched over HTTP. onCreate builds the
 * adapter over mList2 and sends the index request through postHttp and posts; a successful reply
 * refills mList2, rebuilds urls and picList and redraws the banner. Pulling down resets the paging
 * counters and repeats the index request after one second, while pulling up runs myTask2, which
 * waits, raises page and calls post_next to append the next rows. Tapping a row or a slide records
 * a click through post_dianji and opens a detail page, but guests ("pan" equal to "2") get a login
 * sheet instead of the sign-in and notice pages. finish and onDestroy null the shared fields, and
 * the network callbacks and the delayed refresh check for those nulls before touching the views.
 */
package com.ixrivio.interface2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.adrotatorcomponent.view.AdvertisementsHomePage;
import com.example.adrotatorcomponent.volley.RequestManager;
import com.ixrivio.R;
import com.ixrivio.adapter.HomePageAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.feducation.BoBaoActivity;
import com.ixrivio.feducation.LunBoBaoActivity;
import com.ixrivio.feducation.QianDaoActivity;
import com.ixrivio.feducation.RegisterActivity;
import com.ixrivio.fourpage.NoticeActivity;
import com.ixrivio.utils.CacheActivityManager;
import com.ixrivio.utils.NetWorkUtil;
import com.ixrivio.utils.PropertiesUtils;
import com.ixrivio.widget.ActionSheetDialog;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomePage extends AutoLayoutActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Supplies the server base under the "url" key; every request address here is that base
     * followed by a HttpChannel path.
     */
    private PropertiesUtils util = new PropertiesUtils();
    private LinearLayout llAdvertiseBoard;
    /**
     * Set to the running page in onCreate and set back to null in finish and onDestroy.
     */
    public static HomePage instance = null;
    @ViewInject(id = R.id.tv_hp_xiaoxi)
    private TextView tv_hp_xiaoxi;
    private SharedPreferences sPreferences;
    private SharedPreferences.Editor editor;
    @ViewInject(id = R.id.pt_lv2)
    private PullToRefreshListView listView;
    @ViewInject(id = R.id.hp_tv_yonghu)
    private TextView hp_tv_yonghu;
    @ViewInject(id = R.id.hp_img_touxiang)
    private ImageView hp_img_touxiang;
    /**
     * The same list object the adapter was built with. It is changed in place (clear, addAll) so
     * the adapter shows new rows after notifyDataSetChanged, and it becomes null once the page
     * closes.
     */
    private List<Data_object> mList2 =new ArrayList<>();  // 数据
    /** The banner slides, as PIC_LIST gives them. */
    private List<Data_object> picList = new ArrayList<>();
    /**
     * Cover picture addresses from PIC_LIST, in the same order as picList, so urls[i] belongs to
     * picList item i.
     */
    private String[] urls = null;
    /**
     * Read once in onCreate from "pan"; the value "2" marks a guest, who gets the guest welcome
     * text and the login sheet.
     */
    private String panString;
    private FinalHttp finalHttp;
    /**
     * One parameter set shared by every request. put replaces a key's value, but no code here
     * removes keys, so each request also carries the keys left by earlier ones.
     */
    private AjaxParams params;
    private static boolean isAdd = false;
    private ListView actualListView;
    private HomePageAdapter adapter;
    private boolean isclear;
    private FinalBitmap bitmap;
    private LayoutInflater inflater;
    private FinalDb db;
    private SharedPreferences spyk;
    /**
     * Page number sent by post_next. It starts at 1, is raised before each pull-up request and is
     * reset to 1 by a pull-down refresh.
     */
    private int page = 1;
    private String TotalPage;
    /**
     * Counts the pages shown so far, starting at 1 for the index data; post_next appends rows only
     * while the server's TotalPage is greater than it.
     */
    private int l = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Window features must be requested before setContentView, so this call has to stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.a);
        // Fills the @ViewInject fields from the layout just set. It must run before listView is
        // used on the next lines, or listView would still be null.
        FinalActivity.initInjectedView(this);
        RequestManager.init(this);
        inflater= LayoutInflater.from(this);
        db =FinalDb.create(this);
        finalHttp = new FinalHttp();
        params = new AjaxParams();
        bitmap = FinalBitmap.create(this);
        spyk = getSharedPreferences("userInfoyk", Activity.MODE_PRIVATE);
        panString = spyk.getString("pan", "");
        // The adapter keeps a reference to mList2, so later changes to that list show up without
        // building a new adapter.
        adapter=new HomePageAdapter(mList2,getApplicationContext());
        actualListView = listView.getRefreshableView();
        // BOTH turns on pull-down, which calls onPullDownToRefresh, and pull-up, which calls
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView.setAdapter(adapter);
        listTast();
        init();
        postHttp();
    }
    @Override
    protected void onDestroy() {
        // Releases the same fields as finish. bitmap is not nulled, so clearCache can run again
        // here after finish has already called it.
        super.onDestroy();
        spyk=null;
        util=null;
        llAdvertiseBoard=null;
        inflater=null;
        finalHttp=null;
        params=null;
        listView=null;
        actualListView=null;
        mList2=null;
        urls=null;
        instance=null;
        bitmap.clearCache();
    }

    @Override
    public void finish() {
        // Nulls the fields as soon as finishing is requested, before onDestroy. Replies and
        // delayed tasks that arrive later test mList2 or listView and stop.
        super.finish();
        spyk=null;
        util=null;
        llAdvertiseBoard=null;
        inflater=null;
        finalHttp=null;
        params=null;
        listView=null;
        actualListView=null;
        mList2=null;
        urls=null;
        instance=null;
        bitmap.clearCache();
    }

    /**
     * Rebinds the listeners and labels, sets the welcome line, schedules a full reload one second
     * later through refreshListView and updates the message count.
     */
    public void reFreshFriendList() {
        adapter.notifyDataSetChanged();
        listTast();
        init();
        if(panString.equals("2")){
            hp_tv_yonghu.setText("欢迎你 : 游客");
            adapter.notifyDataSetChanged();
        }else{
            hp_tv_yonghu.setText("欢迎你 : "+Myapplication.getPERSON_NAME());
        }

        refreshListView();
        adapter.notifyDataSetChanged();
        // The count text is blank when NUM is empty, when the user is a guest or when NUM is "0";
        // otherwise NUM "3" is shown as ": 3".
        if (TextUtils.isEmpty(Myapplication.getNUM())) {
            tv_hp_xiaoxi.setText("");
        }else if(panString.equals("2")){
            tv_hp_xiaoxi.setText("");
        } else
        if(!Myapplication.getNUM().equals("0")){
            tv_hp_xiaoxi.setText(": "+Myapplication.getNUM());
        }else{
            tv_hp_xiaoxi.setText("");
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        listTast();
        init();
        bitmap.setExitTasksEarly(false);
    }
    @Override
    protected void onPause() {
        super.onPause();
        bitmap.setExitTasksEarly(true);
    }

    /**
     * Handles the sign-in and notice buttons by view id; for a guest, either button opens the
     * login sheet instead of its page.
     */
    public void m2Click(View v) {
        switch (v.getId()) {
            case R.id.qiandao_m2:
                if (panString.equals("2")) {
                    myDialog();
                } else {
                    Intent intent = new Intent(HomePage.this, QianDaoActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.gonggao_m2:
                if (panString.equals("2")) {
                    myDialog();
                } else {
                    Intent intent = new Intent(HomePage.this, NoticeActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Asks a guest to log in. Confirming opens RegisterActivity and then calls
     * CacheActivityManager.finishAll.
     */
    private void myDialog() {
        new ActionSheetDialog(HomePage.this).builder().setTitle("您需要登录").setCancelable(true)
                .setCanceledOnTouchOutside(true).addSheetItem("确定",
                ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent(HomePage.this, RegisterActivity.class);
                        startActivity(intent);
                        CacheActivityManager.finishAll();
                    }
                }).show();
    }

    /**
     * 添加轮播图
     */
    private void initViews(int n) {
        // Does nothing until a successful index reply has filled urls.
        if (urls!=null) {
            llAdvertiseBoard = (LinearLayout) findViewById(R.id.llAdvertiseBoard2);
            JSONArray advertiseArray = new JSONArray();
            // Each entry wraps one address under "head_img", which is the list format passed to
            // initView below.
            for (int i = 0; i < n ; i++) {
                try {
                    JSONObject head_img0 = new JSONObject();
                    head_img0.put("head_img", urls[i]);
                    advertiseArray.put(head_img0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            AdvertisementsHomePage advertisements = new AdvertisementsHomePage(this, true, inflater, 3000, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view tag holds the slide index, an index into picList, the slides'
                    // own items.
                    int count = Integer.valueOf(v.getTag().toString());
                    jumpTo2(count);
                }
            });
            advertisements.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                //　当当前的页面发生改变的时候执行的方法
                @Override
                public void onPageSelected(int position) {
                }
                // 当选页面的时候滚动的方法
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
                // 当页面状态改变的时候执行的方法
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            // The old slides are removed first, so each successful refresh replaces the banner
            // instead of adding a second one.
            llAdvertiseBoard.removeAllViews();
            llAdvertiseBoard.addView(advertisements.initView(advertiseArray));
        }
    }

    private void jumpTo(int position) {

        // Before the detail page opens, this stores "lishi_pan" = "1" in the "lishi" preferences
        // and reports a click for the row's KNOWLEDGE_ID. The report is sent asynchronously, so
        // the page opens without waiting for it.
        sPreferences = getSharedPreferences("lishi", MODE_PRIVATE);
        editor = sPreferences.edit();
        editor.putString("lishi_pan", "1");
        editor.commit();
        post_dianji(mList2.get(position).getKNOWLEDGE_ID());
        Intent intent = new Intent(HomePage.this,
                BoBaoActivity.class);

        // The detail page receives the course id, the knowledge id and the item title under
        // "bobao".
        intent.putExtra("COURSE_ID", mList2.get(position).getCOURSE_ID());
        intent.putExtra("KNOWLEDGE_ID", mList2.get(position).getKNOWLEDGE_ID());
        intent.putExtra("bobao", mList2.get(position).getKNOWLEDGE_TITLE());
        startActivity(intent);
    }

    /**
     * Same steps as jumpTo, but the item comes from picList and LunBoBaoActivity is opened.
     * position is a slide index, and slides are built only from the first urls entries, which line
     * up with picList.
     */
    private void jumpTo2(int position) {

        sPreferences = getSharedPreferences("lishi", MODE_PRIVATE);
        editor = sPreferences.edit();
        editor.putString("lishi_pan", "1");
        editor.commit();
        post_dianji(picList.get(position).getKNOWLEDGE_ID());
        Intent intent = new Intent(HomePage.this,
                LunBoBaoActivity.class);
        intent.putExtra("COURSE_ID", picList.get(position).getCOURSE_ID());
        intent.putExtra("KNOWLEDGE_ID", picList.get(position).getKNOWLEDGE_ID());
        intent.putExtra("bobao", picList.get(position).getKNOWLEDGE_TITLE());
        startActivity(intent);
    }

    /**
     * 首页统计点击量
     */
    private void post_dianji(String KNOWLEDGE_ID) {
        // 设置POST参数    　
        params.put("token", Myapplication.gettoken());
        params.put("KNOWLEDGE_ID", KNOWLEDGE_ID);

        // The reply's result is parsed but nothing depends on it; only a failed request is shown
        // to the user.
        finalHttp
                .post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!addClickTimes",
                        params, new AjaxCallBack<Object>() {

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                Toast.makeText(getApplicationContext(),
                                        "加载失败了", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object data) {
                                super.onSuccess(data);
                                try {
                                    JSONObject obj = new JSONObject(String.valueOf(data));
                                    obj.getInt("result");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

    }

    /**
     * 首页开始显示
     */
    private void posts() {
        // 设置POST参数    　
        params.put("token", Myapplication.gettoken());
        // The index request sends the token plus the training, person and org values. Because
        // params is shared, keys such as KNOWLEDGE_ID, page or rows from earlier requests go along
        // too.
        params.put("TRAIN_ID", Myapplication.getTRAIN_ID());
        params.put("PERSON_ID", Myapplication.getPERSON_ID());
        params.put("ORGCODE", Myapplication.getORGCODE());


        finalHttp
                .post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=app.index!indexData",
                        params, new AjaxCallBack<Object>() {

                            @Override
                            public void onFailure(Throwable t, int errorNo,
                                                  String strMsg) {
                                super.onFailure(t, errorNo, strMsg);
                                Toast.makeText(getApplicationContext(),
                                        "加载失败了", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onSuccess(Object data) {
                                super.onSuccess(data);
                                // Closed meanwhile: finish() and onDestroy() released the list.
                                if (mList2 == null) {
                                    return;
                                }
                                try {
                                    JSONObject obj = new JSONObject(String.valueOf(data));
                                    String result = obj.getString("result");
                                    String msg = obj.getString("msg");
                                    String HEAD_IMAGE_PATH = obj.getString("HEAD_IMAGE_PATH");
                                    // The avatar is shown before result is checked, with the
                                    // default picture used both while loading and when the address
                                    // fails.
                                    bitmap.display(hp_img_touxiang, HEAD_IMAGE_PATH, R.drawable.touxiang, R.drawable.touxiang);
                                    if (panString.equals("2")) {
                                        hp_tv_yonghu.setText("欢迎你 : 游客");
                                    } else {
                                        hp_tv_yonghu.setText("欢迎你 : " + Myapplication.getPERSON_NAME());
                                    }
                                    // Both lists are read before result is checked. If either key
                                    // is missing, the JSON call throws and the catch block ends
                                    // the handler without a toast.
                                    JSONArray arrays_PIC_LIST = obj.getJSONArray("PIC_LIST");
                                    String DAILY_BROADCAST_LIST = obj.getString("DAILY_BROADCAST_LIST");
                                    com.alibaba.fastjson.JSONArray array_DAILY_BROADCAST_LIST = JSON
                                            .parseArray(DAILY_BROADCAST_LIST);
                                    if ("1".equals(result)) {{
                                            // Clearing and refilling keeps the list object the
                                            // adapter holds instead of swapping in a new list.
                                            mList2.clear();
                                            mList2.addAll(JSON.parseArray(array_DAILY_BROADCAST_LIST.toString(), Data_object.class));
                                            adapter.notifyDataSetChanged();
                                            /*************************************** 图片链接*********************************************/
                                            if (arrays_PIC_LIST != null && arrays_PIC_LIST.length() > 0) {
                                                // urls and picList are rebuilt from the same array.
                                                // An empty PIC_LIST skips this block and leaves the
                                                // previous banner, urls and picList as they were.
                                                urls = new String[arrays_PIC_LIST.length()];
                                                picList = JSON.parseArray(arrays_PIC_LIST.toString(), Data_object.class);
                                                for (int i = 0; i < arrays_PIC_LIST.length(); i++) {
                                                    JSONObject COVER_PIC_PATH = arrays_PIC_LIST.getJSONObject(i);
                                                    urls[i] = COVER_PIC_PATH.getString("COVER_PIC_PATH");
                                                }
                                                // No more than five slides are shown: 3 pictures
                                                // give initViews(3), and 8 give initViews(5) with
                                                // urls[5..7] unused.
                                                if (urls.length<5) {
                                                    initViews(urls.length);
                                                }else{
                                                    initViews(5);
                                                }
                                            }
                                        }
                                    }else if ("0".equals(result)) {
                                        // Both "0" and "-1" show the server's msg; any other
                                        // result value shows nothing.
                                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    } else if ("-1".equals(result)) {
                                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * 每日播报
     */
    private void post_next() {
        params.put("token", Myapplication.gettoken());
        // Asks for page number page with five rows per page; myTask2 has already raised page
        // before this call.
        params.put("page", page+""); params.put("rows", "5");

        finalHttp.post(  util.get("url")+  "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!queryDailyBroadcast",
                params, new AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        Toast.makeText(getApplicationContext(), "加载失败了", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        super.onSuccess(data);
                        if (mList2 == null) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(String.valueOf(data));
                            String result = obj.getString("result");
                            String msg = obj.getString("msg");
                            String Rows = obj.getString("Rows");
                            // optString gives "" when TotalPage is absent, which counts as no
                            // further page.
                            TotalPage =obj.optString("TotalPage");

                            com.alibaba.fastjson.JSONArray array = JSON.parseArray(Rows);
                            if ("1".equals(result)) {
                                // Worked example with TotalPage 3: the first pull-up has l = 1,
                                // appends and sets l to 2; the second appends and sets l to 3; the
                                // third finds 3 > 3 false and only shows the last-item toast.
                                int i = obj.optInt("TotalPage");
                                if (i > l ) {
                                    mList2.addAll(JSON.parseArray(array.toString(), Data_object.class));
                                    adapter.notifyDataSetChanged();
                                    l++;
                                }else{
                                    Myapplication.toast(getApplicationContext(), "已经是最后一条了");
                                }
                            } else if ("0".equals(result)) {
                                Toast.makeText(getApplicationContext(),  msg, Toast.LENGTH_SHORT).show();
                            } else if ("-1".equals(result)) {
                                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void postHttp() {

        // Without a connection, nothing is sent and no message is shown here; refreshListView
        // shows its own message.
        if (NetWorkUtil.isNetworkConnected(this)) {
            posts(); // 开始显示
        }
    }

    private void init() {
        // getLoadingLayoutProxy(true, false) targets only the pull-down header, and (false, true)
        // only the pull-up footer, so each gets its own texts.
        ILoadingLayout startLabels = listView
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("刷新课程...");// 刚开始显示内容
        startLabels.setRefreshingLabel("正在刷新课程...");// 正在加载时候显示内容
        startLabels.setReleaseLabel("松手啊你...");// 加载到顶部时默认显示

        ILoadingLayout endLabels = listView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("加载新的课程...");// 刚开始显示内容
        endLabels.setRefreshingLabel("正在加载新的课程...");
        endLabels.setReleaseLabel("松手啊你...");// 加载到底部时默认显示
    }

    /**
     * Registers this activity for both pull callbacks and sets the row click handler. Calling it
     * again, as onResume does, replaces the earlier listeners.
     */
    public void listTast() {

        /** 设置刷新监听 */
        listView.setOnRefreshListener(this);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {

                // ListView positions count header views, so with one header a tap at position 1 is
                // item 0.
                int i = position - actualListView.getHeaderViewsCount(); // 减去列表头部视图的数量
                // The range check drops taps on headers (negative i) and on anything past the last
                // item, such as a footer.
                if (i > -1 && i < mList2.size()) {
                    mList2.get(i).getCOURSE_ID();
                    jumpTo(i);
                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshListView();
    }

    private void refreshListView() {
        // Runs one second later on the UI thread. The page may have closed by then, which is why
        // listView is checked for null.
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (listView == null) {
                    return;
                }
                if (NetWorkUtil.isNetworkConnected(HomePage.this)) {
                    // Resetting l and page makes the next pull-up ask for page 2 again and
                    // restarts the TotalPage comparison.
                    l=1;
                    page = 1;
                    isAdd = false;
                    isclear = true;
                    postHttp(); // 重新执行postHttp方法
                    adapter.notifyDataSetChanged();
                    // The refresh indicator is closed right after the request is sent, not when
                    // its reply arrives.
                    listView.onRefreshComplete();
                } else {
                    Myapplication
                            .toast(getApplicationContext(), "请连接网络");
                    listView.onRefreshComplete();
                }
            }
        }, 1000);
    }

    /** 返回键弹出退出确认框 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press opens the exit dialog, so holding the key does not
        // stack dialogs; returning true marks the key as handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            ExitDialog(this).show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    private Dialog ExitDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.drawable.guofang_logo);
        builder.setTitle("系统信息");
        builder.setMessage("确定要退出程序吗?");

        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Confirming erases every value in "userInfoyk", including "pan", before
                        // the page finishes.
                        spyk.edit().clear().commit();
                        finish();
                    }

                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });

        return builder.create();
    }

    /** 上拉加载 */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each pull-up starts a new task, which waits a second off the UI thread before asking for
        // the next page.
        new myTask2().execute();
    }



    /**
     * Pager adapter that reports Integer.MAX_VALUE pages and matches views to page objects by
     * identity. destroyItem leaves pages in place, and instantiateItem defers to the PagerAdapter
     * base class.
     */
    public class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

    }

    public class myTask2 extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            try {
                // The one-second wait runs on the background thread, and an interrupt only cuts it
                // short; the method still returns its text.
                Thread.sleep(1000);
                // page is raised here, off the UI thread, and post_next only sends the request;
                // its rows arrive later through the request callback.
                if (listView != null && NetWorkUtil.isNetworkConnected(HomePage.this)) {
                        page++;
                        post_next();

                }

            } catch (InterruptedException e) {
            }
            return "上拉加载";
        }

        @Override
        protected void onPostExecute(String result) {
            if (listView == null) {
                return;
            }
            // Runs on the UI thread after the wait, usually before post_next's reply. It closes
            // the loading footer and redraws whatever rows the list holds at that moment.
            if (NetWorkUtil.isNetworkConnected(HomePage.this)) {
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                super.onPostExecute(result);
            } else {
                Myapplication
                        .toast(getApplicationContext(), "请连接网络");
                listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the slide-out animation after the default back handling has started finishing
        // the page.
        overridePendingTransition(R.anim.in_left, R.anim.out_right);
    }

}
