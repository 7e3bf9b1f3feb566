/*
 * Keeps the app's settings in memory and saves them as JSON in two parts: a system part with login
 * details and app-wide settings, stored in a private SharedPreferences file, and a per-user part,
 * stored as a file under BaseConfig.USER_CONFIG_DIR. The single shared instance loads both parts
 * in its constructor and builds fresh default objects when nothing is stored. Every setter first
 * changes the in-memory object and then rewrites that whole part. The stored password goes through
 * AESCoder with a key made from BaseConfig.CURRENT_USER plus the week number of the login time.
 * Account data (UserInfo) lives in its own file and is read or written on each call, never cached.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.service.utils.AESCoder;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.GsonUtils;

import java.io.File;

/**
 * 配置文件
 */
public class ConfigUtil {
    /**
     * Volatile so that a thread reading it outside the lock in getInstance sees a fully built
     * instance, not a half-constructed one.
     */
    private static volatile ConfigUtil sInstance;
    private final static String TAG = "ConfigUtil";

    /**
     * The SharedPreferences file named by SYS_CONFIG_FILE_NAME, which holds the whole system
     * config as one JSON string under a key of that same name.
     */
    private SharedPreferences mPreferences;
    private final static String SYS_CONFIG_FILE_NAME = "sys_config";
    private final static String USER_CONFIG_FILE_NAME = "user_config";
    private final static String USER_INFO = "user_info";
    /**
     * Shared lock for writeSystemConfig and writeUserConfig, so two saves never run at once; it
     * guards only the write, not the changes setters make to the objects beforehand.
     */
    private byte[] synByte = new byte[1];// 写文件的同步锁

    // 一周(毫秒)
    public static final long SETTION_TIME = 1000L * 60 * 60 * 24 * 7;

    /**
     * Both fields are filled by the constructor and are never null afterwards, because the check
     * methods replace a missing stored value with defaults.
     */
    private SystemConfigInfo systemConfigInfo = null;
    private UserConfigInfo userConfigInfo = null;

