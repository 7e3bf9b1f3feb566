/*
 * Handles account login, device registration and user lookup against the drive server, and keeps
 * the logged-in user's record locally. login posts a form-encoded request and turns the JSON reply
 * into a UserInfo. It writes that record to ConfigUtil, then inserts or updates it through
 * userInfoDao before reporting to the ILoginListener; autoLogin replays login with stored
 * credentials. The four device methods post the same DeviceStatusReq shape to one endpoint and
 * differ only in the state code and in how they judge the reply. queryUser looks up a user id by
 * telephone or email and refreshes values cached in UserMessageManager. Results reach callers only
 * through callbacks, and each callback is skipped when its listener is null.
 */
package cn.evledex.thinkdrive.logic.user.manager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.UserInfoDao;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.logic.model.request.DeviceStatusReq;
import cn.evledex.thinkdrive.logic.model.request.QueryUserReq;
import cn.evledex.thinkdrive.logic.model.request.UserLoginReq;
import cn.evledex.thinkdrive.logic.model.response.DeviceStatusRsp;
import cn.evledex.thinkdrive.logic.model.response.QueryUserRsp;
import cn.evledex.thinkdrive.logic.model.response.UserLoginRsp;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.user.interfaces.IQueryUserListener;
import cn.evledex.thinkdrive.logic.user.interfaces.IUserManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.PermissionUtil;
import cn.evledex.thinkdrive.logic.utils.UserMessageManager;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import org.apache.http.entity.ContentType;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.Md5Coder;
import cn.evledex.thinkdrive.service.utils.PackageUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 用户管理类
 * 
 */
public class UserManager implements IUserManager {
	/**
	 * Created lazily by login or findUserInfoByAccount and then cached. Once it is set, later
	 * calls reuse it and do not call BaseConfig.resetDirs again, even for a different account.
	 */
	private UserInfoDao userInfoDao = null;

