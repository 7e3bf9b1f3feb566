/*
 * Integer codes shared by screens and managers as Activity request and result codes and as Handler
 * message what-values. The 57 constants take the distinct values 1 through 57, so a receiver can
 * switch on any of them without two cases colliding. The grouping in the source does not follow
 * numeric order, so check the full set before picking a new value.
 */
package cn.evledex.thinkdrive.logic.commmon;

public class Constant {
	public static final String ROOT_LIST = "rootList";

	/**
	 * Request codes are not one numeric block: they are 1 to 3, 28, 39, 42 and 50, interleaved
	 * with result and message codes.
	 */
	public static final int REQUESTCODE_MOVE = 1;// 移动文件到其他目录
	public static final int REQUESTCODE_NETIMAGE = 2; // 网络获取图片
	public static final int REQUESTCODE_SHARE = 3;// 分享
	public static final int REQUESTCODE_FILEUPLOAD = 28;// 文件上传
	public static final int REQUESTCODE_SHARE_WEIBO = 39; // 微博分享
	public static final int REQUESTCODE_SHARE_IN = 50; // 分享空间的分享
	public static final int REQUESTCODE_MESSAGELIST = 42; // 消息列表

	/**
	 * The delete, favorite and move managers send RESULTCODE_DELETE_SUC/FAIL,
	 * RESULTCODE_FAV_SUC/FAIL and RESULTCODE_MOVE_SUC/FAIL as Handler message codes. The message
	 * object is either a String or an Integer error code.
	 */
	public static final int RESULTCODE_MOVE_SUC = 4; // 移动文件成功
	public static final int RESULTCODE_MOVE_FAIL = 5; // 移动文件失败
	public static final int RESULTCODE_SHARE_SUC = 6; // 分享成功
	public static final int RESULTCODE_NETIMAGE_SUC = 7; // 获取网络图片成功
	public static final int RESULTCODE_FILEUPLOAD_FAIL = 27;// 文件上传失败
	public static final int RESULTCODE_SHARE_WEIBO_SUC = 41;// 微博分享成功
	public static final int RESULTCODE_SHARE_WEIBO_FAIL = 40;// 微博分享失败
	public static final int RESULTCODE_FAV_PAUSE = 31; // 收藏失败，显示pause
	public static final int RESULTCODE_FAV_OR_CANCEL = 38; // 收藏失败
															// ，显示收藏或取消收藏
	public static final int RESULTCODE_MESSAGELIST = 43; // 消息列表
	public static final int RESULTCODE_SHARE_IN = 51;// 分享空间的分享
	public static final int RESULTCODE_SHARE_IN_SUC = 52;// 分享空间的分享成功
	public static final int RESULTCODE_SHARE_IN_FAIL = 53;// 分享空间的分享失败
	/**
	 * The three update-check values 54 to 56 sit among the result codes but describe an update
	 * decision, not an operation outcome.
	 */
	public static final int CHECK_VALUE_NOUPDATE = 54; // 不用更新
	public static final int CHECK_VALUE_UPDATEABLE = 55; // 可以更新
	public static final int CHECK_VALUE_FORCEUPDATE = 56; // 强制更新

	public static final int RESULTCODE_FAV_SUC = 8; // 收藏成功
	public static final int RESULTCODE_SHARE_FAIL = 9; // 分享失败
	public static final int RESULTCODE_FAV_FAIL = 10; // 收藏失败
	public static final int RESULTCODE_DELETE_SUC = 11; // 删除成功
	public static final int RESULTCODE_DELETE_FAIL = 12; // 删除失败
	public static final int RESULTCODE_RENAME_SUC = 13; // 重命名成功
	public static final int RESULTCODE_RENAME_FAIL = 14; // 重命名失败
	public static final int RESULTCODE_APPEAL_FAIL = 48; // 申诉失败
	public static final int RESULTCODE_CREATE_SUC = 17; // 创建文件夹成功
	public static final int RESULTCODE_CREATE_FAIL = 18; // 创建文件夹失败
	/**
	 * Sent by the move manager when the request is a copy rather than a move.
	 */
	public static final int RESULTCODE_COPY_SUC = 46;// 复制成功

	/**
	 * The delete and favorite managers send CODE_BACK right after the result code. On success they
	 * send CODE_REFRESH after it, so a Handler sees the result, then back, then refresh, in that
	 * order.
	 */
	public static final int CODE_BACK = 15; // 返回并关闭当前页面
	public static final int CODE_REFRESH = 16; // 通知返回上级页面要刷新

	public static final int MSG_NO_DATA = 19; // 无数据时提示

	public static final int MSG_INIT_DATA = 20; // 初始化数据

	public static final int MSG_INPUT_MONIT = 21; // 监听input内容变化

	public static final int MSG_LOAD_SEARCH_FILES = 22; // 搜索文件
	public static final int MSG_SET_SOFTINPUT_MODE = 23; // 设置SOFTINPUTMODE

	public static final int MSG_MAIL_SHARE_SUC = 24; // 邮件分享成功
	public static final int MSG_SMS_SHARE_SUC = 25; // 短信分享成功

	public static final int MSG_ALL_SHARE_FAIL = 26; // 所有分享平台都失败

	public static final int MSG_WECHAT_SHAE_SUC = 29; // 分享微信、朋友圈成功
	public static final int MSG_WEIBO_SHAE_SUC = 35; // 分享微博成功

	public static final int MSG_REFRESH_LIST = 30; // 收藏之后刷新分类页面列表

	public static final int MSG_SHARE_NUM_SUC = 32; // 分享文件夹获取列表数据成功
	public static final int MSG_SHARE_NUM_FAIL = 33; // 分享文件夹获取列表数据失败

	public static final int MSG_NO_GROUP_DATA = 34; // 无群组

	public static final int MSG_SHOW_LOADING_LAYOUT = 36; // 正在加载中的layout
	public static final int MSG_LOADING_DATA = 37; // 正在加载数据

	public static final int MSG_CHECK_GROUP = 44;// 检测目录状态是否为订阅
	public static final int MSG_CHECK_FILE = 45;// 检测当前文件是否还在服务器

	public static final int MSG_FILE_CLASS = 57; // 分类
	public static final int MSG_NOT_APPEAL = 49; // 不申诉
	public static final int MSG_STAUS_APPEAL = 47; // 申诉状态
}