    /**
     * Loading order matters only in that both parts must be ready before any getter runs;
     * ThinkDriveApplication.CONTEXT must already be set when the first getInstance call arrives.
     */
    private ConfigUtil() {
        mPreferences = ThinkDriveApplication.CONTEXT.getSharedPreferences(SYS_CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        checkSystemConfig();
        checkUserConfig();
    }

    /**
     * 获取ConfigUtil实例
     */
    public static ConfigUtil getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops a second thread that waited on the lock from building another one.
        if (sInstance == null) {
            synchronized(ConfigUtil.class){
                if (sInstance == null) {
                    sInstance = new ConfigUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * 检查系统配置
     */
    private void checkSystemConfig()
    {
        // Loads from storage first and falls back to defaults, so a first run gets a LoginInfo
        // with all fields null and a SystemInfo that asks for the guide page.
        if (systemConfigInfo == null) {
            readSystemConfig();
            if (systemConfigInfo == null) {
                systemConfigInfo = new SystemConfigInfo();
                systemConfigInfo.setLoginInfo(new LoginInfo());
                systemConfigInfo.setSystemInfo(new SystemInfo());
            }
        }
    }

    /**
     * 检查用户配置
     */
    private void checkUserConfig()
    {
        // Same pattern as checkSystemConfig: no stored file, or a read that yields null, gives a
        // UserConfigInfo holding a default UserSetInfo.
        if (userConfigInfo == null) {
            readUserConfig();
            if (userConfigInfo == null) {
                userConfigInfo = new UserConfigInfo();
                userConfigInfo.setUserSetInfo(new UserSetInfo());
            }
        }
    }

    /**
     * 读系统配置
     */
    private void readSystemConfig()
    {
        // An empty default means "nothing saved yet", and the early return leaves the field null
        // so checkSystemConfig builds defaults.
        String configFileInfo = mPreferences.getString(SYS_CONFIG_FILE_NAME, "") ;
        if (TextUtils.isEmpty(configFileInfo)) {
            systemConfigInfo = null;
            return;
        }

        systemConfigInfo = GsonUtils.getInstance().fromJson(configFileInfo, SystemConfigInfo.class);
    }

    /**
     * 写系统配置
     */
    private void writeSystemConfig()
    {
        // Serializes the whole system object, login and system info together, so every setter
        // rewrites all of it even when only one field changed.
        String configFileInfo = GsonUtils.getInstance().toJson(systemConfigInfo);

        synchronized (synByte) {
            try {
                // commit writes synchronously and its boolean result is ignored; exceptions are
                // only logged, so a failed save leaves memory and storage out of step without
                // telling the caller.
                mPreferences.edit().putString(SYS_CONFIG_FILE_NAME, configFileInfo).commit();
            } catch (Exception e) {
                EvtLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * 写用户设置
     */
    private void writeUserConfig()
    {
        // Creates the directory first, because the file save below needs its parent folder to
        // exist.
        File config = new File(BaseConfig.USER_CONFIG_DIR) ;
        if (!config.exists()) {
            config.mkdirs();
        }

        String configFileInfo = GsonUtils.getInstance().toJson(userConfigInfo);

        synchronized (synByte) {
            try {
                FileUtil.saveFileToSDCard(BaseConfig.USER_CONFIG_DIR, USER_CONFIG_FILE_NAME, configFileInfo);
            } catch (Exception e) {
                EvtLog.e(TAG, e.toString());
            }
        }
    }

    /**
     * 读用户配置
     */
    private void readUserConfig()
    {
        // A missing file sets the field to null so checkUserConfig builds defaults instead of
        // trying to parse nothing.
        File userTypeFile = new File(BaseConfig.USER_CONFIG_DIR, USER_CONFIG_FILE_NAME);
        if (!userTypeFile.exists()) {
            userConfigInfo = null;
            return;
        }

        String configFileInfo = FileUtil.readFileFromSDCard(BaseConfig.USER_CONFIG_DIR, USER_CONFIG_FILE_NAME);

        // Parses with the raw Gson object from GsonUtils, while readSystemConfig uses the
        // GsonUtils wrapper method.
        userConfigInfo = GsonUtils.getInstance().getGson().fromJson(configFileInfo, UserConfigInfo.class);
    }

    /**
     * 写用户帐号信息
     * @param _user
     */
    public void writeUserInfo(UserInfo _user) {
        // Account data has its own folder and file name, separate from the user settings, and it
        // is not saved under the synByte lock.
        File config = new File(BaseConfig.USER_INFO_MESSAGE) ;
        if(!config.exists())
        {
            config.mkdirs();
        }
        String userInfo = GsonUtils.getInstance().toJson(_user);
        try {
            FileUtil.saveFileToSDCard(BaseConfig.USER_INFO_MESSAGE, USER_INFO, userInfo);
        } catch (Exception e) {
            EvtLog.e(TAG, e.toString());
        }
    }

    /**
     * 读取用户帐号信息
     */
    public UserInfo readUserInfo() {
        // Returns null when no account has been written yet; callers must handle that case.
        File userInfFile = new File(BaseConfig.USER_INFO_MESSAGE, USER_INFO);
        if(!userInfFile.exists()){
            return null;
        }

        String userInfoData = FileUtil.readFileFromSDCard(BaseConfig.USER_INFO_MESSAGE, USER_INFO);
        // Nothing is cached: every call reads and parses the file again.
        return GsonUtils.getInstance().getGson().fromJson(userInfoData, UserInfo.class);
    }

    /**
     * 清除登录信息
     */
    public void clearLogininfo()
    {
        // Blanks the saved login but keeps lastLoginUser, lastOriginPassword, isRmbPassword and
        // realEmail as they were.
        LoginInfo loginInfo = systemConfigInfo.getLoginInfo();
        loginInfo.lastLoginTime = "";
        loginInfo.password = "";
        loginInfo.username = "";

        writeSystemConfig();
    }

    /**
     * 清除用户配置信息
     */
    public void clearUserConfigInfo()
    {
        // Drops only the shared reference, so the next getInstance builds a new object and reloads
        // both parts from storage; callers still holding the old instance keep its in-memory data.
        sInstance = null;
    }

    /**
     * 获取用户配置信息
     */
    public UserConfigInfo getUserConfigInfo()
    {
        return userConfigInfo;
    }

    /**
     * 获取用户ID
     */
    public String getUserName() {
        return systemConfigInfo.getLoginInfo().getUsername();
    }

    /**
     * 写用户ID
     */
    public void setUserName(String username) {
        systemConfigInfo.getLoginInfo().setUsername(username);
        writeSystemConfig();
    }

    /**
     * 获取用户登录密码
     */
    public String getPassword() {
        // Reads the encrypted password and the login time saved with it, because the decryption
        // key depends on that time.
        String result = systemConfigInfo.getLoginInfo().getPassword();
        String lastLoginTime = systemConfigInfo.getLoginInfo().getLastLoginTime();
        // Null or empty means no password is stored, and that value is returned unchanged without
        // trying to decrypt.
        if (TextUtils.isEmpty(result)) {
            return result;
        }
        // With no saved login time the week number is 0, so the key becomes CURRENT_USER followed
        // by "0".
        long _check_time = 0 ;
        if (!(lastLoginTime == null || lastLoginTime.length() <= 0)) {
            _check_time = DateUtil.getDefaultDateByParse(lastLoginTime).getTime();
        }
        try {
            // The key suffix is whole weeks since the epoch: SETTION_TIME is 604,800,000 ms, so a
            // login time of 1,300,000,000 ms gives 1,300,000,000 / 604,800,000 = 2 and the key
            // ends in "2".
            String _check = BaseConfig.CURRENT_USER + ((int) (_check_time / SETTION_TIME));
            // Must use the same key setPassword built; it does as long as the stored login time
            // falls in the week in which the password was saved.
            result = AESCoder.decrypt(_check, result);

            // A decrypted value with anything other than ASCII letters and digits, for example
            // "ab#1", is treated as a bad decryption and null is returned.
            if (!result.matches("^[\\da-zA-Z]*$")) {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     *设置用户登录密码
     */
    public void setPassword(String password) {
        // Only non-empty passwords are encrypted; null or "" is saved as is, and getPassword hands
        // such values back without decrypting.
        if (password != null && password.length() > 0) {
            try {
                // Uses the current time's week, and the lines below save the current time as
                // lastLoginTime so getPassword can rebuild a key from it.
                String _check = BaseConfig.CURRENT_USER + ((int) (DateUtil.getDate().getTime() / SETTION_TIME));
                password = AESCoder.encrypt(_check, password);
            } catch (Exception e) {
            }
        }
        // Password and login time are set together before one write, so both reach storage in the
        // same save.
        systemConfigInfo.getLoginInfo().setPassword(password);
        String currentTime = DateUtil.getSystemDateTimeString();
        systemConfigInfo.getLoginInfo().setLastLoginTime(currentTime);

        writeSystemConfig();
    }

    /**
     * 获取最近登录时间
     */
    public String getLastLoginTime() {
        return systemConfigInfo.getLoginInfo().getLastLoginTime();
    }

    /**
     * 设置登录时间
     */
    public void setLastLoginTime(String lastLoginTime) {
        // Changing this value alone, without setting the password again, changes the week number
        // getPassword uses to build its key.
        systemConfigInfo.getLoginInfo().setLastLoginTime(lastLoginTime);
        writeSystemConfig();
    }

    /**
     * 获取最近登录账号
     */
    public String getLastLoginUser() {
        return systemConfigInfo.getLoginInfo().getLastLoginUser();
    }

    /**
     * 设置最近登录的账号
     */
    public void setLastLoginUser(String lastLoginUser) {
        systemConfigInfo.getLoginInfo().setLastLoginUser(lastLoginUser);
        writeSystemConfig();
    }

    /**
     * 获取最近登录的未加密密码
     */
    public String getLastOriginPassword() {
        // Returns the value exactly as stored; unlike getPassword, nothing is decrypted here.
        return systemConfigInfo.getLoginInfo().getLastOriginPassword();
    }

    /**
     * 获取真实的email址
     */
    public String getRealEmail() {
        return systemConfigInfo.getLoginInfo().getRealEmail();
    }

    /**
     * 设置真实的email址
     */
    public void setRealEmail(String realEmail) {
        systemConfigInfo.getLoginInfo().setRealEmail(realEmail);
        writeSystemConfig();
    }

    /**
     * 设置最近登录的未加密密码
     */
    public void setLastOriginPassword(String lastOriginPassword) {
        // Saved to storage without encryption, next to the encrypted password.
        systemConfigInfo.getLoginInfo().setLastOriginPassword(lastOriginPassword);
        writeSystemConfig();
    }

    /**
     * 获取是否记住密码
     */
    public boolean getIsRmbPassword() {
        return systemConfigInfo.getLoginInfo().isRmbPassword();
    }

    /**
     * 设置是否记住密码
     */
    public void setIsRmbPassword(boolean isRmbPassword) {
        systemConfigInfo.getLoginInfo().setRmbPassword(isRmbPassword);
        writeSystemConfig();
    }

    /**
     * 获取最新的数据库版本号
     */
    public int getLatestVersionNo() {
        // Returns -1, the UserConfigInfo field default, until a version has been saved.
        return userConfigInfo.getLatestDbVersion();
    }

    /**
     * 保存当前使用最新的数据库版本号
     * @param latestDbVersion
     */
    public void setLatestVersionNo(int latestDbVersion) {
        // Like every user-setting setter, writes the whole user config file, not just this field.
        userConfigInfo.setLatestDbVersion(latestDbVersion);
        writeUserConfig();
    }

    /**
     * 是否需要显示引导页
     */
    public boolean isNeedGuide() {
        // True on a fresh install, because SystemInfo starts with isNeedShowGuide set to true.
        return systemConfigInfo.getSystemInfo().isNeedShowGuide();
    }

    /**
     * 设置是否需要显示引导页
     * @param isNeedGuide
     */
    public void setNeedGuide(boolean isNeedGuide) {
        systemConfigInfo.getSystemInfo().setNeedShowGuide(isNeedGuide);
        writeSystemConfig();
    }

    /**
     * 获取服务地址
     */
    public String getServiceAddr() {
        return systemConfigInfo.getSystemInfo().getServiceAddr();
    }

    /**
     * 设置服务地址
     */
    public void setServiceAddr(String serviceAddr) {
        // Stored with the system part, not the user part, so it lives in SharedPreferences.
        systemConfigInfo.getSystemInfo().setServiceAddr(serviceAddr);
        writeSystemConfig();
    }

    /**
     * 获取群组空间最近更新时间
     */
    public String getLatestGroupDiskUpdateTime()
    {
        return userConfigInfo.getLatestGroupDiskUpdateTime();
    }

    /**
     * 设置群组空间最近更新时间
     */
    public void setLatestGroupDiskUpdateTime(String latestTime)
    {
        // The update-time values are plain strings, stored and returned without parsing.
        userConfigInfo.setLatestGroupDiskUpdateTime(latestTime);
        writeUserConfig();
    }

    /**
     * 获取公司空间最近更新时间
     */
    public String getLatestEnterpriseDiskUpdateTime()
    {
        return userConfigInfo.getLatestEnterpriseDiskUpdateTime();
    }

    /**
     * 设置公司空间最近更新时间
     */
    public void setLatestEnterpriseDiskUpdateTime(String latestTime)
    {
        userConfigInfo.setLatestEnterpriseDiskUpdateTime(latestTime);
        writeUserConfig();
    }

    /**
     * 获取权限最近更新时间
     */
    public String getLasestEntPermissionUpdateTime()
    {
        return userConfigInfo.getLasestEntPermissionUpdateTime();
    }

    /**
     * 设置权限最近更新时间
     */
    public void setLasestEntPermissionUpdateTime(String updateTime)
    {
        userConfigInfo.setLasestEntPermissionUpdateTime(updateTime);
        writeUserConfig();
    }

    /**
     * 获取个人空间最近更新时间
     */
    public String getLatestUserDiskUpdateTime()
    {
        return userConfigInfo.getLatestUserDiskUpdateTime();
    }

    /**
     * 记录个人空间最近更新时间
     */
    public void setLatestUserDiskUpdateTime(String latestTime)
    {
        userConfigInfo.setLatestUserDiskUpdateTime(latestTime);
        writeUserConfig();
    }

    /**
     * 获得个人空间根节点文件id
     */
    public String getUserDiskRootFileId()
    {
        return userConfigInfo.getUserDiskRootFileId();
    }

    /**
     * 设置个人空间根节点文件id
     */
    public void setUserDiskRootFileId(String userDiskRootFileId)
    {
        // Saved in the per-user file alongside the disk update times.
        userConfigInfo.setUserDiskRootFileId(userDiskRootFileId);
        writeUserConfig();
    }

    /**
     * 获取最近同步时间
     */
    public String getLastSyncTime()
    {
        // The user-setting getters and setters below reach through to UserSetInfo, which the check
        // methods guarantee exists after defaults are built.
        return userConfigInfo.getUserSetInfo().getLastSyncTime() ;
    }

    /**
     * 设置最近同步时间
     */
    public void setLastSyncTime(String lastTime)
    {
        userConfigInfo.getUserSetInfo().setLastSyncTime(lastTime);
        writeUserConfig();
    }

    /**
     * 获取整图标志
     */
    public boolean getIntegralImgFlag() {
        return userConfigInfo.getUserSetInfo().isIntegralImg() ;
    }

    /**
     * 设置整图标志
     * @param integralImg
     */
    public void setIntegralImgFlag(boolean integralImg) {
        // Each flag change triggers a full rewrite of the user config file.
        userConfigInfo.getUserSetInfo().setIntegralImg(integralImg);
        writeUserConfig();
    }

    /**
     * 获取SSL传输开关
     */
    public boolean getUseSSLTransferFlag() {
        return userConfigInfo.getUserSetInfo().isUseSSLTransfer() ;
    }

    /**
     * 设置SSL传输开关
     * @param useSSLTransfer
     */
    public void setUseSSLTransferFlag(boolean useSSLTransfer) {
        userConfigInfo.getUserSetInfo().setUseSSLTransfer(useSSLTransfer);
        writeUserConfig();
    }

    /**
     * 获取网盘目录列表信息排序方式
     */
    public int getDiskOrderFlag() {
        return userConfigInfo.getUserSetInfo().getDiskOrderFlag() ;
    }

    /**
     * 设置网盘目录列表信息排序方式
     * @param diskOrderFlag
     */
    public void setDiskOrderFlag(int diskOrderFlag) {
        // The int is stored as is with no range check; 0 is the default when nothing was saved.
        userConfigInfo.getUserSetInfo().setDiskOrderFlag(diskOrderFlag);
        writeUserConfig();
    }

    /**
     * 获取Wifi状态传输开关
     */
    public boolean getUploadInWifiFlag() {
        return userConfigInfo.getUserSetInfo().isUploadInWifi() ;
    }

    /**
     * 设置Wifi状态传输开关
     * @param uploadInWifi
     */
    public void setUploadInWifiFlag(boolean uploadInWifi) {
        // Defaults to true in UserSetInfo, so it reads true until the user turns it off.
        userConfigInfo.getUserSetInfo().setUploadInWifi(uploadInWifi);
        writeUserConfig();
    }

    /**
     * 获取照片wifi设置
     */
    public boolean getUploadPhotoInWifi()
    {
        return userConfigInfo.getUserSetInfo().isUploadPhotoInWifi();
    }

    /**
     * 获取照片备份设置
     */
    public boolean getIsOpenPhotoBackup()
    {
        // Defaults to false, the only off-by-default flag besides the SSL switch.
        return userConfigInfo.getUserSetInfo().isOpenBackup();
    }

    /**
     * 获取最近备份照片日期
     */
    public String getLastBackupTime()
    {
        return userConfigInfo.getUserSetInfo().getLastBackupTime();
    }

    /**
     * 设置最近备份照片日期
     * @param lastBackupTime
     */
    public void setLastBackupTime(String lastBackupTime)
    {
        userConfigInfo.getUserSetInfo().setLastBackupTime(lastBackupTime);
        writeUserConfig();
    }

    /**
     * 获取最近备份的照片路径
     */
    public String getLastBackupPhotoPath()
    {
        return userConfigInfo.getUserSetInfo().getLastBackupPhotoPath();
    }

    /**
     * 设置最近备份的照片路径
     * @param lastBackupPhotoPath
     */
    public void setLastBackupPhotoPath(String lastBackupPhotoPath)
    {
        userConfigInfo.getUserSetInfo().setLastBackupPhotoPath(lastBackupPhotoPath);
        writeUserConfig();
    }

    /**
     * 设置照片备份开关
     * @param isOn
     */
    public void setIsOpenPhotoBackup(boolean isOn)
    {
        // Saved straight away; the folder list and last-backup values are kept separately and left
        // unchanged.
        userConfigInfo.getUserSetInfo().setOpenBackup(isOn);
        writeUserConfig();
    }

    /**
     * 设置照片wifi
     * @param isOn
     */
    public void setUploadPhotoInWifi(boolean isOn)
    {
        userConfigInfo.getUserSetInfo().setUploadPhotoInWifi(isOn);
        writeUserConfig();
    }

    /**
     * 获取日历及通讯录网络自动更新设置
     */
    public boolean getUploadInAuTo(){
        return userConfigInfo.getUserSetInfo().isUploadInAuTo();
    };

    /**
     * 设置日历及通讯录网络自动更新
     */
    public void setUploadInAuTo(boolean isOn)
    {
        userConfigInfo.getUserSetInfo().setUploadInAuTo(isOn);
        writeUserConfig();
    }

    /**
     * 获取选择备份的照片文件夹列表
     */
    public String getPhotoFolderList()
    {
        // The folder list is one string, stored and returned as given with no splitting.
        return userConfigInfo.getUserSetInfo().getPhotoFolderList();
    }

    /**
     * 设置选择备份的照片文件夹列表
     */
    public void setPhotofolderList(String folderList)
    {
        userConfigInfo.getUserSetInfo().setPhotoFolderList(folderList);
        writeUserConfig();
    }

    /** 系统信息 */
    public static class SystemInfo
    {
        /**
         * Field defaults are what a first run sees, since checkSystemConfig builds a new
         * SystemInfo when nothing is stored.
         */
        private boolean isNeedShowGuide = true;     //是否需要显示引导界面
        private String serviceAddr = null;          //服务地址

        /**
         * 是否需要显示引导界面
         */
        public boolean isNeedShowGuide() {
            return isNeedShowGuide;
        }

        /**
         * 设置是否需要显示引导界面
         */
        public void setNeedShowGuide(boolean isNeedShowGuide) {
            this.isNeedShowGuide = isNeedShowGuide;
        }

        /**
         * 获取服务地址
         */
        public String getServiceAddr() {
            return serviceAddr;
        }

        /**
         * 设置服务地址
         */
        public void setServiceAddr(String serviceAddr) {
            this.serviceAddr = serviceAddr;
        }
    }

    /**
     * 系统配置信息
     */
    public class SystemConfigInfo
    {
        /**
         * Holds both system parts so one JSON string covers them; either can be null if the stored
         * JSON lacks it.
         */
        private LoginInfo loginInfo = null;
        private SystemInfo systemInfo = null;

         /** 获取登录信息 */
        public LoginInfo getLoginInfo() {
            return loginInfo;
        }

        /** 设置登录信息 */
        public void setLoginInfo(LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        /** 获取系统信息 */
        public SystemInfo getSystemInfo() {
            return systemInfo;
        }

        /** 设置系统信息 */
        public void setSystemInfo(SystemInfo  systemInfo) {
            this.systemInfo = systemInfo;
        }
    }

    /**
     * 用户配置信息
     */
    public class UserConfigInfo
    {
        private UserSetInfo userSetInfo = null;
        /**
         * -1 is what getLatestVersionNo returns before any version has been saved.
         */
        private int latestDbVersion = -1;                    //最新的数据库版本号
        private String latestGroupDiskUpdateTime = null;     //群组空间最新更新时间
        private String latestEnterpriseDiskUpdateTime = null;//公司空间最新更新时间
        private String latestUserDiskUpdateTime = null;      //个人空间最近更新时间
        private String lasestEntPermissionUpdateTime = null; //权限最近更新时间
        private String userDiskRootFileId = null;             //个人空间根节点id

        public UserSetInfo getUserSetInfo() {
            return userSetInfo;
        }

        public void setUserSetInfo(UserSetInfo userSetInfo) {
            this.userSetInfo = userSetInfo;
        }

        public int getLatestDbVersion() {
            return latestDbVersion;
        }

        public void setLatestDbVersion(int latestDbVersion) {
            this.latestDbVersion = latestDbVersion;
        }

        public String getLatestGroupDiskUpdateTime() {
            return latestGroupDiskUpdateTime;
        }

        public void setLatestGroupDiskUpdateTime(String latestGroupDiskUpdateTime) {
            this.latestGroupDiskUpdateTime = latestGroupDiskUpdateTime;
        }

        public String getLatestEnterpriseDiskUpdateTime() {
            return latestEnterpriseDiskUpdateTime;
        }

        public void setLatestEnterpriseDiskUpdateTime(String latestEnterpriseDiskUpdateTime) {
            this.latestEnterpriseDiskUpdateTime = latestEnterpriseDiskUpdateTime;
        }

        public String getLasestEntPermissionUpdateTime() {
            return lasestEntPermissionUpdateTime;
        }

        public void setLasestEntPermissionUpdateTime(String lasestEntPermissionUpdateTime) {
            this.lasestEntPermissionUpdateTime = lasestEntPermissionUpdateTime;
        }

        public String getLatestUserDiskUpdateTime() {
            return latestUserDiskUpdateTime;
        }

        public void setLatestUserDiskUpdateTime(String latestUserDiskUpdateTime) {
            this.latestUserDiskUpdateTime = latestUserDiskUpdateTime;
        }

        public String getUserDiskRootFileId() {
            return userDiskRootFileId;
        }

        public void setUserDiskRootFileId(String userDiskRootFileId) {
            this.userDiskRootFileId = userDiskRootFileId;
        }
    }



	/**
	 * 登入信息
	 */
    public class LoginInfo
    {
        private String username = null;
        /**
         * Holds the value from setPassword, which is encrypted whenever it is non-empty.
         */
        private String password = null; //保存时为加密后的密码
        private String lastLoginTime = null;
        private String lastLoginUser = null;
        /**
         * Not encrypted, unlike password.
         */
        private String lastOriginPassword = null; //最近成功登录的未加密密码
        private boolean isRmbPassword = false;    //是否记住密码
        private String realEmail = null;

        /** 获取用户名 */
        public String getUsername() {
            return username;
        }

        /** 设置用户名 */
        public void setUsername(String username) {
            this.username = username;
        }

        /** 获取登录密码 */
        public String getPassword() {
            return password;
        }

        /** 设置登录密码 */
        public void setPassword(String password) {
            this.password = password;
        }

        /** 获取最近登录时间 */
        public String getLastLoginTime() {
            return lastLoginTime;
        }

        /** 设置最近登录时间 */
        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }

        /** 获取最近登录用户名 */
        public String getLastLoginUser() {
            return lastLoginUser;
        }

        /** 设置最近登录用户名 */
        public void setLastLoginUser(String lastLoginUser) {
            this.lastLoginUser = lastLoginUser;
        }

        /** 获取最近登录的未加密密码 */
        public String getLastOriginPassword() {
            return lastOriginPassword;
        }

        /** 设置最近登录的未加密密码 */
        public void setLastOriginPassword(String lastOriginPassword) {
            this.lastOriginPassword = lastOriginPassword;
        }

        /** 是否记住密码 */
        public boolean isRmbPassword() {
            return isRmbPassword;
        }

        /** 设置是否记住密码 */
        public void setRmbPassword(boolean isRmbPassword) {
            this.isRmbPassword = isRmbPassword;
        }

        /** 返回真实的email址 */
        public String getRealEmail() {
            return realEmail;
        }

        /** 设置真实的email址 */
        public void setRealEmail(String realEmail) {
            this.realEmail = realEmail;
        }
    }

	/**
	 * 用户设置
	 */
    public class UserSetInfo
    {
        /**
         * Default values here apply both to a first run and to any field missing from the stored
         * JSON the parser fills in.
         */
        private String lastSyncTime = null ;
        private String lastBackupTime = null;           //最近备份日期
        private String lastBackupPhotoPath = null;      //最近备份的照片路径
        /**
         * Both upload flags and this one start true, so a new user has them on.
         */
        private boolean integralImg = true ;            //整图
        private boolean uploadInWifi = true;            //wifi状态
        private boolean uploadInAuTo = true;            //日历及通讯录网络自动更新
        private boolean uploadPhotoInWifi = true;          //照片Wifi
        private boolean isOpenBackup = false;            //是否打开了照片备份
        private String photoFolderList = null;           //选择备份的文件夹列表
        private boolean isUseSSLTransfer = false;     //SSL传输开关
        private int diskOrderFlag = 0;                //网盘文件列表排序方式

        /** 获取备份照片列表 */
        public String getPhotoFolderList() {
        	return photoFolderList;
        }

        /** 设置备份照片列表 */
        public void setPhotoFolderList(String photoFolderList) {
        	this.photoFolderList = photoFolderList;
        }

        /** 获取最近备份照片日期 */
        public String getLastBackupTime() {
            return lastBackupTime;
        }

        /** 设置最近备份照片日期 */
        public void setLastBackupTime(String lastBackupTime) {
            this.lastBackupTime = lastBackupTime;
        }

        /** 获取最近备份的照片路径 */
        public String getLastBackupPhotoPath() {
            return lastBackupPhotoPath;
        }

        /** 设置最近备份的照片路径 */
        public void setLastBackupPhotoPath(String lastBackupPhotoPath) {
            this.lastBackupPhotoPath = lastBackupPhotoPath;
        }

        /** 获取是否打开备份照片功能 */
        public boolean isOpenBackup() {
            return isOpenBackup;
        }

        /** 设置是否打开备份照片功能 */
        public void setOpenBackup(boolean isOpenBackup) {
            this.isOpenBackup = isOpenBackup;
        }

        /** 获取照片Wifi */
        public boolean isUploadPhotoInWifi()
        {
            return uploadPhotoInWifi;
        }

        /** 设置照片Wifi */
        public void setUploadPhotoInWifi(boolean uploadPhotoInWifi)
        {
            this.uploadPhotoInWifi = uploadPhotoInWifi;
        }

		 /** 获取是否自动更新 */
        public boolean isUploadInAuTo(){
        	return uploadInAuTo;
        }

		/** 设置自动更新 */
        public void setUploadInAuTo(boolean uploadInAuTo) {
        	this.uploadInAuTo=uploadInAuTo;
	    }

		/** 获取同步标记 */
        public String getLastSyncTime()
        {
            return lastSyncTime;
        }

        /** 设置同步标记 */
        public void setLastSyncTime(String lastSyncTime)
        {
            this.lastSyncTime = lastSyncTime;
        }

        /** 获取整图标记 */
        public boolean isIntegralImg()
        {
            return integralImg;
        }

        /** 设置整图标记 */
        public void setIntegralImg(boolean integralImg)
        {
            this.integralImg = integralImg;
        }

        /** 获取WIFI传输标记 */
        public boolean isUploadInWifi()
        {
            return uploadInWifi;
        }

        /** 设置WIFI传输标记 */
        public void setUploadInWifi(boolean uploadInWifi)
        {
            this.uploadInWifi = uploadInWifi;
        }

        /** 获取SSL传输标记 */
        public boolean isUseSSLTransfer() {
            return isUseSSLTransfer;
        }

        /** 设置SSL传输标记 */
        public void setUseSSLTransfer(boolean isUseSSLTransfer) {
            this.isUseSSLTransfer = isUseSSLTransfer;
        }

		/**获取目录列表信息排序方式 */
        public int getDiskOrderFlag() {
            // Returned exactly as setDiskOrderFlag stored it; 0 by default.
            return diskOrderFlag;
        }

		/**设置目录列表信息排序方式 */
        public void setDiskOrderFlag(int diskOrderFlag) {
            this.diskOrderFlag = diskOrderFlag;
        }
    }
}
