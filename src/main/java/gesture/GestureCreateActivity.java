/*
 * Records a new gesture password: the user draws a pattern of at least four cells, then draws it
 * again to confirm. onPatternComplete chooses a Status from mChosenPattern and the pattern size.
 * updateStatus turns that Status into a message, a pattern display mode and the preview indicator,
 * and on confirmation it saves the hash and closes. The reset button drops the first pattern so
 * the user starts over, and both ways of leaving set the static SystemSettingFragment.isFirstClick
 * flag.
 */
package gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.ui.fragments.SystemSettingFragment;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

public class GestureCreateActivity extends GestureBaseActivity {
	
	
	private static final String TAG = "GestureCreateActivity";
	/**
	 * Milliseconds a mismatched confirmation stays drawn in error mode before it is cleared.
	 */
	private static final long DELAYTIME = 600L;
	
	/** 提示信息状态 */
	private enum Status {
		// 默认的状态，刚开始的时候（初始化状态）
		DEFAULT(R.string.create_gesture_default, R.color.red_f4333c), CORRECT(R.string.create_gesture_correct, R.color.red_f4333c),  // 第一次记录成功
		LESSERROR(R.string.create_gesture_less_error,R.color.red_f4333c), // 连接的点数小于4（二次确认的时候就不再提示连接的点数小于4）
		CONFIRMERROR(R.string.create_gesture_confirm_error,R.color.red_f4333c), // 二次确认错误
		CONFIRMCORRECT(R.string.create_gesture_confirm_correct,R.color.red_f4333c);// 二次确认正确

		private Status(int strId, int colorId) {
			this.strId = strId;
			this.colorId = colorId;
		}
		private int strId;
		private int colorId;

	}

	private TextView messageTv;// 提示文本框
	private CacheHelper aCache;
	private Button resetBtn; // 重新设置按钮
	private TextView loginAccountTv; // 登录帐号
	/** 存储选中的图案 **/
	private List<LockPatternView.Cell> mChosenPattern = null;
	LockPatternView lockPatternView;
	LockPatternIndicator lockPatternIndicator; // 预览验证手势密码控件

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gesture_create);

		initViews();
		
		init();
		
		setLoginAccount();

	}

	private void initViews() {
		resetBtn = (Button) findViewById(R.id.resetBtn);
		messageTv = (TextView) findViewById(R.id.messageTv);
		loginAccountTv = (TextView) findViewById(R.id.tv_login_account);
		lockPatternIndicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
		lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
		//重置按钮
		resetBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Forgets the first pattern so the next drawing counts as a new first attempt
				// rather than a confirmation.
				mChosenPattern = null;
				lockPatternIndicator.setDefaultIndicator();
				updateStatus(Status.DEFAULT,null);
				lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
				
			}
		});


	}

	private void init() {
		aCache = CacheHelper.get(this);
		lockPatternView.setOnPatternListener(patternListener);

	}
	private void setLoginAccount(){
		//获取登录帐号名并显示
		if(GlobleInfo.userInfo != null){
			loginAccountTv.setText(ConfigUtil.getInstance().getRealEmail());
		}else{
			loginAccountTv.setVisibility(View.GONE);
		}
	}

	/** 手势监听器 */
	private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			// Cancels any pending clear and resets the display so a new drawing starts from a
			// plain view.
			lockPatternView.removePostClearPatternRunnable();
			lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
		}

		// 完成circle的选择：手指离开屏幕
		@Override
		public void onPatternComplete(List<LockPatternView.Cell> pattern) {
			// With no first pattern yet, four or more cells are copied into a new list and
			// previewed; three cells, for example, give LESSERROR and nothing is kept. Once a
			// first pattern exists, the size is not checked and List.equals compares the cells in
			// order.
			if (null == mChosenPattern && pattern.size() >= 4) {
				mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
				updateStatus(Status.CORRECT, pattern);
			} else if (null == mChosenPattern && pattern.size() < 4) {
				updateStatus(Status.LESSERROR, pattern);
			} else if (mChosenPattern != null) {
				if (mChosenPattern.equals(pattern)) {
					updateStatus(Status.CONFIRMCORRECT, pattern);
				} else {
					// A mismatch keeps mChosenPattern, so the user can retry the confirmation
					// without drawing the first pattern again.
					updateStatus(Status.CONFIRMERROR, pattern);
				}
			} 
		}
	};

	private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {
		switch (status) {
		case DEFAULT:
			messageTv.setTextColor(getResources().getColor(status.colorId));
			messageTv.setText(status.strId);
			lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
			break;
		case CORRECT:
			messageTv.setTextColor(getResources().getColor(status.colorId));
			messageTv.setText(status.strId);
			updateLockPatternIndicator(pattern);
			lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
			break;
		case LESSERROR:
			messageTv.setTextColor(getResources().getColor(status.colorId));
			messageTv.setText(status.strId);
			lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
			break;
		case CONFIRMERROR:
			messageTv.setTextColor(getResources().getColor(status.colorId));
			messageTv.setText(status.strId);
			lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
            lockPatternView.postClearPatternRunnable(DELAYTIME);
			break;
		case CONFIRMCORRECT:
			// finish only requests that the activity close, so the save below still runs in this
			// call.
			setLockPatternSuccess(); // 成功的回调数据
			saveChosenPattern(pattern);
			lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
			break;
		}
	}
	private void updateLockPatternIndicator(List<LockPatternView.Cell> pattern) {
        if (null == pattern)
            return;
        lockPatternIndicator.setIndicator(pattern);
    }
	
	private void setLockPatternSuccess(){
		// Set false on a confirmed save; onBackPressed sets it true instead.
		SystemSettingFragment.isFirstClick = false;
		finish();
	}
	/**保存手势密码到缓存*/
	private void saveChosenPattern(List<LockPatternView.Cell> cells){
		// Only the hash from LockPatternUtil is cached, under the same key that the base class and
		// the other gesture screens read.
		byte[] bytes = LockPatternUtil.patternToHash(cells);
		aCache.put(GestureConstant.GESTURE_PASSWORD, bytes);
	}

	@Override
	public void onBackPressed() {
		SystemSettingFragment.isFirstClick = true;
		finish();

	}
}
