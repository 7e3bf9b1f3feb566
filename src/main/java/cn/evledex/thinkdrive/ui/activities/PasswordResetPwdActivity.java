/*
 * Lets the user choose a new password and submit it to the password manager, as the last step of a
 * reset flow whose identifying values arrive as intent extras. Setup fills the view fields, binds
 * one click listener to four views, and reads the extras and the manager in onCreateInitData; all
 * of this must happen before any click, because resetPassword uses every one of these fields. A
 * submit strips spaces and validates locally, then either posts a failure message or calls the
 * manager, whose callback posts success or failure. handleMessage turns these messages into an
 * error bar, or into a toast followed by closing the screen.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.password.PasswordFactory;
import cn.evledex.thinkdrive.logic.password.interfaces.IPasswordManager;
import cn.evledex.thinkdrive.logic.password.interfaces.IResetPasswordListener;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;

import com.galdalix.skydrive.R;

import java.util.regex.Pattern;

public class PasswordResetPwdActivity extends BaseActivity
{
    /**
     * Codes for handleMessage: a failure carries the text to show in msg.obj, and a success
     * carries nothing.
     */
    private final static int MSG_RESET_FAIL = 1;
    
    private final static int MSG_RESET_SUCCESS = 2;
    
    private IPasswordManager passwordManager = null;
    
    private Button btnResetDone = null;
    
    /**
     * userId, domains, adminId and pdRdmStr are read once from the intent extras and passed
     * unchanged to the manager's resetPassword call.
     */
    private String userId = null;
    
    private String domains = null;
    
    private String adminId = null;
    
    private String pdRdmStr = null;
    
    private EditText mEdtNewPassword = null;
    
    private EditText mEdtNewPasswordConfirm = null;
    
    private ImageView ivIconPwd2;
    
    private ImageView ivIconPwd3;
    
    /**
     * These hold the values from the latest submit, after spaces are removed, and are overwritten
     * on each submit.
     */
    private String mNewPassword = null;
    
    private String mNewPasswordConfirm = null;
    
    private ImageView btnBack = null;
    
    @Override
    protected int getContentViewLayoutResId()
    {
        return R.layout.password_reset_pwd_activity;
    }
    
    @Override
    protected void onCreateFindView(Bundle savedInstanceState)
    {
        mEdtNewPassword = (EditText)findViewById( R.id.login_et_new_pwd );
        mEdtNewPasswordConfirm = (EditText)findViewById( R.id.login_et_new_pwd2 );
        btnResetDone = (Button)findViewById( R.id.btn_reset_done );
        btnBack = (ImageView)findViewById( R.id.pwd_back );
        ivIconPwd2 = (ImageView)findViewById(R.id.iv_icon_pwd2);
        ivIconPwd3 = (ImageView)findViewById(R.id.iv_icon_pwd3);
    }
    
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState)
    {
        btnResetDone.setOnClickListener( onClicklitener );
        btnBack.setOnClickListener( onClicklitener );
        ivIconPwd2.setOnClickListener(onClicklitener);
        ivIconPwd3.setOnClickListener(onClicklitener);
    }
    
    @Override
    protected void refreshUI( Object wparam )
    {
    }
    
    @Override
    protected void onCreateInitData( Bundle savedInstanceState )
    {
        passwordManager = PasswordFactory.getPasswordManager();
        userId = getIntent().getExtras().getString( "userId" );
        domains = getIntent().getExtras().getString( "domains" );
        adminId = getIntent().getExtras().getString( "adminId" );
        pdRdmStr = getIntent().getExtras().getString( "pdRdmStr" );
    }
    
    @Override
    protected void handleMessage( Message msg )
    {
        switch (msg.what)
        {
            case MSG_RESET_FAIL:
                // The text shown is whatever string the failing branch put in msg.obj.
                MessageBarUtil.showAppMsg( (String)msg.obj, TipType.error.getValue(), PasswordResetPwdActivity.this );
                break;
            case MSG_RESET_SUCCESS:
                ToastUtil.showToast( PasswordResetPwdActivity.this, getResources().getString( R.string.reset_success ) );
                // The screen closes only after a success, so after any failure the user stays here
                // to correct the input.
                finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onCreateTaskLoadData()
    {
    }
    
    @Override
    protected void onCreateTaskAddView()
    {
    }
    
    private void resetPassword()
    {
        // Every space is removed, not only leading or trailing ones, so "ab c123" is checked and
        // sent as "abc123", which is six characters.
        mNewPassword = mEdtNewPassword.getText().toString().replaceAll( " ", "" );
        mNewPasswordConfirm = mEdtNewPasswordConfirm.getText().toString().replaceAll( " ", "" );
        // The network check runs before any input check, so with no connection no validation
        // message appears.
        if (!NetworkCheckUtil.isNetworkAvailable( PasswordResetPwdActivity.this))
        {
            // connection-failure message code
            Message msg = obtainMessage( MSG_NO_NETWORK, null );
            sendMessage(msg);
            return;
        }
        // Both length bounds are inclusive: 6 and 30 characters pass, while 5 or 31 fall through
        // to the final else.
        if (mNewPassword.length() >= 6 && mNewPassword.length() <= 30)
        {
            // A mismatch is reported before the all-digits rule, so a digits-only pair that
            // differs gets the mismatch text.
            if (!mNewPassword.equals( mNewPasswordConfirm ))
            {
                Message msg = obtainMessage( MSG_RESET_FAIL, "两次输入的密码不一致" );
                sendMessage(msg);
                return;
            }
            else if (isNumeric( mNewPassword ))
            {
                // This branch is reached when both entries match and contain only digits, for
                // example "123456"; "abc123" goes on to the manager.
                Message msg = obtainMessage( MSG_RESET_FAIL, "密码太简单" );
                sendMessage(msg);
                return;
            }
           else
           {
                // Only the new password is sent, not the confirmation, together with the four
                // intent values, and the outcome comes back through the listener.
                passwordManager.resetPassword( mNewPassword, userId, domains, adminId, pdRdmStr,
                        new IResetPasswordListener()
                        {
                            @Override
                            public void onValidateSuccess( BaseResponse response )
                            {
                                // The result is posted as a message rather than touching views
                                // here, so it is handled in handleMessage.
                                Message msg = obtainMessage( MSG_RESET_SUCCESS, null );
                                sendMessage(msg);
                            }
                            
                            @Override
                            public void onValidateFailed( int type, String tip )
                            {
                                // The type and tip from the manager are not used, so the user sees
                                // the same fixed failure text for every failure.
                                Message msg = obtainMessage( MSG_RESET_FAIL, "密码重置失败" );
                                sendMessage(msg);
                            }
                        } );
            }
        }
        else
        {
            Message msg = obtainMessage( MSG_RESET_FAIL, "请输入6-30位新密码" );
            sendMessage(msg);
        }
    }
    
    /*
     * 判断是否为纯数字
     */
    public static boolean isNumeric( String str )
    {
        // The star allows zero digits, so an empty string also matches, but resetPassword calls
        // this only with six or more characters. The pattern is compiled again on every call.
        Pattern pattern = Pattern.compile( "[0-9]*" );
        return pattern.matcher( str ).matches();
    }
    
    /**
     * One instance serves all four views bound in onCreateAddListener and branches on the clicked
     * view's id.
     */
    private OnClickAvoidForceListener onClicklitener = new OnClickAvoidForceListener()
    {
        @Override
        public void onClickAvoidForce(View view)
        {
            switch (view.getId())
            {
                case R.id.btn_reset_done:
                    resetPassword();
                    break;
                case R.id.pwd_back:
                    finish();
                    break;
                case R.id.iv_icon_pwd2:
                    // The field counts as hidden only when its input type equals exactly text plus
                    // the password variation. Any other type, including the visible variation,
                    // takes the else branch and is set back to hidden, so each tap toggles the
                    // field and swaps the icon to match.
                    if(mEdtNewPassword.getInputType()==(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD))//显示密码
                    {
                        mEdtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivIconPwd2.setImageResource(R.drawable.btn_login_show_pwd);
                    }
                    else
                    {
                        mEdtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivIconPwd2.setImageResource(R.drawable.btn_login_hidden_pwd);
                    }
                    // Changing the input type can move the cursor, so it is put back after the
                    // last character.
                    mEdtNewPassword.setSelection(mEdtNewPassword.getText()
                            .toString().length());//设置光标
                    
                    break;
                case R.id.iv_icon_pwd3:
                    // This is the same toggle as above, applied to the confirmation field and its
                    // own icon.
                    if(mEdtNewPasswordConfirm.getInputType()==(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD))//显示密码
                    {
                        mEdtNewPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        ivIconPwd3.setImageResource(R.drawable.btn_login_show_pwd);
                    }
                    else
                    {
                        mEdtNewPasswordConfirm.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        ivIconPwd3.setImageResource(R.drawable.btn_login_hidden_pwd);
                    }
                    mEdtNewPasswordConfirm.setSelection(mEdtNewPasswordConfirm.getText()
                            .toString().length());//设置光标
                    
                    break;
                default:
                    break;
            }
        }
    };
}
