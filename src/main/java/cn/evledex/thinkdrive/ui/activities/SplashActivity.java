/*
 * Chooses where the app goes at startup: guide, login, gesture check, holiday skin or main page.
 * onCreateTaskLoadData checks storage, network, the guide flag, saved credentials and the last
 * login time. It then either posts a message delayed so that about one second has passed since the
 * checks began, or logs in through the user manager. handleMessage turns each message into a jump
 * to the login or main page, a toast or an error bar. A stored gesture password routes through
 * GestureLoginActivity, whose result comes back in onActivityResult. The gesture cache is created
 * lazily and shared by getGesturePwd and clearCacheData.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.base.ThinkDriveService;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.HolidaySkinBean;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.utils.AccountUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.utils.ImageLoader;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;

import com.galdalix.skydrive.R;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import gesture.CacheHelper;
import gesture.GestureConstant;
import gesture.GestureLoginActivity;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * 
 * 欢迎页
 * 
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    private static final int MSG_REDIRECT_TO_LOGIN = 101;

    private static final int MSG_REDIRECT_TO_MAIN = 102;
    
    /**
     * Shows an error bar without leaving the splash.
     */
    private static final int MSG_PASSWORD_ERROR = 104;

    /**
     * 超时，需要重新登录
     */
    private static final int MSG_LOGIN_TIMEOUT = 105;
    // 一周未登录本应用
    private static final long SEVEN_DAYS = 7L * 24 * 60 * 60 * 1000;
    /**
     * Passed to startActivityForResult for GestureLoginActivity and matched again in
     * onActivityResult.
     */
    private  final int REQUEST_CODE_GESTURE_LOGIN = 16;
    /**
     * Gesture cache, created on first use by getGesturePwd or clearCacheData.
     */
    private CacheHelper aCache;
    
    /** 查找视图 */
    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        EvtLog.i(TAG, "启动activity");
        // 隐藏掉提示框
        setHideProgressDialog(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // JPush is told of each resume and pause so it can follow this activity's lifecycle.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    /** 加载数据 */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // 清空用户配置信息
        ConfigUtil.getInstance().clearUserConfigInfo();
    }

    /** 任务执行前加载视图 */
    @Override
    protected void onCreateTaskAddView() {

    }

    /** 检查环境并决定跳转的页面 */
    @Override
    protected void onCreateTaskLoadData() {
        MobclickAgent.onEvent(this, "EVENT_StartUp");
        // Start time of the checks. getDelayTime subtracts the elapsed time from one second, so
        // each delayed redirect lands about one second after this point.
        long start = System.currentTimeMillis();
        // 检查SD卡是否可用
        boolean isSdCardAvailable = FileUtil.isSDCardAvailable();
        // Without storage nothing else runs: no service start and no redirect, only the
        // MSG_NO_SDCARD message.
        if (!isSdCardAvailable) {
            // SD卡不可用
            Message message = obtainMessage(MSG_NO_SDCARD, null);
            sendMessage(message);
            return;
        }     
        // 网络连接不可用，则提示
        if (!NetworkCheckUtil.isNetworkAvailable(this)) {
            // The no-network notice does not stop the flow. The later steps still run, and the
            // offline case is handled near the end.
            Message message = obtainMessage(MSG_NO_NETWORK, null);
            sendMessage(message);
        }
        String userName = ConfigUtil.getInstance().getUserName();
        String password = ConfigUtil.getInstance().getPassword();
        // 启动thinkdrive服务
        Intent intent = new Intent(this, ThinkDriveService.class);
        // The service is started before the guide check, so it runs even when the guide page is
        // shown.
        startService(intent);
        // 是否需要添加引导页
        boolean isShowNavigatePage = MetaDataUtil.isShowNavigatePage(this);
        // The guide page needs both the metadata flag and the user config. The splash then
        // finishes at once, with no delay.
        if (isShowNavigatePage && ConfigUtil.getInstance().isNeedGuide()) {
            Intent navigateIntent = new Intent(this, NavigateActivity.class);
            startActivity(navigateIntent);
            finish();
            overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
            return;
        }
        // Looked up before the credential checks; a missing local record also sends the user to
        // login.
        UserInfo userInfo = UserFactory.getUserManager().findUserInfoByAccount(userName);
        // 用户名和密码为空，则跳转登录
        if (userName == null || password == null || "".equals(userName) || "".equals(password) || null ==userInfo) {
            // A null or empty name or password, or no local record, goes to login after the rest
            // of the one-second delay.
            Message message = obtainMessage(MSG_REDIRECT_TO_LOGIN, null);
            sendMessage(message, getDelayTime(start));
            return;
        }
        // 最后一次成功登录的时间超过一周，需要重新登录
        String lastLoginTime = ConfigUtil.getInstance().getLastLoginTime();
        // A missing or empty saved time becomes 0, which counts as more than seven days ago, so
        // such users must log in again.
        long loginTimeMS = lastLoginTime != null && lastLoginTime.length() > 0
                ? DateUtil.getDefaultDateByParse(lastLoginTime).getTime() : 0L;
        // Example: a last login eight days ago gives 691,200,000 ms. That is above SEVEN_DAYS
        // (604,800,000 ms), so the timeout path runs.
        if (System.currentTimeMillis() - loginTimeMS > SEVEN_DAYS) {
            // The message is posted before the password is cleared. After the delay the handler
            // shows the timeout toast and opens the login page.
            Message message = obtainMessage(MSG_LOGIN_TIMEOUT, null);
            sendMessage(message, getDelayTime(start));
            //超时，将密码置空，但是依然把用户名存下来
            ConfigUtil.getInstance().setPassword("");
            // After the password is cleared, the last login time is reset to now; the user name is
            // kept.
            ConfigUtil.getInstance().setLastLoginTime(DateUtil.getSystemDateTimeString());
            return;
        }
        // 检查文件，并修正文件状态
        FileTransferFactory.getFileTransferManager().correctionTransfer();
        // 修正正在移动或者拷贝的任务
        RemoteFileFactory.getRemoteFileManager().correctionFile();
        // userInfo is already non-null here. Offline users go to the main page with their local
        // record, and online users log in with the saved credentials.
        if (!NetworkCheckUtil.isNetworkAvailable(this)&&(null!=userInfo)) {
            Message message = obtainMessage(MSG_REDIRECT_TO_MAIN, userInfo);
            sendMessage(message, getDelayTime(start));
        } else {
            login(userName, password, userInfo);
        }

    }

    /**
     * 处理msg
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        // Holiday skin. HolidayActivity starts when now lies strictly between the start and end
        // dates and either the memory-cached bitmap exists or a bitmap can be read from file.
        // This branch does not finish the splash.
        case Constant.CHECK_VALUE_NOUPDATE:
            // 节日皮肤
            String str = UserMessageManager.getInstance().getHolidayJson();
            if(!TextUtils.isEmpty(str)){
                Gson g = new Gson();
               // The JSON must parse to a HolidaySkinBean whose var is non-null, because its start
               // and end dates are read from it directly.
               HolidaySkinBean h =  g.fromJson(str, HolidaySkinBean.class);
               long startDate = h.getVar().getStartDate();
               long endDate = h.getVar().getEndDate();
               Date d = new Date();
               long now = d.getTime();
               //能否取到当前背景
               Bitmap b = ImageLoader.getInstance().getBitmapFromMemoryCache("holidaysKin");
               ImageLoader.getInstance();
               Bitmap b1 =  ImageLoader.readImgFromFile();
               if(now>startDate&&now<endDate&&(null!=b||null!=b1)){
                   startActivity(new Intent(this, HolidayActivity.class));
                   EvtLog.e(TAG, "启动holidayactivity");
               }else{
                   normalJump();
               }
            }else{
                normalJump();
            }
          break;
        case Constant.CHECK_VALUE_UPDATEABLE:
        // Both of these results only finish the splash here.
        case Constant.CHECK_VALUE_FORCEUPDATE:
            finish();
            break;
        case MSG_REDIRECT_TO_LOGIN:
            redirectToLoginPage();
            break;
        case MSG_REDIRECT_TO_MAIN:
            // msg.obj carries the UserInfo from the offline branch or from a login callback; on
            // login failure it is the local record.
            UserInfo userInfo = (UserInfo) msg.obj;
            redirectToMainPage(userInfo);
            break;
        case MSG_PASSWORD_ERROR:
            MessageBarUtil.showAppMsg(getString(R.string.password_error), TipType.error.getValue(), this);
            break;
        case MSG_LOGIN_TIMEOUT:
            ToastUtil.showToast(this, R.string.password_timeout);
            redirectToLoginPage();
            break;
        default:
            break;
        }
    }

    private void normalJump() {
       // An empty gesture password goes straight to the main page and finishes. Otherwise the
       // gesture screen opens for a result, and the splash stays until onActivityResult decides.
       if(TextUtils.isEmpty(getGesturePwd())){
           Intent gesPwd = new Intent(this, MainActivity.class);
           startActivity(gesPwd);
           finish();
       }else{
           Intent indent = new Intent(this, GestureLoginActivity.class);
           startActivityForResult(indent,REQUEST_CODE_GESTURE_LOGIN);
       }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(REQUEST_CODE_GESTURE_LOGIN==requestCode){
            // OK opens main. Result GESTURE_LOGIN_FAILED clears the cache and broadcasts logout without finishing.
            // Any other result, including back, finishes the splash.
            if(Activity.RESULT_OK==resultCode){
                Intent indent = new Intent(this, MainActivity.class);
                startActivity(indent);
                EvtLog.e("============", "启动mainactivity");
                finish();
            }else if(GestureConstant.GESTURE_LOGIN_FAILED==resultCode){
                //清掉当前的缓存并注销
                clearCacheData();
            }else{
                finish();
            }
        }
        
    }
    
    private String getGesturePwd(){
        // Created lazily here and in clearCacheData, so either method may run first.
        if(aCache == null){
            aCache = CacheHelper.get(this);
        }
     return  aCache.getAsString(GestureConstant.GESTURE_PASSWORD);
        
    }
    private void clearCacheData() {
        if (aCache == null) {
            aCache = CacheHelper.get(this);
        }
        aCache.clear();
        // The cache is already empty when the logout broadcast is sent.
        sendBroadcast(new Intent("com.thinkdrive.logout"));
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the splash and consumes the key, so the base class never receives it.
        if(keyCode == KeyEvent.KEYCODE_BACK) {   
           finish();
           return true; 
        }  
        return super.onKeyDown(keyCode, event);
    }
    /**
     * 开始登录
     * 
     * @param userName
     * @param password
     * @param localUserInfo 本地登录userinfo
     */
    private void login(String userName, String password, final UserInfo localUserInfo) {
        // Both callbacks post to this activity's handler with zero delay.
        UserFactory.getUserManager().login(this, userName, password, "", new ILoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                EvtLog.d(TAG, "userInfo重新赋值:" + userInfo.getSid());
                // The fresh user info is stored globally before the redirect, so
                // redirectToMainPage can fall back to it.
                GlobleInfo.userInfo = userInfo;
                sendMessage(obtainMessage(MSG_REDIRECT_TO_MAIN, userInfo), 0);
            }

            @Override
            public void onLoginFail(int code, String msg) {
                EvtLog.d(TAG, "userInfo重新赋值111:" + localUserInfo);
                // Only invalid credentials lead to the logout broadcast. Every other failure still
                // opens the main page with the local record.
                if (code == ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode()) {
                    //账号或密码无效时，等待服务初始化完成后发送注销广播
                    while (ThinkDriveService.isInitService == false) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                        }
                    }
                    sendBroadcast(new Intent("com.thinkdrive.logout"));
                } else {
                    sendMessage(obtainMessage(MSG_REDIRECT_TO_MAIN, localUserInfo), 0);
                }
                // The toast uses the application context and is shown for every failure code.
                ToastUtil.showToast(ThinkDriveApplication.CONTEXT, code, msg);
            }
        });
    }

    /**
     * 跳转到登录页面
     */
    private void redirectToLoginPage() {
        Intent intent = new Intent(this, LoginApActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
        finish();
    }

    /**
     * 跳转到主页面
     */
    private void redirectToMainPage(UserInfo userInfo) {
        // Falls back to the global user info only when that info has a session id. Otherwise the
        // given info, possibly null, is passed on.
        if (userInfo == null || userInfo.getSid() == null) {
            if (GlobleInfo.userInfo != null) {
                if (GlobleInfo.userInfo.getSid() != null) {
                    userInfo = GlobleInfo.userInfo;
                }
            }
        }
        AccountUtil.redirectToMainPage(this, userInfo, getBaseHandler());
    }

    /**
     * 获取剩余时间
     * 
     * @param start 起始时间
     * @return 0 - 1000ms
     */
    private long getDelayTime(long start) {
        // Example: 300 ms elapsed gives a delay of 700 ms; 1,200 ms elapsed gives -200, which is
        // clamped to 0.
        long delayTime = 1000L - (System.currentTimeMillis() - start);
        return delayTime >= 0 ? delayTime : 0;
    }

    /**
     * 刷新页面
     */
    @Override
    protected void refreshUI(Object msg) {

    }

    /**
     * 添加监听器
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {

    }

    /**
     * 布局
     */
    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.splash_activity;
    }
    
    /**
     * 解析ip地址
     *@param hostName
     *@return  
     */
    public String[] parseHostGetIPAddress(String hostName) {

        String addressString[];
        long start = System.currentTimeMillis();
        try {
            
            // An unresolvable name throws UnknownHostException, and the method then returns null.
            InetAddress[] ipAddress =  InetAddress.getAllByName(hostName);

            if (null != ipAddress && ipAddress.length > 0) {
             addressString = new String[ipAddress.length];
                for(int i = 0;i<ipAddress.length;i++){
                    addressString[i] = ipAddress[i].getHostAddress();
                    EvtLog.e(TAG, "解析的ip是=="+addressString[i]);
                }
            }else{
                return null;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return null;
        }
        //DNS解析日志
        EvtLog.e(TAG, "总耗时=="+(System.currentTimeMillis()-start));
        EvtLog.e(TAG, "解析的ip个数是=="+addressString.length);
        for(int i=0;i<addressString.length;i++){
            // Stripping digits leaves only separators. A dotted IPv4 address with four parts
            // leaves exactly three dots, while IPv6 text leaves colons and any hex letters.
            String removeInt = addressString[i].replaceAll("\\d", "");
            // The first IPv4 address not starting with "10." is stored in BaseConfig and the whole
            // array is returned. If none qualifies, the array is returned and nothing is stored.
            if(removeInt.length()==3){
                //ipv4
                System.out.println("ipv4");
                //去除10.X.X.X的地址
                if(!addressString[i].startsWith("10.")){
                    BaseConfig.setIPAddress(addressString[i]);
                    return  addressString;
                }
            }else{
                //ipv6
                System.out.println("ipv6");
               
            }
        }
        

        return addressString;
        
    }
}
