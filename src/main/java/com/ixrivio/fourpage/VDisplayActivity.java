/*
 * Course screen: shows the cover, then plays a chosen lesson in place, with a pager of a catalogue
 * page and a comment page below. OneFragment drives it through the Callback: beforePostResult
 * stops the current video and its reporting, then postResult opens a text page, opens an image
 * page or starts the video. While a video plays, the report Runnable posts ten seconds of study
 * time every ten seconds. Completion, a new choice and onDestroy each remove it from handler, and
 * completion also tells OneFragment to mark the lesson done.
 */
package com.ixrivio.fourpage;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixrivio.R;
import com.ixrivio.application.Myapplication;
import com.ixrivio.data.Data_object;
import com.ixrivio.fragment.OneFragment;
import com.ixrivio.fragment.TwoFragment;
import com.ixrivio.utils.PropertiesUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 课程界面：封面或视频，下面两个标签页：目录（OneFragment）和评论（TwoFragment）
 */
public class VDisplayActivity extends AutoLayoutActivity implements OneFragment.Callback {
	@ViewInject(id = R.id.tv_vd_title)
	private TextView tv_vd_title;
	@ViewInject(id = R.id.img_vd_cover)
	private ImageView img_vd_cover;
	@ViewInject(id = R.id.vd_video)
	private VideoView vd_video;
	@ViewInject(id = R.id.btn_vd_mulu)
	private Button btn_vd_mulu;
	@ViewInject(id = R.id.btn_vd_pinglun)
	private Button btn_vd_pinglun;
	@ViewInject(id = R.id.viewpager_vd)
	private ViewPager viewpager;

