/*
 * Maps every failure kind, and success, to a fixed integer code that callers pass around instead
 * of exception types. Codes 0 and 1 are success and the general fallback. The 101–146 range pairs
 * a number with a server string code. The 201–217 range covers client-side failures such as
 * network, parsing, local database and transfer errors, and these carry a null server code.
 * AsyncHttpRequest and AsyncHttpResponseHandler read the number through getErrorCode and put it
 * into failure messages, so listeners only ever see the integer.
 */
package cn.evledex.thinkdrive.service.exception;

/**
 * 异常码定义<br/>
 * 服务端返回字符串code，由DataCheckUtil.httpResponseDataCheck转成这里的数字码；
 * 客户端异常（网络、解析、本地数据库等）没有服务端code，直接使用数字码。<br/>
 * defaultExceptionCode为一位数，登录界面按“[n]”截取提示信息
 */
public enum ThinkDriveExceptionCode {
	/** 成功 */
	success(0, "S_OK"),
	/** 操作失败（未知code或客户端一般错误） */
	defaultExceptionCode(1, null),

	/** 文件已存在（秒传），按成功处理 */
	fileExisted(101, "DFS_118"),
	/** 文件不存在（下载） */
	fileUnExist(102, "DFS_109"),
	/** session超时 */
	sessionTimeOut(103, "SESSION_TIMEOUT"),
	/** 帐号或密码错误 */
	accOrPassInvalid(104, "errors.accAndPassIsErrors"),
	/** 需要图片验证码 */
	imageVerification(105, "IMAGE_VERIFICATION"),
	/** 验证码不正确 */
	imageVerificationIsErrors(106, "errors.imageVerificationIsErrors"),
	/** 用户账号被锁定 */
	limitUser(107, "LIMIT_USER"),
	/** 没有权限 */
	permissionDenied(108, "errors.permissionDenied"),
	/** 禁止操作 */
	forbidden(109, "FORBIDDEN"),
	/** 缺少上传权限 */
	noAddDocumentPermission(110, "errors.noAddDocumentPermission"),
	/** 数据库异常 */
	dbException(111, "errors.dbException"),
	/** 请求参数错误 */
	reqParamError(112, "errors.reqParamError"),
	/** 父文件夹不存在 */
	findParentFolderNotExisted(113, "errors.findParentFolderNotExisted"),
	/** 文件不存在 */
	findFileNotExisted(114, "errors.findFileNotExisted"),
	/** 文件不属于该用户 */
	fileNotBelongToUser(115, "errors.fileNotBelongToUser"),
	/** 文件版本错误 */
	fileVersionError(116, "errors.fileVersionError"),
	/** 文件版本未找到 */
	findFileVersionNotFound(117, "errors.findFileVersionNotFound"),
	/** 文件夹目录层次超出上限 */
	addFolderLevelLimit(118, "errors.addFolderLevelLimit"),
	/** 同名文件存在 */
	addDuplicateFileName(119, "errors.addDuplicateFileName"),
	/** 同名组存在 */
	addDuplicateGruopName(120, "errors.addDuplicateGruopName"),
	/** 文件名超长 */
	addFileNameTooLong(121, "errors.addFileNameTooLong"),
	/** 名称包含特殊字符 */
	addNameIsGarbage(122, "errors.addNameIsGarbage"),
	/** 文件名为空 */
	fileNameIsNull(123, "errors.addFileNameIsNull"),
	/** 文件已在该目录内 */
	moveTOSelfFolder(124, "errors.moveNotMoveToSelfFolder"),
	/** 用户网盘不存在 */
	userDiskNotExisted(125, "errors.userDiskNotExisted"),
	/** 用户网盘停用 */
	userDiskStop(126, "errors.userDiskStop"),
	/** 用户网盘注销 */
	userDiskCanceled(127, "errors.userDiskCanceled"),
	/** 网盘类型错误 */
	diskTypeError(128, "errors.diskTypeError"),
	/** 超出用户最大容量 */
	userDiskVolumeOver(129, "errors.userDiskVolumeOver"),
	/** 组容量超出上限 */
	groupDiskVolumeOver(130, "errors.groupDiskVolumeOver"),
	/** 分享不存在 */
	notFoundShare(131, "errors.notFoundShare"),
	/** 企业网盘不存在 */
	corpDiskNotExisted(132, "errors.corpDiskNotExisted"),
	/** 企业网盘停用 */
	corpDiskPaused(133, "errors.corpDiskPaused"),
	/** 企业网盘注销 */
	corpDiskLogon(134, "errors.corpDiskLogon"),
	/** 权限密钥为空 */
	rmkeyIsNull(135, "errors.rmkeyIsNull"),
	/** Sid为空 */
	sidIsNull(136, "errors.sidIsNull"),
	/** rm校验失败 */
	rmCheckFail(137, "errors.rmCheckFail"),
	/** 文件下载出错 */
	downloadAttachError(138, "errors.downloadAttachError"),
	/** 保存文件出错 */
	saveFileExcetion(139, "errors.saveFileExcetion"),
	/** 申诉已存在 / 文件状态正常 */
	appealexist(140, "error.appealExist"),
	/** 目标文件不能申诉 */
	fileNotAppeal(141, "error.fileNotAppeal"),
	/** 文件非法 */
	fileIllegal(142, "error.fileIllegal"),
	/** 验证码校验失败 */
	keyError(143, "error.keyError"),
	/** 手机号码未注册 */
	phoneNotRegisted(144, "error.phoneNotRegisted"),
	/** 手机验证码发送失败 */
	phoneCodeSendError(145, "error.phoneCodeSendError"),
	/** 手机校验码错误 */
	phoneCodeNotEqual(146, "error.phoneCodeNotEqual"),

	/** http请求异常 */
	httpRequestException(201, null),
	/** http响应异常 */
	httpResponseException(202, null),
	/** 网络连接异常 */
	httpSocketException(203, null),
	/** 网络超时 */
	socketTimeoutException(204, null),
	/** 服务器地址无效（也用于非json返回） */
	unknownHostException(205, null),
	/** 不支持ssl */
	sslPeerUnverifiedException(206, null),
	/** 非json字符串 */
	invalidJsonString(207, null),
	/** json解析异常 */
	jsonParseException(208, null),
	/** 服务器地址错误 */
	serviceAddrError(209, null),
	/** 服务器页面不存在 */
	servicePageNotFound(210, null),
	/** 返回对象为空 */
	objectNullCode(211, null),
	/** 本地数据库插入异常 */
	dbInsertException(212, null),
	/** 本地数据库更新异常 */
	dbUpdateException(213, null),
	/** 无返回数据 */
	noResponseData(214, null),
	/** 下载长度无效 */
	invalidDownloadLength(215, null),
	/** 下载异常 */
	downloadException(216, null),
	/** 传输已取消 */
	transfercancel(217, null);

	/** 数字异常码 */
	private int errorCode;
	/** 对应的服务端code，客户端异常为null */
	private String serverCode;

	/**
	 * Each constant supplies its pair once, when the enum is loaded. No member of the enum writes
	 * either field afterwards, so each code keeps its server-code pairing for the life of the
	 * process.
	 */
	private ThinkDriveExceptionCode(int errorCode, String serverCode) {
		this.errorCode = errorCode;
		this.serverCode = serverCode;
	}

	/**
	 * This returns the number only. For example, httpResponseException.getErrorCode() yields 202,
	 * which AsyncHttpRequest sends for any status of 300 or more. servicePageNotFound yields 210,
	 * which AsyncHttpResponseHandler uses for a 404.
	 */
	public int getErrorCode() {
		return errorCode;
	}
}
