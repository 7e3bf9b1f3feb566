/*
 * Converts between the app's numeric error codes and the text the user sees or the strings the
 * server sends. errorCodeCheck turns a numeric code from ThinkDriveExceptionCode into a message,
 * and httpResponseDataCheck turns a server result-code string from AsyncHttpConst into such a
 * numeric code, so its output can be passed straight to errorCodeCheck. Both methods are static,
 * keep no state, and test their input with if/else chains where the first match wins.
 */
package cn.evledex.thinkdrive.service.utils;

import android.content.Context;
import android.content.Intent;

import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpConst;

/**
 * 数据检测工具
 * 数据处理工具
 *
 */
public class DataCheckUtil {

	/**
	 * 检查服务端返回的异常对象，返回异常描述信息
	 *
	 * @param context
	 * @param errorCode ResultCode
	 * @param message   异常message信息
	 * @return
	 */
	public static String errorCodeCheck(Context context, int errorCode, String message) {

		// Branches are tried top to bottom and the first equal code wins, so if two constants ever
		// share a number, the earlier text is used. Every branch except serviceAddrError
		// overwrites the incoming message.
		if (errorCode == ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode()) {
			// This is the same text as the final fallback, so the default code and any
			// unrecognised code look identical to the user.
			message = "操作失败";
		} else if (errorCode == ThinkDriveExceptionCode.httpRequestException.getErrorCode()) {
			message = "无法连接网络";
		} else if (errorCode == ThinkDriveExceptionCode.httpResponseException.getErrorCode()) {
			message = "返回数据错误";
		} else if (errorCode == ThinkDriveExceptionCode.unknownHostException.getErrorCode()) {
			message = "服务器地址无效";
		} else if (errorCode == ThinkDriveExceptionCode.httpSocketException.getErrorCode()) {
			// Socket errors and timeouts share one text, so the user cannot tell them apart.
			message = "网络异常";
		} else if (errorCode == ThinkDriveExceptionCode.socketTimeoutException.getErrorCode()) {
			message = "网络异常";
		} else if (errorCode == ThinkDriveExceptionCode.invalidJsonString.getErrorCode()) {
			// This shares its text with httpResponseException above.
			message = "返回数据错误";
		} else if (errorCode == ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode()) {
			// Worked chain: the server result ERROR_ACC_OR_PASSWORD_INVALID becomes
			// accOrPassInvalid in httpResponseDataCheck, and this branch shows it as 帐号或密码错误.
			message = "帐号或密码错误";
		} else if (errorCode == ThinkDriveExceptionCode.permissionDenied.getErrorCode()) {
			message = "没有权限";
		} else if (errorCode == ThinkDriveExceptionCode.sslPeerUnverifiedException.getErrorCode()) {
			// Only the text mentions switching to plain mode; this method changes no setting.
			message = "不支持ssl加密传输，切换到普通模式!";
		} else if (errorCode == ThinkDriveExceptionCode.addDuplicateFileName.getErrorCode()) {
			// addDuplicateFileName comes from ADD_DUPLICATE_FILE. The group variant
			// addDuplicateGruopName has no branch here.
			message = "文件或文件夹名称重复";
		} else if (errorCode == ThinkDriveExceptionCode.addNameIsGarbage.getErrorCode()) {
			message = "名称包含特殊字符";
		} else if (errorCode == ThinkDriveExceptionCode.addFolderLevelLimit.getErrorCode()) {
			message = "文件夹目录层次超出上限";
		} else if (errorCode == ThinkDriveExceptionCode.serviceAddrError.getErrorCode()) {
			// 保留传入的message
		} else if (errorCode == ThinkDriveExceptionCode.servicePageNotFound.getErrorCode()) {
			message = "云端数据不存在";
		} else if (errorCode == ThinkDriveExceptionCode.addFileNameTooLong.getErrorCode()) {
			message = "文件名长度超过最大限制";
		} else if (errorCode == ThinkDriveExceptionCode.fileNameIsNull.getErrorCode()) {
			message = "文件名不能为空";
		} else if (errorCode == ThinkDriveExceptionCode.userDiskVolumeOver.getErrorCode()) {
			// Only the user-volume code is named here. groupDiskVolumeOver from
			// httpResponseDataCheck has no branch, so it gets the fallback text unless its number
			// matches a listed code.
			message = "超出用户最大容量";
		} else if (errorCode == ThinkDriveExceptionCode.noAddDocumentPermission.getErrorCode()) {
			message = "失败，缺少指定目录的上传权限";
		} else if (errorCode == ThinkDriveExceptionCode.userDiskStop.getErrorCode()) {
			message = "用户网盘已停用";
		} else if (errorCode == ThinkDriveExceptionCode.userDiskCanceled.getErrorCode()) {
			message = "用户网盘已注销";
		} else if (errorCode == ThinkDriveExceptionCode.userDiskNotExisted.getErrorCode()) {
			// The corp-disk codes (corpDiskNotExisted, corpDiskPaused, corpDiskLogon) have no
			// branch, unlike these three user-disk states.
			message = "用户网盘不存在";
		} else if (errorCode == ThinkDriveExceptionCode.imageVerificationIsErrors.getErrorCode()) {
			// imageVerificationIsErrors and keyError are separate codes with different texts: one
			// for a wrong code entered, one for a failed code check.
			message = "验证码不正确";
		} else if (errorCode == ThinkDriveExceptionCode.limitUser.getErrorCode()) {
			// The five-minute wait is fixed in the text; nothing here reads a lock duration.
			message = "用户账号被锁定，请5分钟后再登录";
		} else if (errorCode == ThinkDriveExceptionCode.moveTOSelfFolder.getErrorCode()) {
			message = "文件已在该目录内";
		} else if (errorCode == ThinkDriveExceptionCode.keyError.getErrorCode()) {
			// keyError is what httpResponseDataCheck returns for KEY_ERROR.
			message = "验证码校验失败";
		} else if (errorCode == ThinkDriveExceptionCode.phoneNotRegisted.getErrorCode()) {
			message = "手机号码未注册";
		} else if (errorCode == ThinkDriveExceptionCode.phoneCodeSendError.getErrorCode()) {
			message = "手机验证码发送失败";
		} else if (errorCode == ThinkDriveExceptionCode.phoneCodeNotEqual.getErrorCode()) {
			message = "手机校验码错误";
		} else {
			// Codes with no branch land here, such as sessionTimeOut or dbException from
			// httpResponseDataCheck, unless their numbers match a listed code.
			message = "操作失败";
		}
		// The message is returned on both paths. It can be null or empty only through the
		// serviceAddrError branch, which keeps the caller's value.
		if (!MetaDataUtil.isRelease(context) && message != null && !"".equals(message)) {
			return message;
		}
		return message;
	}

