/*
 * Drives the message center and push handling through real activities built with Robolectric.
 * Helpers read the server-side message list through the message-center manager, simulate a tapped
 * push notification through JpushReceiver, find the visible tab's ListView, open a row into
 * MessageDetailActivity, and run the edit, select-all and delete sequence. Each screen is built
 * from the intent its predecessor recorded as started, so screens must be created in the order the
 * app starts them. Asynchronous results are polled through waitFor rather than read right after a
 * click.
 */
package cn.evledex.thinkdrive.ui.message;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.*;
import android.view.*;
import android.widget.*;

import cn.evledex.thinkdrive.AppTestBase;
import cn.evledex.thinkdrive.jpush.JpushReceiver;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.messagecenter.MessageCenterFactory;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageListListener;
import cn.evledex.thinkdrive.logic.model.*;
import cn.evledex.thinkdrive.logic.model.response.*;
import cn.evledex.thinkdrive.ui.activities.*;
import cn.evledex.thinkdrive.ui.fragments.AnnouncementsListFragment;
import cn.jpush.android.api.JPushInterface;

import com.galdalix.skydrive.R;

import java.lang.reflect.Field;
import java.util.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

/**
 * 消息中心与推送：经应用自己的界面对进程内替身服务端
 */
public class MessageJobsTest extends AppTestBase {

	/** 服务端上当前用户的消息 */
	@SuppressWarnings("unchecked")
	private static List<MessageInfo> serverMessages() throws Exception {
		// Turns the listener-based getMessageList into a plain return value through the base
		// class's call helper; the unchecked cast expects the listener to deliver a List of
		// MessageInfo. GlobleInfo.userInfo must already be set by a login, or getUsn is invoked on
		// null.
		return (List<MessageInfo>) call(IMessageListListener.class,
				l -> MessageCenterFactory.getMessageCenterManager().getMessageList(GlobleInfo.userInfo.getUsn(), l));
	}

