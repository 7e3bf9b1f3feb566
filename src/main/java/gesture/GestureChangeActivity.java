/*
 * Lets the user replace the stored gesture password in three steps: draw the old pattern, draw a
 * new one of at least four cells, then draw the new one again. onPatternComplete picks the step
 * from hasInputPreviousPwd and mChosenPattern and passes a Status to updateStatus. updateStatus
 * sets the message and drives the pattern view and the preview indicator; on a matching
 * confirmation it also saves and finishes. The old hash is loaded once in init and compared with
 * LockPatternUtil.checkPattern, and the new pattern is stored as the hash from
 * LockPatternUtil.patternToHash.
 */
package gesture;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 重置手势密码界面
 */
public class GestureChangeActivity extends GestureBaseActivity {

    private static final String TAG = "GestureChangeActivity";
    /**
     * Milliseconds a wrong pattern stays drawn in error mode before the view clears it.
     */
    private static final long DELAYTIME = 600L;

    /**
     * 提示信息状态
     */
    private enum Status {
        // 默认的状态，刚开始的时候（初始化状态）
        DEFAULT(R.string.gesture_remove, R.color.red_f4333c),

        // 输入错误
        ERROR(R.string.gesture_error, R.color.red_f4333c),

        // 记录成功
        CORRECT(R.string.gesture_correct, R.color.red_f4333c),

        // 连接的点数小于4（二次确认的时候就不再提示连接的点数小于4）
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),

        // 二次确认错误
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),

        // 二次确认正确
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.red_f4333c);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        /**
         * String resource shown in messageTv; colorId is the matching color resource, and every
         * entry uses the same one.
         */
        private int strId;
        private int colorId;

    }

    private TextView messageTv;// 提示文本框
    private LockPatternView lockPatternView;// 手势密码控件
    private LockPatternIndicator lockPatternIndicator; // 预览验证手势密码控件
    private CacheHelper aCache;
    private TextView loginAccountTv; // 登录帐号

    /**
     * 本地存在手势密码
     **/
    private byte[] gesturePassword;

    /**
     * Becomes true only after the old pattern matches; from then on every completed pattern is
     * treated as the new one or its confirmation.
     */
    private boolean hasInputPreviousPwd = false;// 是否已经输入过之前的手势密码
    /**
     * 存储选中的图案
     **/
    private List<LockPatternView.Cell> mChosenPattern = null;

    private int errorCount = 0; // 错误次数统计

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_change);
        ThinkDriveApplication.addActivity_(this);

        initViews();

        init();

        setLoginAccount();
    }

    private void initViews() {
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        lockPatternIndicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
        messageTv = (TextView) findViewById(R.id.messageTv);
        loginAccountTv = (TextView) findViewById(R.id.tv_login_account);

    }

    private void init() {
        aCache = CacheHelper.get(this);
        // It is read once, so a change saved here is
        // not seen by this instance.
        gesturePassword = aCache.getAsBinary(GestureConstant.GESTURE_PASSWORD);
        lockPatternView.setOnPatternListener(patternListener);

        updateStatus(Status.DEFAULT, null);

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
            // Cancels a pending clear from an earlier error so it does not wipe the pattern now
            // being drawn.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            lockPatternIndicator.setDefaultIndicator();
            if (hasInputPreviousPwd) {
                // Step two: a new pattern of four or more cells is copied into a new list and
                // previewed in the indicator. For example, three cells give LESSERROR, nothing is
                // kept and the step repeats.
                if (mChosenPattern == null && pattern.size() >= 4) {
                    mChosenPattern = new ArrayList<LockPatternView.Cell>(pattern);
                    updateStatus(Status.CORRECT, pattern);
                } else if (mChosenPattern == null && pattern.size() < 4) {
                    updateStatus(Status.LESSERROR, pattern);
                } else if (mChosenPattern != null) {
                    // Step three: List.equals compares the two patterns cell by cell in order. A
                    // mismatch gives CONFIRMERROR, which has no case in updateStatus, so only the
                    // message and its color change and mChosenPattern is kept for another try.
                    if (mChosenPattern.equals(pattern)) {
                        updateStatus(Status.CONFIRMCORRECT, pattern);
                    } else {
                        updateStatus(Status.CONFIRMERROR, pattern);
                    }
                }
            } else {
                if (pattern != null) {
                    // Step one: the drawn pattern is checked against the hash read in init.
                    // updateStatus runs before hasInputPreviousPwd is set, so its CORRECT case
                    // takes the branch for a verified old pattern rather than showing the
                    // indicator.
                    if (LockPatternUtil.checkPattern(pattern, gesturePassword)) {
                        updateStatus(Status.CORRECT, pattern);
                        hasInputPreviousPwd = true;
                    } else {
                        updateStatus(Status.ERROR, pattern);
                    }
                }
            }
        }
    };

    private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {
        // Message and color are set for every status before the switch, including statuses that
        // have no case below.
        messageTv.setText(status.strId);
        messageTv.setTextColor(getResources().getColor(status.colorId));
        switch (status) {
            case DEFAULT:
                lockPatternIndicator.setVisibility(View.INVISIBLE);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                // A wrong old pattern turns the drawing to error mode and clears it after
                // DELAYTIME, leaving the user at step one.
                errorCount++;
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CORRECT:
                lockPatternIndicator.setVisibility(View.VISIBLE);
                //输入之前的手势密码正确后,输入新的手势密码
                if(hasInputPreviousPwd){
                    updateLockPatternIndicator();
                    lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                }else{
                    lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                    loginGestureSuccess();
                }
                break;
            case LESSERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CONFIRMCORRECT:
                // Stores the confirmed pattern's hash under GESTURE_PASSWORD, replacing the old
                // one, before the screen closes.
                saveChosenPattern(pattern);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                setLockPatternSuccess(); // 成功的回调数据
                break;
        }
    }

    private void setLockPatternSuccess() {
        finish();
    }
    /**
     * Called when the old pattern matches; it does nothing, so the flow simply moves on to step
     * two.
     */
    private void loginGestureSuccess() {
    }
    private void updateLockPatternIndicator() {
        // No indicator update until a new pattern has been chosen.
        if (null == mChosenPattern)
            return;
        lockPatternIndicator.setIndicator(mChosenPattern);
    }
    /**
     * 保存手势密码到缓存
     */
    private void saveChosenPattern(List<LockPatternView.Cell> cells) {
        byte[] bytes = LockPatternUtil.patternToHash(cells);
        aCache.put(GestureConstant.GESTURE_PASSWORD, bytes);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
