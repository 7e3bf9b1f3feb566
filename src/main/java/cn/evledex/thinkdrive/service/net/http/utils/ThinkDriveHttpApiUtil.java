/*
 * Resolves the server root for HTTP API calls, joins it with relative paths, and holds the
 * relative paths of the endpoints. getApiRootUrl picks the root in one of two ways. It uses the
 * configured service address when MetaDataUtil.haveServiceConfig passes and that address is
 * non-empty. Otherwise it uses the release or debug server, chosen by MetaDataUtil.isRelease.
 * getFullUrl takes a path, such as one of the constants here, fetches that root through the
 * application's static context, and joins the two with a single slash at the seam. Most path
 * constants start with URL_SUB_PATH, and many name their operation in a func query parameter.
 */
package cn.evledex.thinkdrive.service.net.http.utils;

import android.content.Context;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

/**
 * Holds only static members, and the root is re-read on every getFullUrl call, so a changed
 * service address takes effect on the next call without any cache to clear.
 */
public class ThinkDriveHttpApiUtil {

	/**
	 * The configured address wins only when both conditions hold. A null or empty address falls
	 * through to the build-type server even if haveServiceConfig returns true.
	 */
	public static String getApiRootUrl(Context context) {
		if (MetaDataUtil.haveServiceConfig(context) && !StringUtil.isNullOrEmpty(ConfigUtil.getInstance().getServiceAddr())) {
			return ConfigUtil.getInstance().getServiceAddr();
		} else {
			if (MetaDataUtil.isRelease(context)) {
				return MetaDataUtil.getReleaseServer(context);
			} else {
				return MetaDataUtil.getDebugServer(context);
			}
		}
	}

	public static String getFullUrl(String url) {
		// Takes no Context parameter; it reads the application's static CONTEXT field instead.
		Context context = ThinkDriveApplication.CONTEXT;
		String urlstr = getApiRootUrl(context);
		// A null root, or a root of just "/", becomes empty, so the path is returned as given. For
		// example, a null root with "/drive/x" gives "/drive/x".
		if (urlstr == null || "/".equals(urlstr))
			urlstr = "";
		if (url == null)
			url = "";
		// A path of just "/" is dropped, so the result is the bare root. As a result, the branches
		// below never see a one-character "/" path.
		if ("/".equals(url))
			url = "";
		String fullUrl = urlstr + url;
		// With either side empty, plain concatenation is already right, so no slash is added or
		// removed.
		if (urlstr.length() == 0 || url.length() == 0) {
			return fullUrl;
		} else if (urlstr.lastIndexOf("/") != urlstr.length() - 1 && url.indexOf("/") != 0) {
			fullUrl = urlstr + "/" + url;
		} else if (urlstr.lastIndexOf("/") == urlstr.length() - 1 && url.indexOf("/") == 0 && url.length() > 1) {
			fullUrl = urlstr + url.substring(1);
		}
		return fullUrl;
	}

	/**
	 * Makes the same release check that getApiRootUrl uses, but reaches the context through
	 * ThinkDriveApplication.getContext() rather than the CONTEXT field.
	 */
	public static boolean isRelease() {
		if (MetaDataUtil.isRelease(ThinkDriveApplication.getContext())) {
			return true;
		}
		return false;
	}

	/**
	 * 子路径
	 */
	public static final String URL_SUB_PATH = "/drive";

	/**
	 * [获取验证码地址]
	 */
	public final static String URL_GET_CAPTCHA = URL_SUB_PATH + "/validatecode.do";

	/******************* 登录模块验证 公有逻辑 *************************/

	/** 1. 登录接口 **/
	public final static String URL_USERLOGIN = URL_SUB_PATH + "/userlogin.do";

	/** 1. 登出接口 **/
	public final static String URL_API_LOGOUT = URL_SUB_PATH + "/userlogout.do?returnType=json";

	/** 2. 请求数据时的分页数 **/
	public final static int REQUEST_PAGENUM = 40;

	/*
	 * Common参数，请求来源
	 */
	public final static int COMEFROM = 21;

	/************************ 7. 上传下载模块 ****************************/
	public final static String URL_FOLDER_CREATE = URL_SUB_PATH + "/service/common/file.do?func=common:createFolder";

	/**
	 * The file.do paths differ only in their func value. Each path already holds a query string,
	 * so any further parameters appended to it must start with "&", not "?".
	 */
	public final static String URL_FILE_UPLOAD = URL_SUB_PATH + "/service/common/file.do?func=common:upload";

	public final static String URL_FILE_UPLOAD_COMPLETED = URL_SUB_PATH + "/service/common/file.do?func=common:completeUpload";

	/**
	 * Unlike the other upload and file operations here, this one goes to onestfile.do.
	 */
	public final static String URL_ONESTFILE_UPLOAD = URL_SUB_PATH + "/service/common/onestfile.do?func=common:onestUpload";

	public final static String URL_FOLDER_RENAME = URL_SUB_PATH + "/service/common/file.do?func=common:rename";

	public final static String URL_FOLDER_DELETE = URL_SUB_PATH + "/service/common/file.do?func=common:deleteFile";

	public final static String URL_FOLDER_MOVEORCOPY = URL_SUB_PATH + "/service/common/file.do?func=common:mvOrCp";

	public final static String URL_FILE_DOWNLOAD = URL_SUB_PATH + "/service/common/file.do?func=common:download";

	/*************************** 8. 分享模块 *************************/
	public final static String URL_SERVOCICE_SHARE = URL_SUB_PATH + "/service/share/fileshare.do?func=share:shareTo";

	/**
	 * All share operations use the fileshare.do path and differ only in the func parameter.
	 */
	public final static String URL_SHARE_MODIFY = URL_SUB_PATH + "/service/share/fileshare.do?func=share:shareMod";