	/** 推送通知被点开：接收器取消息列表后启动的界面 */
	private static Intent openNotification() throws Exception {
		// Hands the receiver the broadcast a tapped notification produces; only the activity it
		// starts afterwards is inspected.
		Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7);
		new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(), opened);
		// A one-element array lets the lambda keep the intent it polled, since a lambda cannot
		// assign a local variable.
		final Intent[] next = { null };
		// getNextStartedActivity consumes the recorded intent, so polling it until non-null both
		// waits for the receiver's later start and captures that intent exactly once.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** 当前标签页中的列表 */
	private static ListView list(Activity a) {
		// The container holds one child per tab and only the selected tab's child is visible, so
		// that child's messageList is returned; null comes back if no child is visible.
		ViewGroup tabs = (ViewGroup) a.findViewById(R.id.message_container);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (ListView) tabs.getChildAt(i).findViewById(R.id.messageList);
			}
		}
		return null;
	}

	/** 点开一行，返回详情页 */
	private static MessageDetailActivity open(Activity screen, int row) throws Exception {
		// Clicks row index row of the adapter; the detail screen starts asynchronously, so the
		// next line only peeks until an intent appears and the line after consumes it.
		shadowOf(list(screen)).performItemClick(row);
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
	}

	/** 编辑、全选、删除 */
	private static void deleteAll(Activity screen) throws Exception {
		// Order matters: the first button enters selection mode, title_btn_edit then selects every
		// row, and that selection is what enables the delete button asserted next.
		click(screen.findViewById(R.id.title_btn_msgedit));
		click(screen.findViewById(R.id.title_btn_edit));
		assertTrue(screen.findViewById(R.id.msg_btn_delete).isEnabled());
		click(screen.findViewById(R.id.msg_btn_delete));
	}

	@Test
	public void messagesAreReadOpenedMarkedAllReadAndDeleted() throws Exception {
		// Creates server messages for the logged-in user; the assertions below expect exactly two,
		// the first of type 1.
		bobSharesWithAlice();
		// 主界面标题栏的消息按钮：取消息列表后打开消息中心
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.title_btn_message));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		idle();
		assertEquals(2, list(screen).getAdapter().getCount());
		// Server index 0 is treated below as the same message as list row 0.
		assertEquals(1, serverMessages().get(0).getType());

		// 点开新的文件分享消息：服务端标为已读；详情页“查看”打开该文件
		MessageDetailActivity detail = open(screen, 0);
		// Opening only the first message marks it read; the second still reads 0, so the flag is
		// kept per message.
		waitFor(() -> serverMessages().get(0).getIsReaded() == 1);
		assertEquals(0, serverMessages().get(1).getIsReaded());
		click(detail.findViewById(R.id.msg_detail_button));
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		assertEquals(FileOpenActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// Edit mode is entered before mark-all-read is clicked; the second, still unread message
		// then turns read on the server.
		click(screen.findViewById(R.id.title_btn_msgedit));
		click(screen.findViewById(R.id.msg_btn_mark_all_readed));
		waitFor(() -> serverMessages().get(1).getIsReaded() == 1);

		// The adapter is empty as soon as delete is clicked, while the server list is polled
		// because deletion reaches it later.
		deleteAll(screen);
		assertEquals(0, list(screen).getAdapter().getCount());
		waitFor(() -> serverMessages().isEmpty());
	}

	@Test
	public void announcementOpensAndOnceDeletedIsGoneForThisUser() throws Exception {
		login("carol@corp.example", "carol123");
		Intent toList = openNotification();
		// A logged-in user's tapped notification leads to the message list, unlike the logged-out
		// case tested further down.
		assertEquals(MessageListActivity.class.getName(), toList.getComponent().getClassName());
		MessageListActivity screen = Robolectric.buildActivity(MessageListActivity.class, toList).setup().get();
		click(screen.findViewById(R.id.rb_announcements));
		// The announcements adapter is filled asynchronously and can still be null right after the
		// tab click.
		waitFor(() -> list(screen).getAdapter() != null && list(screen).getAdapter().getCount() == 1);
		assertEquals(View.VISIBLE, open(screen, 0).findViewById(R.id.ll_layout_announcements).getVisibility());

		deleteAll(screen);
		assertEquals(0, list(screen).getAdapter().getCount());
		// A fresh screen reached through a second notification reloads announcements; zero rows
		// shows the deletion was kept for this user and not only removed from the old adapter.
		MessageListActivity again = Robolectric.buildActivity(MessageListActivity.class, openNotification()).setup().get();
		click(again.findViewById(R.id.rb_announcements));
		waitFor(() -> list(again).getAdapter() != null);
		assertEquals(0, list(again).getAdapter().getCount());
	}

	@Test
	public void leavingBeforeTheAnnouncementsArriveThrowsNothing() throws Exception {
		// 消息中心点公告后、公告列表返回前离开：列表返回时不抛异常
		login("alice@corp.example", "alice123");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main.findViewById(R.id.title_btn_message));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The controller is kept so the activity can later be driven through pause, stop and
		// destroy.
		ActivityController<MessageListActivity> screen = Robolectric.buildActivity(MessageListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		screen.get().findViewById(R.id.rb_announcements).performClick();
		// Commits the tab switch synchronously so the announcements fragment exists before it is
		// looked up.
		screen.get().getFragmentManager().executePendingTransactions();
		Fragment tab = screen.get().getFragmentManager().findFragmentById(R.id.message_container);
		// Reads the fragment's private messageInfos by reflection; the value held before the reply
		// is remembered, and a change shows the late reply was processed.
		Field answer = AnnouncementsListFragment.class.getDeclaredField("messageInfos");
		answer.setAccessible(true);
		Object none = answer.get(tab);
		// Tears the screen down while the request is still pending; the test passes if the late
		// reply replaces messageInfos without an exception.
		screen.pause().stop().destroy();
		waitFor(() -> answer.get(tab) != none);
	}

	@Test
	public void groupMessageLeadsToTheGroupDisk() throws Exception {
		login("bob@corp.example", "bob123");
		// A hand-built type 2 message with a group name, passed as the messageInfo extra, tests
		// only the detail screen's routing with no server call.
		MessageInfo info = new MessageInfo();
		info.setType(2);
		info.setGroupName("项目组");
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, new Intent().putExtra("messageInfo", info)).setup().get();
		click(detail.findViewById(R.id.msg_detail_button));
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Type 2 leads back to MainActivity carrying msg_code 44, checked at once since this start
		// is not deferred.
		assertEquals(44, next.getIntExtra("msg_code", 0));
	}

	@Test
	public void pushedMessageIsForwardedAndOpeningItLoggedOutGoesToStart() throws Exception {
		// A null userInfo stands for being logged out in both the forwarding and the
		// notification-opening halves.
		GlobleInfo.userInfo = null;
		Intent pushed = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED");
		pushed.putExtra("cn.jpush.android.MESSAGE", "新消息");
		pushed.putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\"}");
		// The receiver rebroadcasts a custom push with its text under message and its JSON under
		// extras; the last recorded broadcast is the one checked.
		new JpushReceiver().onReceive(RuntimeEnvironment.getApplication(), pushed);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals("新消息", sent.get(sent.size() - 1).getStringExtra("message"));
		assertEquals("{\"type\":\"1\"}", sent.get(sent.size() - 1).getStringExtra("extras"));
		// With no user, a tapped notification leads to SplashActivity instead of the message list.
		assertEquals(SplashActivity.class.getName(), openNotification().getComponent().getClassName());
	}

	@Test
	public void settingsSwitchStopsAndResumesPush() throws Exception {
		login("bob@corp.example", "bob123");
		MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		click(host.findViewById(R.id.bottom_tabbar_setting));
		CheckBox push = (CheckBox) host.findViewById(R.id.cb_enabled_jpush);
		// The checkbox must mirror JPush state: checked means push is running.
		assertEquals(!push.isChecked(), JPushInterface.isPushStopped(host));
		// Two toggles cover both a stop and a resume, whatever the starting state, and end where
		// they began.
		for (int i = 0; i < 2; i++) {
			click(push);
			assertEquals(!push.isChecked(), JPushInterface.isPushStopped(host));
		}
	}
}
