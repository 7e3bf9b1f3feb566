/*
 * First step of password reset: shows a captcha image, checks the phone number and captcha the
 * user enters, and on success opens PasswordResetCapActivity with the number. The image is fetched
 * by getCaptcha during the initial load, and by reloadCaptcha on a new thread when the image is
 * tapped or a validation fails. Both fetches store the bitmap in the captcha field, save the
 * server's session id into GlobleInfo.sessionId, and post MSG_REFRESH_CAPTCHA so handleMessage
 * displays it. validatePhone runs local checks before calling validateMobile, whose callbacks also
 * only post messages.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.password.PasswordFactory;
import cn.evledex.thinkdrive.logic.password.interfaces.IPasswordManager;
import cn.evledex.thinkdrive.logic.password.interfaces.IValidateMobileListener;
import cn.evledex.thinkdrive.logic.utils.LoginUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;

import com.galdalix.skydrive.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PasswordResetMobActivity extends BaseActivity {

    private static final String TAG = "PasswordResetMobActivity";

    /** 验证验证码 失败 */
    private static final int MSG_VALIDATE_FAIL = 1;

    /** 验证验证码 成功 */
    private static final int MSG_VALIDATE_SUCCESS = 2;

    private static final int MSG_REFRESH_CAPTCHA = 3;

    private Button btnNextVerify = null;

    private IPasswordManager passwordManager = null;
    private EditText mEdtAccount = null;
    private EditText mEdtCaptcha = null; // 验证码

    private ImageView captchaImage = null; // 验证码
    private ImageView btnBack = null; // 返回

    private String account = null;// 登录账号
    /**
     * Written by both fetch methods and read in handleMessage; a fetch that throws before decoding
     * leaves the previous bitmap in place.
     */
    private Bitmap captcha = null; // 验证码图片
    private String captchaStr = null;// 验证码

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        btnNextVerify = (Button) findViewById(R.id.btn_next_verify);
        mEdtAccount = (EditText) findViewById(R.id.login_et_account);
        mEdtCaptcha = (EditText) findViewById(R.id.login_et_captcha);
        captchaImage = (ImageView) findViewById(R.id.login_iv_captcha);
        btnBack = (ImageView) findViewById(R.id.pwd_back);
        setHideProgressDialog(true);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        btnNextVerify.setOnClickListener(onClicklitener);
        captchaImage.setOnClickListener(onClicklitener);
        btnBack.setOnClickListener(onClicklitener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        passwordManager = PasswordFactory.getPasswordManager();
    }

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void onCreateTaskLoadData() {
        // The first captcha is loaded in the task-load step; later reloads go through
        // reloadCaptchaRun instead.
        getCaptcha();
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
                // Every validation failure, including the local empty-field and phone-format
                // checks, fetches a fresh captcha so the user gets a new image to enter.
                new Thread(reloadCaptchaRun).start();
                break;
            case MSG_VALIDATE_SUCCESS:
                redirectToPwdCapPage();
                break;
            case MSG_REFRESH_CAPTCHA:
                // The fetch may have produced no bitmap, in which case the current image is kept.
                if (captcha != null) {
                    captchaImage.setImageBitmap(captcha);
                }
                break;
            default:
                break;
        }
    }

    private OnClickAvoidForceListener onClicklitener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View view) {
            switch (view.getId()) {
                case R.id.btn_next_verify:
                    validatePhone();
                    break;
                case R.id.login_iv_captcha:
                    // The reload does a blocking HTTP request, so it runs on its own thread rather
                    // than in the click handler.
                    new Thread(reloadCaptchaRun).start();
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
     * Wraps reloadCaptcha for the threads started on tap and on failure; any exception is printed
     * and the image stays unchanged.
     */
    Runnable reloadCaptchaRun = new Runnable() {

        @Override
        public void run() {
            // 获取后台数据的方法
            try {
                reloadCaptcha();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 检验 手机号是否存在
     */
    private void validatePhone() {
        account = mEdtAccount.getText().toString();// 手机号
        captchaStr = mEdtCaptcha.getText().toString();// 验证码
        // Checks run in order: network, then both fields non-empty, then the phone format. The
        // first failure posts its message and stops, so validateMobile is only called with a
        // non-empty captcha and a number that LoginUtil.isChinaPhoneLegal accepts.
        if (!NetworkCheckUtil.isNetworkAvailable(PasswordResetMobActivity.this)) {
            sendMessage(obtainMessage(MSG_NO_NETWORK, null));
            return;
        }
        if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(captchaStr)) {
            sendMessage(obtainMessage(MSG_VALIDATE_FAIL,
                    getResources().getString(R.string.tips_mobile_captcha_is_null)));
            return;
        }
        if (!LoginUtil.isChinaPhoneLegal(account)) {
            sendMessage(obtainMessage(MSG_VALIDATE_FAIL,
                    getResources().getString(R.string.tips_mobile_is_not_correct)));
            return;
        }
        passwordManager.validateMobile(account, captchaStr, new IValidateMobileListener() {

            @Override
            public void onValidateSuccess(BaseResponse resp) {
                sendMessage(obtainMessage(MSG_VALIDATE_SUCCESS, null));
            }

            @Override
            public void onValidateFailed(int errorCode, String errorMsg) {
                String errorInfo = DataCheckUtil
                        .errorCodeCheck(PasswordResetMobActivity.this, errorCode, errorMsg);
                sendMessage(obtainMessage(MSG_VALIDATE_FAIL, errorInfo));
            }

        });
    }

    // 重置密码验证码页面
    private void redirectToPwdCapPage() {
        Intent in = new Intent(PasswordResetMobActivity.this, PasswordResetCapActivity.class);
        // The "telephone" key is the one that PasswordResetCapActivity reads in onCreateInitData.
        in.putExtra("telephone", account);
        startActivity(in);
        finish();
    }

    private void getCaptcha() {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        HttpClient httpclient = LoginUtil.getNewHttpClient();
        // This first request has no extra query parameter; reloadCaptcha adds one.
        HttpGet httpGet = new HttpGet(ThinkDriveHttpApiUtil.getFullUrl("/drive/validatecode.do"));
        try {
            HttpResponse response = httpclient.execute(httpGet);
            // The session id comes from the first Set-Cookie header: for "ID=abc123; Path=/",
            // splitting on ';' gives "ID=abc123" and splitting that on '=' gives "abc123". A
            // missing header or a value without '=' throws, which the catch prints, and no image
            // is shown.
            GlobleInfo.sessionId = response.getHeaders("Set-Cookie")[0]
                    .getValue().split("\\;")[0].split("\\=")[1];
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                // decodeStream can return null for unreadable data; handleMessage checks for that
                // before showing the bitmap.
                captcha = BitmapFactory.decodeStream(entity.getContent());
                sendMessage(obtainMessage(MSG_REFRESH_CAPTCHA, null));
                // Abort releases the connection. The finally block also releases it on every
                // path.
                httpGet.abort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the request is aborted and this client's connection manager
            // shut down even after an exception; each fetch therefore builds a new client.
            httpGet.abort();
            httpclient.getConnectionManager().shutdown();
        }
    }

    private void reloadCaptcha() {
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 30 * 1000);
        HttpConnectionParams.setSoTimeout(httpParameters, 30 * 1000);
        HttpConnectionParams.setTcpNoDelay(httpParameters, true);
        HttpClient httpclient = LoginUtil.getNewHttpClient();
        HttpGet httpGet = new HttpGet(ThinkDriveHttpApiUtil
                .getFullUrl("/drive/validatecode.do?r=" + System.currentTimeMillis()));
        try {
            HttpResponse response = httpclient.execute(httpGet);
            // Each successful reload replaces the stored session id, so it follows the image most
            // recently fetched.
            GlobleInfo.sessionId = response.getHeaders("Set-Cookie")[0]
                    .getValue().split("\\;")[0].split("\\=")[1];
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                captcha = BitmapFactory.decodeStream(entity.getContent());
                EvtLog.e(TAG, "captcha==" + captcha.toString());
                sendMessage(obtainMessage(MSG_REFRESH_CAPTCHA, null));
                httpGet.abort();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // As in getCaptcha, cleanup runs on success and failure alike, so the client created
            // for this reload is shut down on every path.
            httpGet.abort();
            httpclient.getConnectionManager().shutdown();
        }
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.password_reset_mob_activity;
    }
}