	/**
	 * 根据http响应resultCode返回错误码
	 *
	 * @param resultCode
	 * @param descrition 异常描述信息
	 * @return
	 */
	public static int httpResponseDataCheck(String resultCode, String descrition) {


		// Starting from the default code means null, empty and unrecognised result strings all
		// come out as defaultExceptionCode, which errorCodeCheck shows as 操作失败.
		int exceptionCode = ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode();
		// Null or empty input returns at once, skipping the comparisons and the Intent step below.
		if (resultCode == null || "".equals(resultCode)) {
			return exceptionCode;
		}
		// Each test calls equals on the constant, which is an exact, case-sensitive match, and the
		// first equal constant decides the code. For example, S_OK gives success.
		if (AsyncHttpConst.S_OK.equals(resultCode)) {
			exceptionCode = ThinkDriveExceptionCode.success.getErrorCode();
		} else if (AsyncHttpConst.DOWNLOAD_UN_FIND_FILE.equals(resultCode)) { // 文件不存在
			// This is kept apart from FILE_NOT_EXIST below, which maps to findFileNotExisted, so
			// the two server codes yield different numbers.
			exceptionCode = ThinkDriveExceptionCode.fileUnExist.getErrorCode();
		} else if (AsyncHttpConst.UPLOAD_CODE_EXIST.equals(resultCode)) {    //文件存在
			// fileExisted has no branch in errorCodeCheck, so it shows the fallback text there
			// unless its number matches a listed code.
			exceptionCode = ThinkDriveExceptionCode.fileExisted.getErrorCode();
		} else if (AsyncHttpConst.ERROR_ACC_OR_PASSWORD_INVALID.equals(resultCode)) { // 帐号或密码错误
			exceptionCode = ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode();
		} else if (AsyncHttpConst.SESSION_TIMEOUT.equals(resultCode)) {
			// session超时
			exceptionCode = ThinkDriveExceptionCode.sessionTimeOut.getErrorCode();
		} else if (AsyncHttpConst.PERMISSION_DENIED.equals(resultCode)) {
			// 没有权限
			exceptionCode = ThinkDriveExceptionCode.permissionDenied.getErrorCode();
		} else if (AsyncHttpConst.DB_EXCEPTION.equals(resultCode)) {
			// 数据库异常
			exceptionCode = ThinkDriveExceptionCode.dbException.getErrorCode();
		} else if (AsyncHttpConst.REQ_PARAM_ERROR.equals(resultCode)) {
			// 请求参数错误
			exceptionCode = ThinkDriveExceptionCode.reqParamError.getErrorCode();
		} else if (AsyncHttpConst.PARENT_NOT_EXIST.equals(resultCode)) {
			// 查找父文件夹不存在
			exceptionCode = ThinkDriveExceptionCode.findParentFolderNotExisted
					.getErrorCode();
		} else if (AsyncHttpConst.FILE_NOT_EXIST.equals(resultCode)) {
			// 查找的文件不存在
			exceptionCode = ThinkDriveExceptionCode.findFileNotExisted
					.getErrorCode();
		} else if (AsyncHttpConst.ADD_FOLDER_LIMIT.equals(resultCode)) {
			// 文件夹目录层次超出上限
			exceptionCode = ThinkDriveExceptionCode.addFolderLevelLimit
					.getErrorCode();
		} else if (AsyncHttpConst.FILE_NOT_BELONG_USER.equals(resultCode)) {
			// 文件不属于该用户
			exceptionCode = ThinkDriveExceptionCode.fileNotBelongToUser
					.getErrorCode();
		} else if (AsyncHttpConst.FILE_VERSION_ERROR.equals(resultCode)) {
			// 文件版本错误
			exceptionCode = ThinkDriveExceptionCode.fileVersionError
					.getErrorCode();
		} else if (AsyncHttpConst.ADD_DUPLICATE_FILE.equals(resultCode)) {
			// 同名文件存在
			exceptionCode = ThinkDriveExceptionCode.addDuplicateFileName
					.getErrorCode();
		} else if (AsyncHttpConst.ADD_DUPLICATE_GROUPFILE.equals(resultCode)) {
			// 同名组存在
			exceptionCode = ThinkDriveExceptionCode.addDuplicateGruopName
					.getErrorCode();
		} else if (AsyncHttpConst.FILE_NAME_TOO_LONG.equals(resultCode)) {
			// 文件名超长
			exceptionCode = ThinkDriveExceptionCode.addFileNameTooLong
					.getErrorCode();
		} else if (AsyncHttpConst.ADD_NAME_IS_GARBAGE.equals(resultCode)) {
			// 名字是乱码
			exceptionCode = ThinkDriveExceptionCode.addNameIsGarbage
					.getErrorCode();
		} else if (AsyncHttpConst.FILE_VERSION_NOT_FOUND.equals(resultCode)) {
			// 文件版本未找到
			exceptionCode = ThinkDriveExceptionCode.findFileVersionNotFound
					.getErrorCode();
		} else if (AsyncHttpConst.USER_DISK_NOT_EXIST.equals(resultCode)) {
			// 用户网盘不存在
			exceptionCode = ThinkDriveExceptionCode.userDiskNotExisted
					.getErrorCode();
		} else if (AsyncHttpConst.USER_DISK_STOP.equals(resultCode)) {
			// 用户网盘停用
			exceptionCode = ThinkDriveExceptionCode.userDiskStop.getErrorCode();
		} else if (AsyncHttpConst.USER_DISK_CANCELED.equals(resultCode)) {
			// 用户网盘注销
			exceptionCode = ThinkDriveExceptionCode.userDiskCanceled
					.getErrorCode();
		} else if (AsyncHttpConst.DISK_TYPE_ERROR.equals(resultCode)) {
			// 网盘类型错误
			exceptionCode = ThinkDriveExceptionCode.diskTypeError
					.getErrorCode();
		} else if (AsyncHttpConst.USER_DISK_VOLUME_OVER.equals(resultCode)) {
			// 超出用户最大容量
			exceptionCode = ThinkDriveExceptionCode.userDiskVolumeOver
					.getErrorCode();
		} else if (AsyncHttpConst.GROUP_DISK_VOLUME_OVER.equals(resultCode)) {
			// 组容量超出上限
			exceptionCode = ThinkDriveExceptionCode.groupDiskVolumeOver
					.getErrorCode();
		} else if (AsyncHttpConst.NOT_FOUND_SHARE.equals(resultCode)) {
			// 分享不存在
			exceptionCode = ThinkDriveExceptionCode.notFoundShare
					.getErrorCode();
		} else if (AsyncHttpConst.CORP_DISK_NOT_EXIST.equals(resultCode)) {
			// 企业网盘不存在
			exceptionCode = ThinkDriveExceptionCode.corpDiskNotExisted
					.getErrorCode();
		} else if (AsyncHttpConst.CORP_DISK_PAUSED.equals(resultCode)) {
			// 企业网盘停用
			exceptionCode = ThinkDriveExceptionCode.corpDiskPaused
					.getErrorCode();
		} else if (AsyncHttpConst.CORP_DISK_LOGON.equals(resultCode)) {
			// 企业网盘注销
			exceptionCode = ThinkDriveExceptionCode.corpDiskLogon
					.getErrorCode();
		} else if (AsyncHttpConst.RMKEY_IS_NULL.equals(resultCode)) {
			// 权限密钥为空
			exceptionCode = ThinkDriveExceptionCode.rmkeyIsNull.getErrorCode();
		} else if (AsyncHttpConst.SID_IS_NULL.equals(resultCode)) {
			// Sid为空
			exceptionCode = ThinkDriveExceptionCode.sidIsNull.getErrorCode();
		} else if (AsyncHttpConst.RMKEY_IS_NULL.equals(resultCode)) {
			// rm校验失败
			exceptionCode = ThinkDriveExceptionCode.rmCheckFail.getErrorCode();
		} else if (AsyncHttpConst.DOWNLOAD_ATTACH_ERROR.equals(resultCode)) {
			// 文件下载出错
			exceptionCode = ThinkDriveExceptionCode.downloadAttachError
					.getErrorCode();
		} else if (AsyncHttpConst.SAVE_ATTACH_ERROR.equals(resultCode)) {
			// 保存文件出错
			exceptionCode = ThinkDriveExceptionCode.saveFileExcetion
					.getErrorCode();
		} else if (AsyncHttpConst.FILENAME_NULL_ERROR.equals(resultCode)) {
			// 文件名为空
			exceptionCode = ThinkDriveExceptionCode.fileNameIsNull.getErrorCode();
		} else if (AsyncHttpConst.APPEAL_EXIST_ERROR.equals(resultCode)
				|| AsyncHttpConst.FILE_STATUS_OK.equals(resultCode)) {
			// 申诉已存在
			exceptionCode = ThinkDriveExceptionCode.appealexist.getErrorCode();
		} else if (AsyncHttpConst.FILE_NOT_APPEAL.equals(resultCode)) {
			// 目标文件不能申诉
			exceptionCode = ThinkDriveExceptionCode.fileNotAppeal.getErrorCode();
		} else if (AsyncHttpConst.FILE_ILLEGAL.equals(resultCode)) {
			// 文件非法
			exceptionCode = ThinkDriveExceptionCode.fileIllegal.getErrorCode();
		} else if (AsyncHttpConst.FORBIDDEN.equals(resultCode)) {
			// 禁止操作
			exceptionCode = ThinkDriveExceptionCode.forbidden.getErrorCode();
		} else if (AsyncHttpConst.NO_ADD_DOC_PERMISSION.equals(resultCode)) {
			// errorCodeCheck shows this as missing upload permission on the target directory.
			exceptionCode = ThinkDriveExceptionCode.noAddDocumentPermission.getErrorCode();
		} else if (AsyncHttpConst.IMAGE_VERIFICATION.equals(resultCode)) {
			// imageVerification is a different code from imageVerificationIsErrors below, and
			// errorCodeCheck names only the latter.
			exceptionCode = ThinkDriveExceptionCode.imageVerification.getErrorCode();
		} else if (AsyncHttpConst.IMAGE_VERIFICATION_IS_ERRORS.equals(resultCode)) {
			// 验证码不正确
			exceptionCode = ThinkDriveExceptionCode.imageVerificationIsErrors
					.getErrorCode();
		} else if (AsyncHttpConst.LIMIT_USER.equals(resultCode)) {
			// 用户账号被锁定
			exceptionCode = ThinkDriveExceptionCode.limitUser.getErrorCode();
		} else if (AsyncHttpConst.MOVE_NOT_MOVE_TO_SELF_FOLDER.equals(resultCode)) {
			// errorCodeCheck turns this into 文件已在该目录内.
			exceptionCode = ThinkDriveExceptionCode.moveTOSelfFolder.getErrorCode();
		} else if (AsyncHttpConst.KEY_ERROR.equals(resultCode)) {
			// 校验验证码时返回的错误
			exceptionCode = ThinkDriveExceptionCode.keyError.getErrorCode();
		} else if (AsyncHttpConst.PHONE_NOT_REGISTED.equals(resultCode)) {
			// 手机号码未注册
			exceptionCode = ThinkDriveExceptionCode.phoneNotRegisted.getErrorCode();
		} else if (AsyncHttpConst.PHONE_CODE_SEND_ERROR.equals(resultCode)) {
			// 手机验证码发送失败
			exceptionCode = ThinkDriveExceptionCode.phoneCodeSendError.getErrorCode();
		} else if (AsyncHttpConst.PHONE_CODE_NOT_EQUAL.equals(resultCode)) {
			// 手机校验码错误
			exceptionCode = ThinkDriveExceptionCode.phoneCodeNotEqual.getErrorCode();
		}


		// Every non-S_OK result that reaches this point, recognised or not, builds an Intent with
		// action com.thinkdrive.show_msg that carries the numeric code under the extra errorCode.
		// Null or empty input returned earlier and never gets here.
		if (!AsyncHttpConst.S_OK.equals(resultCode)) {
			Intent intent_push = new Intent("com.thinkdrive.show_msg");
			intent_push.putExtra("errorCode", exceptionCode);
		}
		// Returns success only for S_OK; any other input gives a mapped code or the default.
		return exceptionCode;
	}
}