	/**
	 * Kept as a field so the completion listener can mark the finished lesson in the catalogue.
	 */
	private OneFragment oneFragment;
	private TwoFragment twoFragment;
	private List<Fragment> fragmentList;
	/** 正在播放的视频所属的知识点 */
	private String KNOWLEDGE_ID;
	/**
	 * Main-thread handler that owns the reporting chain; removing report from it is the only way
	 * the ten-second loop stops.
	 */
	private Handler handler = new Handler();
	private FinalHttp finalHttp = new FinalHttp();
	private PropertiesUtils util = new PropertiesUtils();
	// 视频播放时每10秒上报一次学习时长，暂停时不上报
	private Runnable report = new Runnable() {
		@Override
		public void run() {
			if (vd_video.isPlaying()) {
				AjaxParams params = new AjaxParams();
				params.put("token", Myapplication.gettoken());
				params.put("COURSE_ID", Myapplication.getCOURSE_ID());
				params.put("PERSON_ID", Myapplication.getPERSON_ID());
				params.put("KNOWLEDGE_ID", KNOWLEDGE_ID);
				// A fixed "10" matches the ten-second delay; any stretch shorter than that before
				// completion or a new choice is never reported, because those remove the callback
				// before the next tick.
				params.put("LEARN_TIME", "10");
				// The anonymous callback overrides no method, so nothing is done with the reply or
				// with a failure.
				finalHttp.post(util.get("url")
						+ "HttpChannel?action=APP_ACTION&BUSINESS_TYPE=nde.app.course!addStudyPeriod", params,
						new AjaxCallBack<Object>() {
						});
			}
			// Rescheduled whether or not the video is playing, so a paused video keeps the loop
			// alive and reporting resumes when playback continues.
			handler.postDelayed(this, 10 * 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 目录和评论都按这门课请求，必须在Fragment创建之前设置
		Myapplication.setCOURSE_ID(getIntent().getStringExtra("COURSE_ID"));
		setContentView(R.layout.vdisplay);
		Myapplication.setColor(this, getResources().getColor(R.color.bgcolor));
		FinalActivity.initInjectedView(this);
		String COURSE_NAME = getIntent().getStringExtra("COURSE_NAME");
		Myapplication.setCOURSE_NAME(COURSE_NAME);
		tv_vd_title.setText(COURSE_NAME);
		FinalBitmap.create(this).display(img_vd_cover, fullPath(getIntent().getStringExtra("COVER_PIC_PATH")),
				R.drawable.ic, R.drawable.ic);
		vd_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// 看完了：目录里这一节标为已完成，停止上报
				handler.removeCallbacks(report);
				oneFragment.changeState(Data_object.TYPE_STOP);
			}
		});
		// fm runs last, after the injected views exist, because it needs viewpager and both tab
		// buttons.
		fm();
	}

	private void fm() {
		oneFragment = new OneFragment();
		oneFragment.setCallBack(this);
		twoFragment = new TwoFragment();
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(oneFragment);
		fragmentList.add(twoFragment);
		// Page 0 is the catalogue and page 1 the comments; these indexes must match onPageSelected
		// and VDClick.
		viewpager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragmentList));
		viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Tabs are recoloured only here, so button taps and swipes both end up in this
				// method: page 0 makes the first tab red2 and the second gray, and page 1 does the
				// reverse.
				btn_vd_mulu.setTextColor(getResources().getColor(position == 0 ? R.color.red2 : R.color.gray));
				btn_vd_pinglun.setTextColor(getResources().getColor(position == 1 ? R.color.red2 : R.color.gray));
			}
		});
	}

	public void VDClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vd_back_vd:
			finish();
			break;
		case R.id.btn_vd_mulu:
			// The smooth scroll fires onPageSelected, which recolours the tab buttons.
			viewpager.setCurrentItem(0, true);
			break;
		case R.id.btn_vd_pinglun:
			viewpager.setCurrentItem(1, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void beforePostResult() {
		// 换一节之前停下正在放的视频
		handler.removeCallbacks(report);
		// Only a playing video is stopped; a paused one is left as it is.
		if (vd_video.isPlaying()) {
			vd_video.stopPlayback();
		}
	}

	@Override
	public void postResult(Data_object videoUrl, String content, String KNOWLEDGE_ID, String KNOWLEDGE_TITLE,
			String LAST_STUDY_KNOWLEDGE_ID, String LAST_STUDY_KNOWLEDGE_TITLE, String MAKE_EXAM_TIME,
			String FILE_EXAM_ID, int mPosition, List<Data_object> mList) {
		// On this path the player, the cover and the report loop are left unchanged.
		if (videoUrl == null) {
			// 文档内容：图文页面
			Intent intent = new Intent(this, TeletextActivity.class);
			intent.putExtra("KNOWLEDGE_TITLE", KNOWLEDGE_TITLE);
			intent.putExtra("KNOWLEDGE_ID", KNOWLEDGE_ID);
			startActivity(intent);
			return;
		}
		String path = fullPath(videoUrl.getFILE_PATH());
		// Images open in ImgVPActivity, again leaving the player as it is. Every other file type
		// is treated as a video and played in place: for example "lesson/a.mp4" from getFILE_PATH
		// becomes BASE_PATH + "lesson/a.mp4".
		if (isImage(path)) {
			Intent intent = new Intent(this, ImgVPActivity.class);
			intent.putExtra("ImgUrl", path);
			startActivity(intent);
		} else {
			// Swaps the cover for the player; nothing in this class shows the cover again.
			img_vd_cover.setVisibility(View.GONE);
			vd_video.setVisibility(View.VISIBLE);
			vd_video.setVideoURI(Uri.parse(path));
			vd_video.start();
			// Stored for report, so study time goes to the lesson now playing; the first report
			// comes ten seconds after start.
			this.KNOWLEDGE_ID = KNOWLEDGE_ID;
			handler.postDelayed(report, 10 * 1000);
		}
	}

	/**
	 * Decides by file extension only, case-insensitively through Locale.US: "A.JPG" is an image,
	 * while "a.jpg?x=1" is not and would be played as video.
	 */
	private static boolean isImage(String path) {
		String p = path.toLowerCase(Locale.US);
		return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png") || p.endsWith(".gif")
				|| p.endsWith(".bmp");
	}

	/** 相对路径接在 BASE_PATH 之后 */
	private static String fullPath(String path) {
		// Null and empty paths pass through unchanged, and anything starting with "http" (which
		// includes "https") is treated as already absolute.
		if (TextUtils.isEmpty(path) || path.startsWith("http")) {
			return path;
		}
		return Myapplication.getBASE_PATH() + path;
	}

	@Override
	protected void onDestroy() {
		// Without removing report, the handler would keep running it and posting reports after the
		// screen is gone.
		handler.removeCallbacks(report);
		vd_video.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Called after super so the in_left/out_right animation replaces the default exit
		// transition.
		overridePendingTransition(R.anim.in_left, R.anim.out_right);
	}
}
