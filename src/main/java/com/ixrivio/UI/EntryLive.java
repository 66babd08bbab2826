/*
 * Shows a live room list fetched from the server in a pull-to-refresh list. onCreate connects the
 * adapter to the shared list field and sets a refresh listener. onResume and each pull call posts,
 * which sends a form POST carrying the session token, person id, page and row count. The reply
 * callback refills the list from the "Rows" array only when "result" is "1", then notifies the
 * adapter. page stays 1 in this class, so every load asks for the same first ten rows.
 */
package com.ixrivio.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixrivio.R;
import com.ixrivio.adapter.EntryLiveAdapter;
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

public class EntryLive extends AutoLayoutActivity
{
    /**
     * Public static reference to the most recently created instance, set in onCreate, so code
     * outside the activity can reach it.
     */
    public static EntryLive instance    = null;

    @ViewInject (id = R.id.lv_entryLive)    private PullToRefreshListView     listView;
 
    private FinalHttp                       finalHttp     = new FinalHttp();
    private EntryLiveAdapter                adapter;
    private AjaxParams                      params        = new AjaxParams();
    private final PropertiesUtils           util          = new PropertiesUtils();
    /**
     * Backing list shared with the adapter. It is changed only inside the reply callback, and each
     * change is followed by notifyDataSetChanged.
     */
    private List<Data_object>               list          = new ArrayList<Data_object>();
    private ListView                        actualListView;
    private int                             page          = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.live_entry);
        Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
        // Must run after setContentView so the annotated listView is found in the inflated layout,
        // because the lines below dereference it.
        FinalActivity.initInjectedView(this); // 初始化所有 view
        adapter = new EntryLiveAdapter(list, this);
        actualListView = listView.getRefreshableView();
        // BOTH turns on both the pull-down and the pull-up gesture.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // Either pull reloads the list; the reply closes the indicator.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView)
            {
                posts();
            }
        });
        actualListView.setAdapter(adapter);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on every resume keeps the list current after returning from another screen.
        // The clear in onSuccess keeps rows from doubling.
        posts();
    }

    public void reFreshFriendList()
    {
        // Only closes the screen; the list is not reloaded.
        finish();
    }

    public void liveListClick(View v)
    {
        switch (v.getId())
        {
            case R.id.live_list_back:// 返回
                finish();
                break;
            case R.id.btn_startLive_myzhibo://我的直播
				Intent intent2 = new Intent(getApplicationContext(), StartLive.class);
				// Sets the application-wide live-list flag to "2" before StartLive is opened.
				Myapplication.setLiveListBoolean("2");
				startActivity(intent2);
				break;
            default:
                break;
        }
    }

    /**
     * 调取直播列表的接口
     */
    private void posts()
    {
        try
        {
            // The same params object is reused for each request, so every call puts these keys
            // again with the current values.
            params.put("token", Myapplication.gettoken());
            params.put("PERSON_ID", Myapplication.getPERSON_ID());
            params.put("page", page + "");
            params.put("rows", "10");
            finalHttp.post(util.get("url") + "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=zb!getRoomList", params, new AjaxCallBack<Object>()
            {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg)
                {
                    Toast.makeText(getApplicationContext(), "请检查网络", Toast.LENGTH_SHORT).show();
                    super.onFailure(t, errorNo, strMsg);
                    // Closes the refresh indicator on failure too, so a pull does not keep
                    // spinning.
                    listView.onRefreshComplete();
                }
                @Override
                public void onSuccess(Object data)
                {
                    super.onSuccess(data);
                    listView.onRefreshComplete();
                    try
                    {
                        JSONObject obj = new JSONObject(String.valueOf(data));
                        String result = obj.optString("result");// 获取result标识
                        String msg = obj.optString("msg");// 获取msg标识

                        // getString throws if "Rows" is absent. The catch below then skips the
                        // update, so the old rows stay even when result is "1".
                        String Rows = obj.getString("Rows");
                        JSONArray array = JSON.parseArray(Rows);
                        if ("1".equals(result))
                        {
                            // Replaces rather than appends, so after each success the list holds
                            // exactly the rows of that reply.
                            list.clear();
                            list.addAll(JSON.parseArray(array.toString(), Data_object.class));
                            adapter.notifyDataSetChanged();
                        }
                        else if ("0".equals(result))
                        {
                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                        }
                        else if ("-1".equals(result))
                        {
                            // Any result other than "1", "0" or "-1" falls through with no message
                            // and no change.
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

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Called after super so the slide animation applies to this closing activity.
        overridePendingTransition(R.anim.in_left, R.anim.out_right);
    }

}
