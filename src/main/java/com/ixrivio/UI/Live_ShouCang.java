/*
 * Shows the user's collected live rooms in a pull-to-refresh list with paging. Unlike the other
 * list screens, it loads in onResume: each resume empties the list, resets page to 1, requests the
 * first page and registers this activity as the refresh listener. Pull-down repeats that reset and
 * reload after a one-second delay. Pull-up runs myTask2, which requests the next page while page
 * is below the integer TotalPage from the last reply. Successful replies append their rows to the
 * list shared with GuanZhuAdapter.
 */
package com.ixrivio.UI;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.GuanZhuAdapter;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.utils.PropertiesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class Live_ShouCang extends AutoLayoutActivity implements PullToRefreshBase.OnRefreshListener2<ListView>
{

    @ViewInject (id = R.id.lv_entryLive_shoucang)
    private PullToRefreshListView listView;
    private FinalHttp             finalHttp = new FinalHttp();
    private GuanZhuAdapter        adapter;
    private AjaxParams            params    = new AjaxParams();
    private final PropertiesUtils util      = new PropertiesUtils();
    private List<Data_object>     list      = new ArrayList<Data_object>();
    private ListView              actualListView;
    private int                   page      = 1;
    /**
     * Integer total page count from the latest reply. It stays 0 until a reply has been parsed.
     */
    private int                   TotalPage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 隐藏标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_shoucang);
        Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
        FinalActivity.initInjectedView(this); // 初始化所有 view
        // The adapter holds this list instance, so changes to list show once notifyDataSetChanged
        // is called.
        adapter = new GuanZhuAdapter(list, getApplicationContext());
        actualListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        actualListView.setAdapter(adapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Emptying the list first makes each return to the screen show a fresh first page instead
        // of rows appended to the old ones.
        list.clear();
        adapter.notifyDataSetChanged();
        // The reload starts again from the first page.
        page = 1;
        posts();
        // Runs on every resume and sets the same listener again each time.
        listTast();
    }

    public void liveListClick_SX(View v)
    {// 返回
        switch (v.getId())
        {
            case R.id.live_list_back_shoucang:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * 
     * 调取我的收藏直播的接口
     */
    private void posts()
    {
        try
        {
            params.put("token", Myapplication.gettoken());
            params.put("PERSON_ID", Myapplication.getPERSON_ID());
            // page is read when the request is built, so the value last set by onResume, pull-down
            // or myTask2 decides which page is requested.
            params.put("page", page + "");
            params.put("rows", "10");
            finalHttp.post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!appMyCollectRoom", params, new AjaxCallBack<Object>()
            {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    // Unlike EntryLive, the refresh indicator is not closed here; the pull
                    // handlers close it themselves.
                    super.onFailure(t, errorNo, strMsg);
                }

                @Override
                public void onSuccess(Object data)
                {
                    super.onSuccess(data);
                    try
                    {
                        JSONObject obj = new JSONObject(String.valueOf(data));
                        String result = obj.optString("result");// 获取result标识
                        String msg = obj.optString("msg");// 获取msg标识
                        // getInt throws if TotalPage is missing or not numeric, and the catch then
                        // skips appending this reply's rows.
                        TotalPage = obj.getInt("TotalPage");// 获取TotalPage总页数

                        String Rows = obj.getString("Rows");
                        JSONArray array = JSON.parseArray(Rows);
                        if ("1".equals(result))
                        {
                            // Appends to the list, so with ten rows per page, pages 1 and 2 give
                            // twenty entries.
                            list.addAll(JSON.parseArray(array.toString(), Data_object.class));
                            adapter.notifyDataSetChanged();
                        }
                        else if ("0".equals(result))
                        {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        else if ("-1".equals(result))
                        {
                            // Results other than "1", "0" or "-1" change nothing and show no
                            // message.
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }
    }

    /**
     * 刷新
     */
    public void listTast()
    {
        listView.setOnRefreshListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        listView.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                list.clear();
                page = 1;
                posts(); // 刷新请求网络
                // Runs right after the request is sent, before its reply, so the list stays empty
                // until onSuccess adds page 1 and notifies again.
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        }, 1000);
       
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
    {
        // The task sleeps and checks the page count on a background thread. Its onPostExecute
        // closes the indicator on the main thread.
        new myTask2().execute();
    }

    public class myTask2 extends AsyncTask<Void, Void, String>
    {
        @Override
        protected String doInBackground(Void... params)
        {
            try
            {
                // 休眠1秒
                Thread.sleep(1000);

                // Integer comparison: with TotalPage 3, page 2 becomes 3 and loads, while page 3
                // stops. Before any reply, or with nothing collected, TotalPage is 0 and nothing loads.
                if (page < TotalPage)
                {
                    page += 1;
                    posts();
                }
            }
            catch (InterruptedException e)
            {
            }
            return "上拉加载";
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Redraws with whatever rows have arrived so far and ends the pull-up indicator.
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Applied after super so the slide animation covers this closing activity.
        overridePendingTransition(R.anim.in_left, R.anim.out_right);

    }
}
