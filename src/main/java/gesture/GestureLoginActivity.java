/*
 * Asks for the stored gesture pattern and, when it matches, returns RESULT_OK and closes. Each
 * wrong drawing raises errorCount and shows the attempts left. At three failures the outcome
 * depends on the isActive extra: without it the screen returns GESTURE_LOGIN_FAILED; with it the
 * saved login details and cache are wiped and LoginApActivity is started. The class extends
 * Activity directly, so the background lock in GestureBaseActivity does not apply to this screen.
 */
package gesture;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.ui.activities.LoginApActivity;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 处理手势密码
 */
public class GestureLoginActivity extends Activity {

    private static final String TAG = "GestureLoginActivity";
    private static final long DELAYTIME = 600L;

    /**
     * 提示信息状态
     */
    private enum Status {
        // 默认的状态，刚开始的时候（初始化状态）
        DEFAULT(R.string.gesture_default, R.color.red_f4333c),
        // 输入错误
        ERROR(R.string.gesture_login_error, R.color.red_f4333c),
        // 记录成功
        CORRECT(R.string.gesture_correct, R.color.red_f4333c);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    private TextView messageTv;// 提示文本框
    private LockPatternView lockPatternView;// 手势密码控件
    private CacheHelper aCache;
    private TextView loginAccountTv; // 登录帐号

    /**
     * 本地存在手势密码
     **/
    private byte[] gesturePassword;
    /**
     * 存储选中的图案
     **/
    private List<LockPatternView.Cell> mChosenPattern = null;

    /**
     * Null when the starting Intent has no "isActive" extra, as with the Intent built in
     * GestureBaseActivity.checkGestureLogin; only null versus non-null is tested.
     */
    private String isActive; //界面是由静止信号跳转过来还是由登录界面跳转过来
    private int errorCount = 0; // 错误次数统计
    LockPatternIndicator lockPatternIndicator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);
        ThinkDriveApplication.addActivity_(this);

        isActive = getIntent().getStringExtra("isActive");

        initViews();

        init();

        setLoginAccount();
    }

    private void initViews() {
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);
        loginAccountTv = (TextView) findViewById(R.id.tv_login_account);
        lockPatternIndicator= (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
    }

    private void init() {
        aCache = CacheHelper.get(this);
        // The hash is read once, so later changes to the cache are not seen by this instance.
        gesturePassword = aCache.getAsBinary(GestureConstant.GESTURE_PASSWORD);
        lockPatternView.setOnPatternListener(patternListener);

        updateStatus(Status.DEFAULT);

    }

    private void setLoginAccount() {
        //获取登录帐号名并显示
        if (GlobleInfo.userInfo != null) {
            loginAccountTv.setText(ConfigUtil.getInstance().getRealEmail());
        } else {
            loginAccountTv.setVisibility(View.GONE);
        }
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            lockPatternIndicator.setDefaultIndicator();
            if (pattern != null) {
                if (LockPatternUtil.checkPattern(pattern, gesturePassword)) {
                    // The attempt is copied in both branches so the indicator can show what was
                    // drawn, right or wrong.
                    mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                    updateStatus(Status.CORRECT);
                } else {
                    mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                    updateStatus(Status.ERROR);
                }
            }
        }

    };

    private void updateStatus(Status status) {
        switch (status) {
            case DEFAULT:
                messageTv.setText(status.strId);
                messageTv.setTextColor(getResources().getColor(status.colorId));
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                errorCount++;
                // Remaining tries are 3 minus errorCount and fill the format argument of
                // gesture_login_error; for example, the first miss shows 2 and the third shows 0.
                messageTv.setText(getResources().getString(R.string.gesture_login_error,3-errorCount));
                messageTv.setTextColor(getResources().getColor(status.colorId));
                updateLockPatternIndicator();
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                // Reached on the third wrong drawing, since errorCount starts at 0 and is never
                // reset.
                if (errorCount >= 3) {
                    if (isActive==null){
                        // Result code 7 tells the caller that the gesture check failed.
                        setResult(GestureConstant.GESTURE_LOGIN_FAILED);
                        finish();
                    }else {
                        //手势密码输入失败三次后，清除账号和密码，本地数据缓存，跳转到登录界面重新登录。
                        ConfigUtil.getInstance().setLastOriginPassword("");
                        ConfigUtil.getInstance().clearLogininfo();
                        ConfigUtil.getInstance().setPassword("");
                        // The password key is blanked before the whole cache is cleared; then the
                        // login screen is started and every tracked activity is removed.
                        aCache.put(GestureConstant.GESTURE_PASSWORD, "");
                        aCache.clear();
                        startActivity(new Intent(this, LoginApActivity.class));
                        ThinkDriveApplication.removeALLActivity_();
                    }
                }
                break;
            case CORRECT:
                // Returns RESULT_OK and finishes; the lines after it still update the views of the
                // closing screen.
                loginGestureSuccess();
                updateLockPatternIndicator();
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;

        }
    }

    private void loginGestureSuccess() {

        setResult(Activity.RESULT_OK);
        finish();

    }
    /**
     * Shows the last attempt in the indicator; does nothing before any attempt has been made.
     */
    private void updateLockPatternIndicator() {
        if (null == mChosenPattern)
            return;
        lockPatternIndicator.setIndicator(mChosenPattern);
    }
    /**
     * Does not call super, so back does not just close this screen;
     * ThinkDriveApplication.removeALLActivity_ runs instead.
     */
    @Override
    public void onBackPressed() {
        //强制关闭时退出应用
        ThinkDriveApplication.removeALLActivity_();
    }
}
