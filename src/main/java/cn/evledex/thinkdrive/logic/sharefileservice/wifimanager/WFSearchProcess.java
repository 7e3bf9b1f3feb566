/*
 * Runs a background loop that, once 30 seconds have passed since start, posts message 0 to the
 * fragment's mHandler on every pass until stop clears running.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.wifimanager;

import android.os.Handler;
import android.os.Message;

import cn.evledex.thinkdrive.ui.fragments.XiangchuanFragment;

/**
 * 	搜索计时线程：启动30秒后向页面Handler发送消息0
 */
public class WFSearchProcess implements Runnable {
	/**
	 * Volatile so the loop thread sees the write made by stop.
	 */
	public volatile boolean running = false;
	private long startTime = 0;
	private Thread thread = null;
	public XiangchuanFragment context;

	public WFSearchProcess(XiangchuanFragment context) {
		this.context = context;

	}

	public void run() {
		while (running) {
			long currentTime = System.currentTimeMillis();
			if (currentTime - startTime >= 30000) {

				Handler handler = context.mHandler;
				Message msg = handler.obtainMessage(0);
				context.mHandler.sendMessage(msg);

			}

			try {
				// The 10 ms sleep paces the loop, so after the deadline a message goes out roughly
				// every 10 ms.
				Thread.sleep(10);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	public void start() {
		try {
			thread = new Thread(this);
			running = true;
			startTime = System.currentTimeMillis();
			thread.start();
		} catch (Exception e) {
		}
	}

	public void stop() {
		try {
			running = false;
			thread = null;
			startTime = 0;
		} catch (Exception e) {
		}
	}

}
