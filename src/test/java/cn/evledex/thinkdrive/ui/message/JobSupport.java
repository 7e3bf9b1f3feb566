package cn.evledex.thinkdrive.ui.message;

import android.view.*;

import cn.evledex.thinkdrive.AppTestBase;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.model.*;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import com.galdalix.skydrive.R;

import java.lang.reflect.Proxy;
import java.util.*;
import java.util.function.Consumer;

import org.robolectric.*;
import org.robolectric.shadows.*;

/**
 * 消息与传输作业测试共用：登录、点击、等待回调、查网盘目录
 */
public abstract class JobSupport extends AppTestBase {

	/** 以监听器发起调用，等到onStart与*Rsp之外的第一个回调，返回其第一个参数 */
	@SuppressWarnings("unchecked")
	protected static <T> Object call(Class<T> type, Consumer<T> request) throws Exception {
		final Object[] result = new Object[2];
		request.accept((T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, m, args) -> {
			if (!m.getName().equals("onStart") && !m.getName().endsWith("Rsp") && result[0] == null) {
				result[1] = args == null ? null : args[0];
				result[0] = m.getName();
			}
			return null;
		}));
		waitFor(() -> result[0] != null);
		return result[1];
	}

	/** 如登录页一样登录并保存帐号与加密密码 */
	protected static void login(String account, String password) throws Exception {
		String md5 = StringUtil.getMd5Hash(password);
		Object user = call(ILoginListener.class, l -> UserFactory.getUserManager().login(RuntimeEnvironment.getApplication(), account, md5, "", l));
		ConfigUtil.getInstance().setUserName(account);
		ConfigUtil.getInstance().setPassword(md5);
		GlobleInfo.userInfo = (UserInfo) user;
		BaseConfig.resetDirs(account);
	}

	/** 防连点：两次点击须隔开锁定时间 */
	protected static void click(View v) throws Exception {
		Thread.sleep(850);
		v.performClick();
		idle();
	}

	/** 点最近弹出的对话框的确定 */
	protected static void confirm() throws Exception {
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_ok));
	}

	/** 服务端个人盘根目录下的文件，没有时为null */
	@SuppressWarnings("unchecked")
	protected static RemoteFile find(String name) throws Exception {
		for (RemoteFile f : (List<RemoteFile>) call(IGetUserDiskFileListListener.class,
				l -> UserDiskFactory.getUserDiskManager().getRootUserDiskFileList(1, 100, l))) {
			if (name.equals(f.getFileName())) {
				return f;
			}
		}
		return null;
	}
}
