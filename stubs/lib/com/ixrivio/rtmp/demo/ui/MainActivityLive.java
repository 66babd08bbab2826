/*
 * Device stand-in for the live camera/player screen (the RTMP camera and the stream player are
 * devices, not rebuilt here): shows the room it was opened for and the stream address it was handed,
 * the push address RTMP_URL for index "1" (the host going live), the play address PLAYER_URL
 * otherwise (a viewer).
 */
package com.ixrivio.rtmp.demo.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainActivityLive extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean host = "1".equals(getIntent().getStringExtra("index"));
		String name = getIntent().getStringExtra("ROOM_NAME");
		String id = getIntent().getStringExtra("ROOM_ID");
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(Color.BLACK);
		TextView room = new TextView(this);
		room.setTextColor(Color.WHITE);
		room.setTextSize(20);
		room.setText((host ? "正在直播: " : "观看直播: ") + (name != null ? name : id != null ? id : ""));
		TextView stream = new TextView(this);
		stream.setTextColor(Color.LTGRAY);
		stream.setText(host ? getIntent().getStringExtra("RTMP_URL") : getIntent().getStringExtra("PLAYER_URL"));
		Button close = new Button(this);
		close.setText("退出");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(room);
		layout.addView(stream);
		layout.addView(close);
		setContentView(layout);
	}
}
