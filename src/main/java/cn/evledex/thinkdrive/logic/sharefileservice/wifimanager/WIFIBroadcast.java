package cn.evledex.thinkdrive.logic.sharefileservice.wifimanager;

/**
 * wifi广播：页面实现EventHandler接收wifi连接、扫描、状态变化
 */
public class WIFIBroadcast {

	/**
	 * wifi事件回调
	 */
	public interface EventHandler {
		/** 连接变化 */
		void handleConnectChange();

		/** 扫描结果可用 */
		void scanResultsAvaiable();

		/** wifi状态变化 */
		void wifiStatusNotification();
	}
}