    /**
     * The parameters are final so the anonymous callback can still read them after the request
     * completes; the outcome is delivered only through loginListener.
     */
    @Override
	public void login(final Context context, final String account,
			final String password, String captcha, final ILoginListener loginListener) {
		// 取域名
		String domain = "";
        if (null != account) {
            int index = account.indexOf("@");
            if (index > 0) {
                index += 1;
                domain = account.substring(index);
            }

        }
        UserLoginReq userLogin = new UserLoginReq();
        userLogin.setUserId(account);
        userLogin.setDomain(domain);
        userLogin.setPassword(password);

        userLogin.setComeFrom(String.valueOf(21));
        userLogin.setReturnType("json");
        userLogin.setCaptcha(captcha);

        // The form body is built by concatenation in this order. comeFrom 21 and deviceType 2 are
        // fixed values, and deviceDesc is sent empty because the next key follows it directly.
        String params = "userId=" + account;
        params += "&password=" + password;
        params += "&domain=" + domain;
        params += "&comeFrom=21";
        // Here deviceId is the raw terminal sign, whereas the device methods below send its
        // upper-case MD5.
        params += "&deviceId=" + PackageUtil.getTerminalSign(context);
        params += "&loginArea=" + PackageUtil.getArea(context);
        params += "&deviceDesc=" + "&deviceOS=android_" + PackageUtil.getSysVersion();
        params += "&deviceType=2";
        params += "&deviceTypeName=android";
        // With an empty captcha, as autoLogin passes, the body ends in validateCode= with no
        // value.
        params += "&validateCode=" + captcha;
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("userId", account);
        paramMap.put("password", password);
        paramMap.put("domain", domain);
        paramMap.put("comeFrom", String.valueOf(21));
        paramMap.put("deviceId", PackageUtil.getTerminalSign(context));
        paramMap.put("loginArea", PackageUtil.getArea(context));
        paramMap.put("deviceOS", "android_" + PackageUtil.getSysVersion());
        paramMap.put("deviceType", "2");
        paramMap.put("deviceTypeName", "android");
        // returnType=json goes in the URL query string, while the other fields travel in the body
        // under the form-urlencoded content type.
        AsyncHttpUtil.SimplePostRequest(ThinkDriveHttpApiUtil
                        .getFullUrl("/drive/userlogin.do")
                        + "?returnType=json", params, UserLoginRsp.class,
                ContentType.APPLICATION_FORM_URLENCODED.toString(),
                new ICustomJsonRequestListener<UserLoginRsp>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(UserLoginRsp rsp) {

                        // A reply without var cannot yield a user record, so it is reported as an
                        // object-null failure and nothing is stored.
                        if (rsp.getVar() == null) {
                            if (null != loginListener) {
                                loginListener
                                        .onLoginFail(
                                                ThinkDriveExceptionCode.objectNullCode
                                                        .getErrorCode(),
                                                "返回的用户信息为空!");
                            }
                            return;
                        }
                        // user and config are read separately and each may be null. A null one
                        // leaves its UserInfo fields at their defaults, while the Android URL and
                        // version are copied in either case.
                        UserLoginRsp.Config userConfig = rsp.getVar().getConfig();
                        UserLoginRsp.User user = rsp.getVar().getUser();

                        final UserInfo userInfo = new UserInfo();

                        userInfo.setAndroidUrl(rsp.getVar().getAndroidUrl());
                        userInfo.setAndroidVersion(rsp.getVar().getAndroidVersion());
                        if (null != user){
                            userInfo.setCorpId(user.getCorpId());
                            userInfo.setCosId(user.getCosId());
                            userInfo.setEmailDomain(user.getEmailDomain());
                            // Quotas and usage arrive as strings. Long.parseLong throws
                            // NumberFormatException on null or non-decimal text, and nothing here
                            // catches it, so for such a reply neither loginListener callback runs.
                            userInfo.setGroupStorageQuota(Long.parseLong(user.getGroupStorageQuota()));
                            userInfo.setHeadPicUrl(null);
                            // Taken from the account argument rather than from the reply;
                            // resetDirs below uses it when the DAO is first opened.
                            userInfo.setLoginAccount(account);
                            userInfo.setPrivateStorageQuota(Long.parseLong(user.getPrivateStorageQuota()));
                            userInfo.setTrueName(user.getTrueName());
                            userInfo.setUsedGroupStorage(Long.parseLong(user.getUsedGroupStorage()));
                            userInfo.setUsedPrivateStorage(Long.parseLong(user.getUsedPrivateStorage()));
                            userInfo.setUserId(user.getUserId());
                            userInfo.setUserType(Integer.parseInt(user.getUserType()));
                            userInfo.setUsn(String.valueOf(user.getUsn()));
                            userInfo.setAdminType(Integer.parseInt(user.getAdminType()));
                            userInfo.setSid(user.getSid());
                            userInfo.setRmKey(user.getRmKey());
                            // The reply's power value is converted by PermissionUtil and stored in
                            // its string form.
                            userInfo.setPermission(String.valueOf(PermissionUtil.getPermissions(user.getPower())));
                        }
                        if(null != userConfig){
                            userInfo.setAddrApiUrl(userConfig.getAddrApiUrl());
                            userInfo.setAddrUrl(userConfig.getAddrUrl());
                            userInfo.setMailUrl(userConfig.getMailUrl());
                            userInfo.setMaxBaseFileSize(Long.parseLong(userConfig.getMaxBaseFileSize()));
                            userInfo.setMaxFastFileSize(Long.parseLong(userConfig.getMaxFastFileSize()));
                            userInfo.setMaxFileNameLen(Integer.parseInt(userConfig.getMaxFileNameLength()));
                            userInfo.setMaxFolderLevel(Integer.parseInt(userConfig.getMaxFolderLevel()));
                            userInfo.setDriveDomain(userConfig.getDriveDomain());
                            userInfo.setRegFileName(userConfig.getRegFileName());
                            userInfo.setPreviewUrl(userConfig.getPreviewUrl());
                        }
                        // resetDirs is called with the login account before
                        // BaseConfig.DATABASE_PATH is read to open the DAO, and only on the first
                        // call.
                        if (null == userInfoDao) {
                            BaseConfig.resetDirs(userInfo.getLoginAccount());
                            userInfoDao = DaoManagerFactory.getDaoManager(
                                    BaseConfig.DATABASE_PATH).getDataHelper(
                                    UserInfoDao.class, UserInfo.class);
                        }

                        // The row stored under this server user id decides between insert and
                        // update below. The config write comes first, so ConfigUtil already holds
                        // the new record even if the database write then fails.
                        UserInfo storeInfo = userInfoDao.findUserInfoByUserId(userInfo.getUserId());
                        // 保存用户信息到配置中
                        ConfigUtil.getInstance().writeUserInfo(userInfo);

                        // 写入数据库
                        if (storeInfo == null) {
                            // A user id with no stored row gets a new row; an insert failure is
                            // reported as dbInsertException.
                            try {
                                userInfoDao.insert(userInfo);
                            } catch (Exception e) {
                                if (null != loginListener) {
                                    loginListener
                                            .onLoginFail(
                                                    ThinkDriveExceptionCode.dbInsertException
                                                            .getErrorCode(),
                                                    "插入用户信息失败!");
                                    // Returning here keeps onLoginSuccess from following the
                                    // failure callback. With a null listener, the code falls
                                    // through to the end and no callback runs.
                                    return;
                                }
                            }
                        } else {
                            try {
                                // When a row already exists, it is passed to update together with
                                // the new record; a failure is reported as dbUpdateException.
                                userInfoDao.update(userInfo, storeInfo);
                            } catch (Exception e) {
                                if (null != loginListener) {
                                    loginListener
                                            .onLoginFail(
                                                    ThinkDriveExceptionCode.dbUpdateException
                                                            .getErrorCode(),
                                                    "更新用户信息失败!");
                                    return;
                                }
                            }
                        }

                        // With a listener present, this is reached only after the insert or update
                        // succeeded, and it hands back the same UserInfo that was written.
                        if (null != loginListener) {
                            loginListener.onLoginSuccess(userInfo);
                        }
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        // Network or server errors from AsyncHttpUtil are passed on with their own
                        // code and message.
                        if (null != loginListener) {
                            loginListener.onLoginFail(errorCode, errorMsg);
                        }
                    }
                });
    }

    @Override
    public void autoLogin(ILoginListener loginListener) {
        // Replays login with the account and password held by ConfigUtil, the application context
        // and an empty captcha, so results follow the same callback paths as a manual login.
        login(ThinkDriveApplication.CONTEXT, ConfigUtil.getInstance()
                .getUserName(), ConfigUtil.getInstance().getPassword(), "", loginListener);
    }

    @Override
	public UserInfo findUserInfoByAccount(String account) {
        // A null or empty account returns null without opening the DAO.
        if (account == null || "".equals(account)) {
            return null;
        }
        // Same lazy DAO setup as in login, keyed by the account argument; if login already opened
        // the DAO, resetDirs is skipped here.
        if (null == userInfoDao) {
            BaseConfig.resetDirs(account);
            userInfoDao = DaoManagerFactory.getDaoManager(
                    BaseConfig.DATABASE_PATH).getDataHelper(
                    UserInfoDao.class, UserInfo.class);
        }
        UserInfo userInfo = userInfoDao.findUserInfoByAccount(account);
        return userInfo;
	}
	
	@Override
	public void registDevice(Context context, String userId,
			final IBaseListener listener) {
		// Registration sends state 0. unRegistDevice, clearDeviceData and checkDeviceStateResult
		// build the same request with state 1, state 2 and a caller-given state.
		DeviceStatusReq req = new DeviceStatusReq();
		req.setUserId(userId);
		// The device id is the upper-case MD5 of the terminal sign, computed the same way in all
		// four device calls.
		req.setDeviceId(Md5Coder.md5Upper(PackageUtil
				.getTerminalSign(context)));
		req.setDeviceName(Build.MODEL);
		req.setDeviceSystem("Android_" + PackageUtil.getSysVersion());
		// Device type 0 and login type 1 are fixed in all four device requests.
		req.setDeviceType("0");
		req.setLoginType("1");
		req.setState("0");

		// 请求接口如下

		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil
				.getFullUrl("/webmail/service/user?func=app:userDeviceManage"),
				req, DeviceStatusRsp.class,
				new ISimpleJsonRequestListener<DeviceStatusRsp>() {

					@Override
					public void onSuccess(DeviceStatusRsp rsp) {
						// Any successful reply is reported as success without reading var, unlike
						// the unregister and clear calls.
						if (null != listener)
							listener.onSuccess(null);

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (null != listener)
							listener.onFailed(errorCode, errorMsg);
					}
				});
	}

	@Override
	public void unRegistDevice(Context context, String userId,
			final IBaseListener listener) {
		DeviceStatusReq req = new DeviceStatusReq();
		req.setUserId(userId);
		req.setDeviceId(Md5Coder.md5Upper(PackageUtil
				.getTerminalSign(context)));
		req.setDeviceName(Build.MODEL);
		req.setDeviceSystem("Android_" + PackageUtil.getSysVersion());
		req.setDeviceType("0");
		req.setLoginType("1");
		// State 1 is sent here, and the check below requires the reply's var to be 1.
		req.setState("1");

		// 请求接口如下

		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil
				.getFullUrl("/webmail/service/user?func=app:userDeviceManage"),
				req, DeviceStatusRsp.class,
				new ISimpleJsonRequestListener<DeviceStatusRsp>() {

					@Override
					public void onSuccess(DeviceStatusRsp rsp) {
						if (null != listener) {
							String var = rsp.getVar();
							// Only a var of exactly "1" counts as success. A null var or any other
							// value, such as "0", is reported with defaultExceptionCode.
							if (null != var && "1".equals(var)) {
								listener.onSuccess(null);
							} else {
								listener.onFailed(
										ThinkDriveExceptionCode.defaultExceptionCode
												.getErrorCode(), "返回参数错误");
							}
						}

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (null != listener)
							listener.onFailed(errorCode, errorMsg);
					}
				});
	}

	@Override
	public void clearDeviceData(Context context, String userId,
			final IBaseListener listener) {
		DeviceStatusReq req = new DeviceStatusReq();
		req.setUserId(userId);
		req.setDeviceId(Md5Coder.md5Upper(PackageUtil
				.getTerminalSign(context)));
		req.setDeviceName(Build.MODEL);
		req.setDeviceSystem("Android_" + PackageUtil.getSysVersion());
		req.setDeviceType("0");
		req.setLoginType("1");
		// State 2 is sent here, and the check below requires the reply's var to be 2.
		req.setState("2");

		// 请求接口如下
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil
				.getFullUrl("/webmail/service/user?func=app:userDeviceManage"),
				req, DeviceStatusRsp.class,
				new ISimpleJsonRequestListener<DeviceStatusRsp>() {

					@Override
					public void onSuccess(DeviceStatusRsp rsp) {
						if (null != listener) {
							String var = rsp.getVar();
							// For example, a var of "1", which is the unregister answer, fails
							// here; only "2" reaches onSuccess.
							if (null != var && "2".equals(var)) {
								listener.onSuccess(null);
							} else {
								listener.onFailed(
										ThinkDriveExceptionCode.defaultExceptionCode
												.getErrorCode(), "返回参数错误");
							}
						}

					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailed(int errorCode, String errorMsg) {
						if (null != listener)
							listener.onFailed(errorCode, errorMsg);
					}
				});
	}

	@Override
	public void checkDeviceStateResult(Context context, String userId,
			String state, final IBaseListener listener) {
		DeviceStatusReq req = new DeviceStatusReq();
		req.setUserId(userId);
		req.setDeviceId(Md5Coder.md5Upper(PackageUtil
				.getTerminalSign(context)));
		req.setDeviceName(Build.MODEL);
		req.setDeviceSystem("Android_" + PackageUtil.getSysVersion());
		req.setDeviceType("0");
		req.setLoginType("1");
		// Unlike the other device calls, state comes from the caller and result is set to S_OK.
		// The reply's var is not checked, so any successful reply reports success.
		req.setState(state);
		req.setResult("S_OK");

		// 请求接口如下
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil
				.getFullUrl("/webmail/service/user?func=app:userDeviceManage"),
				req, DeviceStatusRsp.class,
				new ISimpleJsonRequestListener<DeviceStatusRsp>() {

					@Override
					public void onSuccess(DeviceStatusRsp rsp) {
						if (null != listener) {
							listener.onSuccess(null);
						}
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailed(int errCode, String errMsg) {
						if (null != listener) {
							listener.onFailed(errCode, errMsg);
						}
					}
				});
	}

	/**
	 * Looks up a user's query id by telephone when isTelephone is true, otherwise by email, and
	 * caches the result.
	 */
	@Override
	public void queryUser(final String value, boolean isTelephone, final IQueryUserListener listener) {
		QueryUserReq userInfo = new QueryUserReq();

		// Fields are set directly on the nested authkey and user objects, so QueryUserReq must
		// create them itself.
		QueryUserReq.Authkey authkey = userInfo.getAuthkey();
		QueryUserReq.User user = userInfo.getUser();

		// The same millisecond value goes into the authkey and into the hash input for primarykey.
		// With timestamp 12345, the MD5 input is the fixed prefix followed by 12345.
		long timestamp = System.currentTimeMillis();
		authkey.setTimestamp(timestamp);
		authkey.setRand(0);
		authkey.setUid(0);
		authkey.setPrimarykey(Md5Coder.md5("YOUR_AUTH_KEY_PREFIX" + String.valueOf(timestamp)));

		// Exactly one lookup field carries the value, and the other is sent as an empty string.
		if(isTelephone) {
			user.setTelephone(value);
			user.setRealEmail("");
		} else {
			user.setTelephone("");
			user.setRealEmail(value);
		}

		String url = ThinkDriveHttpApiUtil.getFullUrl("/webadmin/admin/user/queryUserId");

		AsyncHttpUtil.simpleJsonRequest(url, userInfo,
				QueryUserRsp.class,
				new ISimpleJsonRequestListener<QueryUserRsp>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(QueryUserRsp rsp) {
						// The listener receives the new query id before the cached values in
						// UserMessageManager are updated.
						final String userQueryId = rsp.getVar();
						if (null != listener) {
							listener.onQueryUserSuccess(userQueryId);
						}

						//保存登录帐号
						UserMessageManager.getInstance().setLoginAccount(rsp.getSummary());

						//查询ID为空或已变化时，清除根目录ID并保存新的查询ID
						final String oldUserQueryId = UserMessageManager.getInstance().getUserQueryId();
						// For example, a stored id A and a reply id B clear the saved root parent
						// id and store B. A matching id leaves both untouched, and a null reply id
						// with a non-empty stored one also counts as changed.
						if (TextUtils.isEmpty(oldUserQueryId) || !oldUserQueryId.equals(userQueryId)) {
							UserMessageManager.getInstance().saveRootParentId("");
							UserMessageManager.getInstance().saveUserQueryId(userQueryId);
						}
					}

					@Override
					public void onFailed(int errCode, String errMsg) {
						// A failure skips every UserMessageManager update, so the cached login
						// account and query id stay as they were.
						if (null != listener) {
							listener.onQueryUserFail(errCode, errMsg);
						}
					}
				});
	}

}
