/*
 * Second step of password reset: sends a verification code to the phone number passed in as the
 * "telephone" extra, checks the code the user types, and forwards the result to
 * PasswordResetPwdActivity. Tapping get-captcha calls sendValidateCode and starts a 60-second
 * countdown that locks the button; a successful send stores an email value. Tapping next runs
 * resetUserPwd, which splits that email into user id and domain and calls validateCode. The
 * listener callbacks only set fields and post MSG_* codes, which handleMessage turns into error
 * bars, a toast or navigation.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.model.response.SendValidateCodeRsp;
import cn.evledex.thinkdrive.logic.password.PasswordFactory;
import cn.evledex.thinkdrive.logic.password.interfaces.IPasswordManager;
import cn.evledex.thinkdrive.logic.password.interfaces.ISendValidateCodeListener;
import cn.evledex.thinkdrive.logic.password.interfaces.IValidateCodeListener;
import cn.evledex.thinkdrive.logic.utils.LoginUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;

import com.galdalix.skydrive.R;

public class PasswordResetCapActivity extends BaseActivity {

    /**
     * 验证验证码 失败
     */
    private static final int MSG_VALIDATE_FAIL = 1;

    /**
     * 验证验证码 成功
     */
    private static final int MSG_VALIDATE_SUCCESS = 2;

    /**
     * 重置密码 失败
     */
    private static final int MSG_RESET_PWD_FAIL = 3;

    /**
     * 重置密码 成功
     */
    private static final int MSG_RESET_PWD_SUCCESS = 4;

    private IPasswordManager passwordManager = null; // 密码管理

    private Button btnNextVerify = null; // 下一步，按钮

    private Button btnGetCaptcha = null;// 获取验证码 按钮

    /**
     * One countdown per activity, created in onCreateInitData and cancelled in onDestroy so its
     * ticks stop changing the button once the screen is gone.
     */
    MyCountDownTimer myCountDownTimer = null;

    private EditText mEdtCaptcha = null; // 验证码

    private ImageView btnBack = null;// 返回按钮

    private String account = null;// 登录账号，用户输入的手机号

    private String captchaStr = null;// 验证码

    /**
     * Filled from the send-code response; resetUserPwd only uses it when LoginUtil.isEmail accepts
     * it.
     */
    private String email = null;// 邮箱号码

    private String userId = null;// 用户ID

    private String domains = null;// 邮箱后缀

    private String adminId = null;// 用户adminId

    /**
     * Returned together with adminId by a successful validateCode and passed on unchanged as the
     * pdRdmStr extra.
     */
    private String pdRdmStr = null;// 验证码变形String ，重置密码时需要

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        btnNextVerify = (Button) findViewById(R.id.btn_next_verify);
        btnGetCaptcha = (Button) findViewById(R.id.btn_get_captcha);
        mEdtCaptcha = (EditText) findViewById(R.id.login_et_captcha);
        btnBack = (ImageView) findViewById(R.id.pwd_back);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        btnNextVerify.setOnClickListener(onClicklitener);
        btnGetCaptcha.setOnClickListener(onClicklitener);
        btnBack.setOnClickListener(onClicklitener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // 60000 ms in total with a 1000 ms step gives about one tick per second, so the button
        // counts down from roughly 60s before onFinish re-enables it.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
        passwordManager = PasswordFactory.getPasswordManager();

        Bundle bundle = getIntent().getExtras();
        // PasswordResetMobActivity puts the number under this "telephone" key after it has checked
        // the phone.
        account = bundle.getString("telephone");// 跳转过来的手机号码
    }

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void onCreateTaskLoadData() {
    }

    @Override
    protected void refreshUI(Object result) {

    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_VALIDATE_FAIL:
                MessageBarUtil.showAppMsg((String) msg.obj, TipType.error.getValue(),
                        this);
                break;
            // Despite its name, this case follows a successful send of the code and tells the user
            // where it went, with the account passed through LoginUtil.hidePhoneNumber.
            case MSG_VALIDATE_SUCCESS:
                ToastUtil.showToast(this,
                        getResources().getString(R.string.tips_send_validate_code,
                                LoginUtil.hidePhoneNumber(account)));
                break;
            case MSG_RESET_PWD_FAIL:
                MessageBarUtil.showAppMsg((String) msg.obj, TipType.error.getValue(),
                        this);
                break;
            // The success callback sets adminId and pdRdmStr before posting this message, so the
            // redirect can read them.
            case MSG_RESET_PWD_SUCCESS:
                redirectToPwdResetPage();
                break;
        }
    }

    private OnClickAvoidForceListener onClicklitener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View view) {
            switch (view.getId()) {
                case R.id.btn_get_captcha:
                    sendValidateCode();// 获取验证码
                    // The countdown starts as soon as the request is issued, without waiting for
                    // its outcome, so the button is locked for the full count either way.
                    myCountDownTimer.start();
                    break;
                case R.id.btn_next_verify:
                    resetUserPwd(); // 重置密码
                    break;
                case R.id.pwd_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 发送验证码
     */
    private void sendValidateCode() {
        passwordManager.sendValidateCode(account, new ISendValidateCodeListener() {
            @Override
            public void onValidateSuccess(SendValidateCodeRsp resp) {
                // getVar supplies the value that resetUserPwd later splits into userId and
                // domains; if no send ever succeeds, email stays null.
                email = resp.getVar();
                sendMessage(obtainMessage(MSG_VALIDATE_SUCCESS, null));
            }

            @Override
            public void onValidateFailed(int errorCode, String errorMsg) {
                String errorInfo = "";
                // With no connection a generic no-network message is posted instead of a
                // translated server error.
                if (!NetworkCheckUtil.isNetworkAvailable(PasswordResetCapActivity.this)) {
                    // MSG_NO_NETWORK is sent when no network is available; handleMessage in this class
                    // has no case for it.
                    sendMessage(obtainMessage(MSG_NO_NETWORK, null));
                } else {
                    // DataCheckUtil turns the error code and message into the text that the
                    // MSG_VALIDATE_FAIL case shows.
                    errorInfo = DataCheckUtil
                            .errorCodeCheck(PasswordResetCapActivity.this, errorCode, errorMsg);
                    sendMessage(obtainMessage(MSG_VALIDATE_FAIL, errorInfo));
                }
            }
        });
    }

    /**
     * 提交所有数据， 进行重置密码
     */
    private void resetUserPwd() {
        captchaStr = mEdtCaptcha.getText().toString();// 验证码
        if (email != null && LoginUtil.isEmail(email)) {
            String emailArr[] = email.split("@");
            userId = emailArr[0];
            domains = emailArr[1];
        }
        // The email split runs before this network check, and the empty-captcha check runs after
        // it; either failure posts its message and stops before validateCode is called.
        if (!NetworkCheckUtil.isNetworkAvailable(PasswordResetCapActivity.this)) {
            sendMessage(obtainMessage(MSG_NO_NETWORK, null));
            return;
        }
        if (StringUtil.isNullOrEmpty(captchaStr)) {
            sendMessage(obtainMessage(MSG_VALIDATE_FAIL,
                    getResources().getString(R.string.tips_captcha_is_null)));
            return;
        }
        // userId and domains may still be null here when no email was received from the send step.
        passwordManager.validateCode(account, captchaStr, userId, domains,
                new IValidateCodeListener() {
                    @Override
                    public void onValidateSuccess(String admin, String pdRdmStrs) {
                        adminId = admin;
                        pdRdmStr = pdRdmStrs;
                        sendMessage(obtainMessage(MSG_RESET_PWD_SUCCESS, null));
                    }

                    @Override
                    public void onValidateFailed(int errorCode, String errorMsg) {
                        String errorInfo = DataCheckUtil
                                .errorCodeCheck(PasswordResetCapActivity.this, errorCode, errorMsg);
                        sendMessage(obtainMessage(MSG_RESET_PWD_FAIL, errorInfo));
                    }
                });
    }

    // 重置密码页面
    private void redirectToPwdResetPage() {
        // All four extras come from fields set in resetUserPwd and its success callback.
        Intent in = new Intent(PasswordResetCapActivity.this, PasswordResetPwdActivity.class);
        in.putExtra("userId", userId);
        in.putExtra("domains", domains);
        in.putExtra("adminId", adminId);
        in.putExtra("pdRdmStr", pdRdmStr);
        startActivity(in);
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer is only created in onCreateInitData, so it is null-checked before being
        // cancelled.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.password_reset_cap_activity;
    }

    /**
     * 继承 CountDownTimer 防范
     * <p>
     * 重写 父类的方法 onTick() 、 onFinish()
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick re-applies the locked state; for example, 45999 ms remaining shows "45s"
            // because the division is integer.
            btnGetCaptcha.setClickable(false);
            btnGetCaptcha.setText(millisUntilFinished / 1000 + "s");
            btnGetCaptcha.setBackgroundColor(Color.WHITE);
        }

        @Override
        public void onFinish() {
            // Restores clickability and the normal button drawable, labelled with the resend text.
            btnGetCaptcha.setText("重新发送");
            btnGetCaptcha.setClickable(true);
            btnGetCaptcha.setBackgroundResource(R.drawable.btn_get_captcha);
        }
    }

}
