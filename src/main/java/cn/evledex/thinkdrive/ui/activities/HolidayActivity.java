/*
 * Shows a holiday splash image with a three-second skip countdown, then moves on to the main
 * screen or to gesture-password login. Init data sets the background and starts two things: a
 * CountDownTimer that only updates the skip label, and a Handler post that performs the jump after
 * 3000 ms. Tapping skip jumps at once and removes the pending post. jumpMainActivity branches on
 * whether a gesture password is cached, and onActivityResult handles the login outcome. onDestroy
 * removes the post and cancels the timer so neither fires after the screen is gone.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.utils.ImageLoader;

import com.galdalix.skydrive.R;

import gesture.CacheHelper;
import gesture.GestureConstant;
import gesture.GestureLoginActivity;

/**
 * 节日启动广告页<br>
 * 
 */
public class HolidayActivity extends BaseActivity {
	private Handler tmpHandler = new Handler();
	private RelativeLayout relativeLayout;
	private TextView tvSkip;
	private MyCountDownTimer mCountDownTimer;
	private CacheHelper aCache;
	/**
	 * Request code matched in onActivityResult to recognise the result coming back from the
	 * gesture login screen.
	 */
	private final int REQUEST_CODE_GESTURE_LOGIN = 16;

	@Override
	protected int getContentViewLayoutResId() {
		return R.layout.holiday_activity;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_bg);
		tvSkip = (TextView) findViewById(R.id.tvSkip);
		tvSkip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				jumpMainActivity();
			}
		});
	}

	/**
	 * View.setBackground exists only from API 16 (Jelly Bean) onward, which the annotation
	 * declares.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		// Prefers the bitmap held in the memory cache under "holidaysKin"; otherwise it falls back
		// to the image read from file.
		Bitmap bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache("holidaysKin");
		if (bitmap != null) {
			relativeLayout.setBackground(new BitmapDrawable(bitmap));
		}else{
			Bitmap b = ImageLoader.readImgFromFile();
			relativeLayout.setBackground(new BitmapDrawable(b));
		}
		
		// The label starts at 3s to match the 3000 ms timer and the 3000 ms delayed jump.
		tvSkip.setText("3s 跳过");
		mCountDownTimer = new MyCountDownTimer(3000, 1000);
		mCountDownTimer.start();
		
		tmpHandler.postDelayed(runnable, 3000);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {

	}

	@Override
	protected void onCreateTaskLoadData() {

	}

	@Override
	protected void onCreateTaskAddView() {

	}

	@Override
	protected void refreshUI(Object obj) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it cannot dismiss the splash; the user leaves through skip
		// or the timeout.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			jumpMainActivity();
		}
	};
	
	@Override
	protected void onDestroy() {
		tmpHandler.removeCallbacks(runnable);
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * @Description 获取手势密码
	 * @return
	 */
	private String getGesturePwd() {
		// The CacheHelper is created lazily on first use and shared with clearCacheData.
		if (aCache == null) {
			aCache = CacheHelper.get(this);
		}
		String gesturePwd = aCache.getAsString(GestureConstant.GESTURE_PASSWORD);
		return gesturePwd;
	}

	private void  jumpMainActivity(){
		// 点击跳过后不再执行延时跳转
		tmpHandler.removeCallbacks(runnable);
		// With no stored gesture password, the app goes straight to MainActivity and this screen
		// finishes. Otherwise this activity stays alive under GestureLoginActivity and waits for
		// its result.
		if (TextUtils.isEmpty(getGesturePwd())) {
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		} else {
			Intent intent = new Intent(this, GestureLoginActivity.class);
			startActivityForResult(intent, REQUEST_CODE_GESTURE_LOGIN);
		}
	}
	
	 /** 
     * Activity里重写onActivityResult方法来处理返回的信息 
     */  
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) {  
            case REQUEST_CODE_GESTURE_LOGIN:
                // RESULT_OK opens MainActivity and closes the splash. GESTURE_LOGIN_FAILED wipes
                // the cache and broadcasts a logout while keeping this activity. Any other result,
                // such as a cancel, just finishes.
                if (RESULT_OK == resultCode) {
                    Intent intent = new Intent(HolidayActivity.this, MainActivity.class);
                    startActivity(intent);
					EvtLog.e("============", "启动mainactivity");
                    finish();
                } else if (GestureConstant.GESTURE_LOGIN_FAILED == resultCode) {
                    clearCacheData();
                } else {
                    finish();
                }
                break;  
        }  
    }  
      
    /** 
     * @Description 清除缓存数据并发送登出广播
     */  
    private void clearCacheData() {  
        if(aCache == null){
            aCache = CacheHelper.get(this);
        }
        aCache.clear();
		sendBroadcast(new Intent("com.thinkdrive.logout"));
    } 
	
	class MyCountDownTimer extends CountDownTimer {

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Sets 0s explicitly because the last tick can still show a nonzero second.
			tvSkip.setText("0s 跳过");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 2,999 ms left shows "2s 跳过".
			tvSkip.setText(millisUntilFinished / 1000 + "s 跳过");
		}

	}
}