	public final static String URL_SHARE_CANCEL = URL_SUB_PATH + "/service/share/fileshare.do?func=share:shareCancel";

	public final static String URL_SERVICE_SHARE_TO_ME = URL_SUB_PATH + "/service/share/fileshare.do?func=share:toMe";

	public final static String URL_SERVICE_SHARE_FROM_ME = URL_SUB_PATH + "/service/share/fileshare.do?func=share:fromMe";

	public final static String URL_SHARE_NUM_INFO = URL_SUB_PATH + "/service/share/fileshare.do?func=share:shareMember";

	public final static String URL_SHARE_LINK = URL_SUB_PATH + "/service/share/fileshare.do?func=share:addChain";

	public final static String URL_SHARE_MAIL = "/RmWeb/mail?func=mbox:compose";

	/** 群组 主页接口 */
	public final static String URL_SERVICE_GROUPLIST = URL_SUB_PATH + "/service/group/group.do?func=group:groupList";

	/** 群组详情主页接口 */
	public final static String URL_SERVICE_GROUPINFO = URL_SUB_PATH + "/service/group/group.do?func=group:groupInfo";
	
	/** [ 验证码下发 ] */
	public final static String URL_SEND_VALIDATE_CODE = URL_SUB_PATH + "/sendValidateCode.do";

	/** [ 重置密码 ] */
	public final static String URL_RESET_PWD = "/webadmin/admin/modifyPWD";

	/** [ 忘记密码中的重置密码 ] */
	public final static String URL_RESET_USER_PWD = URL_SUB_PATH + "/resetUserPwd.do";

	/** [ 手机号验证 ] */
	public final static String URL_VALIDATE_PHONE = URL_SUB_PATH + "/validatePhone.do";

	/** [ 通讯录 ] */
	public final static String URL_SERVICE_ADDRESS_BOOK = "?func=addr:listDeptUserInfo";

	/** [ 消息列表 ] */
	public final static String URL_SERVICE_MESSAGELIST = URL_SUB_PATH + "/service/message/message.do?func=message:messageList";

	/** [ 更新消息状态 ] */
	public final static String URL_SERVICE_UPDATEMESSAGE = URL_SUB_PATH + "/service/message/message.do?func=message:updateMessage";

	/** [ 删除消息] */
	public final static String URL_SERVICE_DELETEMESSAGE = URL_SUB_PATH + "/service/message/message.do?func=message:deleteMessage";

	/** [ 通知列表 ] */
	public final static String URL_SERVICE_NOTICELIST = URL_SUB_PATH + "/service/message/message.do?func=message:noticeList";

	/** [ 删除通知列表 ] */
	public final static String URL_SERVICE_NOTICELIST_DELETE = URL_SUB_PATH + "/service/message/message.do?func=message:noticeDel";

	/** [ 设备注册 ] */
	public final static String URL_REGIST_DEVICE = "/webmail/service/user?func=app:userDeviceManage";

	/** [ 相册中查询同步文件夹 ] */
	public final static String URL_SERVICE_PHOTOFOLDER_LIST = URL_SUB_PATH + "/service/photos/photos.do?func=photos:fileList";

	/** [ 获取图片缩略图 ] */
	public final static String URL_GETPICTHUMBNAIL = URL_SUB_PATH + "/service/common/file.do?func=common:picThumbnail";

	/** [ 文件搜索 ] */
	public final static String URL_SERVICE_FILE_SEARCH = URL_SUB_PATH + "/service/disk/search.do?func=disk:searchIndex";

	/** [ 网盘文件夹查询 ] */
	public final static String URL_SERVICE_DISK_SEARCH = URL_SUB_PATH + "/service/disk/search.do?func=disk:search";

	/** [ 文件搜索同步 ] */
	public final static String URL_SERVICE_DISK_SEARCH_SYNC = URL_SUB_PATH + "/service/disk/search.do?func=disk:searchSync";

	/** [ 判断打开哪个版本显示页面 ] */
	public final static String URL_HOLIDAY_SKIN = URL_SUB_PATH + "/getStartPage.do?type=1";

	/** [ 同步企业权限 ] */
	public final static String URL_SYNC_EP_PERMISSION = URL_SUB_PATH + "/service/enterprise/enterprise?func=enterprise:syncEpPermission";

	/** [收藏夹收藏列表] */
	public final static String URL_FAVORITE_LIST = URL_SUB_PATH + "/service/favorite/filefavorite.do?func=favorite:queryFileFavoriteList";

	/** [收藏夹收藏接口] */
	public final static String URL_FAVORITE_ADD = URL_SUB_PATH + "/service/favorite/filefavorite.do?func=favorite:addFavorite";

	/** [收藏夹文件夹删除] */
	public final static String URL_FAVORITE_DELETE = URL_SUB_PATH + "/service/favorite/filefavorite.do?func=favorite:deleteFavorite";

	/** [申诉添加接口] */
	public final static String URL_APPEAL_ADD = URL_SUB_PATH + "/service/appeal/appeal.do?func=appeal:addFileAppeal";

	/** [申诉处理接口] */
	public final static String URL_APPEAL_STATUS = URL_SUB_PATH + "/service/appeal/appeal.do?func=appeal:appealStatus";

	/** [查询用户接口] */
	public final static String URL_QUERY_USER = "/webadmin/admin/user/queryUserId";

	/** [创建讨论组接口] */
	public final static String URL_DISCUSS_ADD = URL_SUB_PATH + "/service/group/group.do?func=group:addDiscuss";

	/** [讨论组列表接口] */
	public final static String URL_DISCUSSLIST_SEARCH = URL_SUB_PATH + "/service/group/group.do?func=group:discussList";
}
