/*
 * Removes the gesture password once the user draws the current one correctly. onPatternComplete
 * copies each drawing into mChosenPattern and checks it against the hash loaded in init with
 * LockPatternUtil.checkPattern. updateStatus then either shows the error and clears the view after
 * a delay, or blanks the stored password, sets SystemSettingFragment.isFirstClick to true and
 * closes.
 */
package gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.ui.fragments.SystemSettingFragment;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除手势密码的界面
 */
public class GestureRemoveActivity extends GestureBaseActivity {

    private static final String TAG = "GestureRemoveActivity";
    /**
     * Milliseconds a wrong pattern stays drawn in error mode before it is cleared.
     */
    private static final long DELAYTIME = 600L;


    /**
     * 提示信息状态
     */
    private enum Status {
        // 默认的状态，刚开始的时候（初始化状态）
        DEFAULT(R.string.gesture_remove,R.color.red_f4333c),
        // 输入错误
        ERROR(R.string.gesture_error,R.color.red_f4333c),
        // 记录成功
        CORRECT(R.string.gesture_correct,R.color.red_f4333c);

        private Status(int strId,int colorId) {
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

    private int errorCount = 0; // 错误次数统计
    
    private LockPatternIndicator lockPatternIndicator; // 预览验证控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_remove);
        ThinkDriveApplication.addActivity_(this);

        initViews();

        init();

        setLoginAccount();
    }

    private void initViews() {
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);
        loginAccountTv = (TextView) findViewById(R.id.tv_login_account);
        lockPatternIndicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);

    }

    private void init() {
        aCache = CacheHelper.get(this);
        // It is read once at creation.
        gesturePassword = aCache.getAsBinary(GestureConstant.GESTURE_PASSWORD);
        lockPatternView.setOnPatternListener(patternListener);

        // Starts with the removal prompt and a plain pattern view.
        updateStatus(Status.DEFAULT);

    }

    private void updateLockPatternIndicator() {
        // Nothing to show before the first attempt; after that the indicator mirrors the last
        // drawing.
        if (null == mChosenPattern)
            return;
        lockPatternIndicator.setIndicator(mChosenPattern);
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
            // Stops a pending clear from an earlier error so it cannot wipe the new drawing.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            lockPatternIndicator.setDefaultIndicator();
            if (pattern != null) {
                // Copied before the check so that both ERROR and CORRECT can show the attempt in
                // the indicator.
                mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                if (LockPatternUtil.checkPattern(pattern, gesturePassword)) {
                    updateStatus(Status.CORRECT);
                } else {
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
                messageTv.setText(status.strId);
                messageTv.setTextColor(getResources().getColor(status.colorId));
                // The drawing stays in error mode for DELAYTIME milliseconds and is then cleared
                // for the next try; the user stays on this screen.
                errorCount++;
                updateLockPatternIndicator();
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CORRECT:
                updateLockPatternIndicator();
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                loginGestureSuccess();
                break;

        }
    }

    private void loginGestureSuccess() {
        // 清空原有的手势密码
        resetGesturePwd();
        // Set true here on success; onBackPressed sets it false.
        SystemSettingFragment.isFirstClick=true;
        finish();
    }
    
    private void resetGesturePwd() {
        // Falls back to fetching the cache if init has not set aCache.
        if (aCache == null) {
            aCache = CacheHelper.get(this);
        }
        // Stores an empty string rather than deleting the key; the base class tests the cached
        // string with TextUtils.isEmpty, so an empty value counts as no password there.
        aCache.put(GestureConstant.GESTURE_PASSWORD, "");
    }

    @Override
    public void onBackPressed() {
        // Leaving with back keeps the password and sets the flag the opposite way to a successful
        // removal.
        SystemSettingFragment.isFirstClick=false;
        finish();
    }
}
