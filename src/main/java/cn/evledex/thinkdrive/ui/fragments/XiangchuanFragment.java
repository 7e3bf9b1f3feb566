/*
 * Screen for sharing files over Wi-Fi. onCreateFindView looks up the title bar and two buttons,
 * onCreateAddListener wires them, and onCreateInitData sets the title and creates the WifiAdmin,
 * so the views must be found before listeners are attached. The send button asks for a password in
 * a dialog and, on confirm, checks hotspot support and records the create-hotspot state in
 * wFOperateEnum; the accept button opens SinaShareActivity. Wi-Fi broadcast callbacks post connect
 * and scan messages to mHandler, and back-key handling goes through goBackCheck.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.evledex.thinkdrive.logic.sharefileservice.wifimanager.CreateAPProcess;
import cn.evledex.thinkdrive.logic.sharefileservice.wifimanager.WFSearchProcess;
import cn.evledex.thinkdrive.logic.sharefileservice.wifimanager.WIFIBroadcast;
import cn.evledex.thinkdrive.logic.sharefileservice.wifimanager.WifiAdmin;
import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.SinaShareActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class XiangchuanFragment extends BaseFragment implements WIFIBroadcast.EventHandler
{
	/**
	 * Current Wi-Fi operation; starts at 4, the same value as m_nUserResult, and creatWIFI sets it
	 * to m_nCreateAPResult.
	 */
	private int wFOperateEnum = 4;

	// 不处于状态变化中
	public static final int m_nUserResult = 4;
	// 创建热点中
	public static final int m_nCreateAPResult = 3;
	// wifi连接中
	public static final int m_nWTConnectResult = 2;
	// wifi扫描中
	public static final int m_nWTScanResult = 1;
	// wifi扫描超时状态
	public static final int m_nWifiSearchTimeOut = 0;
	// 已连接
	public static final int m_nWTConnected = 5;
	

	private Button sendBtn, acceptBtn;

	// 创建热点状态
	public CreateAPProcess m_createAPProcess;
	// 热点搜索状态
	public WFSearchProcess m_wtSearchProcess;
	// wifi连接
	public WifiAdmin m_wiFiAdmin;

	protected TitleBarView titleBarView = null;
	private boolean exitRet = false;
	/**
	 * Only the left button and the back button act; the other title-bar clicks are ignored.
	 */
	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener()
	{

		@Override
		public void onMessageClick(View v)
		{
			
		}

		@Override
		public void onMiddleClick(View v)
		{
			
		}

		@Override
		public void onRightClick(View v)
		{
			
		}

		@Override
		public void onLeftClick(View v)
		{
			// The side menu is toggled only when the host activity is a BaseFragmentActivity.
			if (activity instanceof BaseFragmentActivity)
			{
				((BaseFragmentActivity) activity).toggle();
			}
		}

		@Override
		public void onBackBtnClick(View v)
		{
			goBackCheck();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = super.onCreateView(inflater, container, savedInstanceState);

		return root;

	}

	@Override
	protected int getFragmentLayoutResId()
	{
		return R.layout.xiangchuan_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState)
	{
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		sendBtn = (Button) findViewById(R.id.sendBtn);
		acceptBtn = (Button) findViewById(R.id.acceptBtn);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState)
	{
		if (titleBarView != null)
		{
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
		}

		// Both buttons share one listener that switches on the clicked view's ID.
		sendBtn.setOnClickListener(listener);
		acceptBtn.setOnClickListener(listener);
	}

	@Override
	protected void onCreateTaskAddView()
	{

	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState)
	{
		titleBarView.setTitle(R.string.menu_xiangchuan);
		// creatWIFI and wifiStatusNotification use m_wiFiAdmin, so they rely on this having run.
		m_wiFiAdmin = new WifiAdmin(activity);
	}

	@Override
	protected void onCreateTaskLoadData()
	{
		MobclickAgent.onEvent(activity, "EVENT_Xiangchuan");
	}

	@Override
	protected void refreshUI(Object object)
	{

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	private OnClickAvoidForceListener listener = new OnClickAvoidForceListener()
	{

		@Override
		public void onClickAvoidForce(View v)
		{
			switch (v.getId())
			{
				case R.id.sendBtn:
					setPassword();
					break;
				case R.id.acceptBtn:
					Intent intent = new Intent(activity, SinaShareActivity.class);
					startActivity(intent);
					break;
				default:
					break;
			}
		}
	};

	private boolean goBackCheck()
	{
		// exitRet is only ever assigned false in this class, so this always returns false and
		// onKeyUp always reaches super.
		exitRet = false;
		return exitRet;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back key-down returns false directly without calling super; other keys go to super.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
		{
			switch (event.getAction())
			{
				case KeyEvent.ACTION_DOWN:
					return goBackCheck();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK)
		{
			switch (event.getAction())
			{
				case KeyEvent.ACTION_UP:
					if (exitRet)
					{
						return exitRet;
					}
					break;
				default:
					break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	private void setPassword()
	{
		// The folder-name edit layout is reused with a password hint; its text is read only when
		// the confirm button is pressed.
		View view = LayoutInflater.from(activity).inflate(R.layout.createfolder_edit, null);
		final EditText et = (EditText) view.findViewById(R.id.edittext);
		et.setHint(getString(R.string.hint_password));

		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setView(view);
		builder.setTitle(R.string.set_password_titel);
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The text is passed as typed, so an empty field gives an empty string.
				creatWIFI(et.getText().toString());
			}
		});
		builder.create().show();
	}

	private void creatWIFI(String pasString)
	{
		// A state of 4 from WifiAdmin shows the unsupported-device toast; otherwise, only if Wi-Fi
		// is enabled, the operation state becomes m_nCreateAPResult, and with Wi-Fi off nothing
		// changes.
		if (m_wiFiAdmin.getWifiApState() == 4)
		{
			Toast.makeText(activity, "您的设备不支持热点创建!", Toast.LENGTH_SHORT).show();
		}
		else
			 if (m_wiFiAdmin.mWifiManager.isWifiEnabled())
			{
				wFOperateEnum = m_nCreateAPResult;
			}
	}

	public boolean getWifiApState()
	{
		try
		{
			WifiManager wifimanager = (WifiManager) activity.getSystemService("wifi");
			// The platform method is looked up by reflection; true when it returns 3 or 13, and
			// any failure, such as a missing method, is printed and gives false.
			Method method = wifimanager.getClass().getMethod("getWifiApState");
			int i = (Integer) method.invoke(wifimanager);
			return 3 == i || 13 == i;
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		return false;
	}

	@Override
	public void handleConnectChange()
	{
		// Broadcast callbacks post their codes to mHandler rather than acting directly, so the
		// work runs on the handler's thread.
		Message msg = mHandler.obtainMessage(XiangchuanFragment.m_nWTConnectResult);
		mHandler.sendMessage(msg);
	}

	@Override
	public void scanResultsAvaiable()
	{
		Message msg = mHandler.obtainMessage(XiangchuanFragment.m_nWTScanResult);
		mHandler.sendMessage(msg);
	}

	@Override
	public void wifiStatusNotification()
	{
		m_wiFiAdmin.mWifiManager.getWifiState();
	}

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only delegates to Handler's default, which does nothing, so posted connect and scan
			// messages have no effect.
			super.handleMessage(msg);
		}
	};

}
