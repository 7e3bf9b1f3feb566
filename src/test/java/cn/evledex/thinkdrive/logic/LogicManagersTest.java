/*
 * Runs the app's real logic managers against an in-process stub server. A fresh server on a new
 * temp directory is created for every test, so folders, favorites, shares and messages never carry
 * over between tests. Managers report results in two ways. Listener calls are captured by Result
 * proxies and read with await. Handler results are copied into msgs and picked out by awaitMsg.
 * login stores the user, the directories and the MD5 credentials as the login page does, so later
 * calls carry the session and the session renewal can log in again.
 */
package cn.evledex.thinkdrive.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.evledex.thinkdrive.logic.addressbook.AddressBookFactory;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IGetAddressBookListener;
import cn.evledex.thinkdrive.logic.appeal.FileAppealFactory;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IAddFileAppealListener;
import cn.evledex.thinkdrive.logic.appeal.interfaces.IAppealStatusListener;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commonaction.FileDeleteFactory;
import cn.evledex.thinkdrive.logic.commonaction.FileMoveFactory;
import cn.evledex.thinkdrive.logic.commonaction.FileRenameFactory;
import cn.evledex.thinkdrive.logic.commonaction.FolderCreateFactory;
import cn.evledex.thinkdrive.logic.commonaction.interfaces.IFileFavListListener;
import cn.evledex.thinkdrive.logic.commonaction.manager.FileFavManager;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileshare.FileShareFactory;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareToMeListener;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussAddFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussListFactory;
import cn.evledex.thinkdrive.logic.groupdisk.GroupDiskFactory;
import cn.evledex.thinkdrive.logic.groupdisk.interfaces.IGetGroupDiskInfoListener;
import cn.evledex.thinkdrive.logic.messagecenter.MessageCenterFactory;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageListListener;
import cn.evledex.thinkdrive.logic.model.*;
import cn.evledex.thinkdrive.logic.model.request.*;
import cn.evledex.thinkdrive.logic.model.response.*;
import cn.evledex.thinkdrive.logic.password.PasswordFactory;
import cn.evledex.thinkdrive.logic.password.interfaces.IResetPasswordListener;
import cn.evledex.thinkdrive.logic.password.interfaces.ISendValidateCodeListener;
import cn.evledex.thinkdrive.logic.password.interfaces.IValidateCodeListener;
import cn.evledex.thinkdrive.logic.password.interfaces.IValidateMobileListener;
import cn.evledex.thinkdrive.logic.share.sharelink.ShareLinkFactory;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IGetShareLinkListener;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.userdisk.UserDiskFactory;
import cn.evledex.thinkdrive.logic.userdisk.interfaces.IGetUserDiskFileListListener;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/**
 * 各管理器族经真实管理器访问进程内替身服务端：登录与列目录、文件夹操作、收藏、共享与消息、
 * 群组讨论、通讯录、找回密码、申诉，以及管理器处理的错误路径（密码错误、会话超时续订、无权限）
 */
@RunWith(RobolectricTestRunner.class)
public class LogicManagersTest {
	/**
	 * ALICE owns the seeded root files used below. BOB is the share recipient and the account
	 * whose password is reset.
	 */
	private static final String ALICE = "alice@corp.example", BOB = "bob@corp.example";

	private Context ctx;
	private StubServer server;
	/**
	 * Filled on the main thread by the handler and drained by awaitMsg.
	 */
	private final List<Message> msgs = new ArrayList<Message>();
	/**
	 * Bound to the main looper, so messages arrive only while a test idles that looper.
	 */
	private Handler handler;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		// Started per test rather than per class, so each test sees only the server's seeded data.
		server = StubServer.start(0, Files.createTempDirectory("stub").toFile());
		ConfigUtil.getInstance().setServiceAddr(server.getBaseUrl());
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				msgs.add(Message.obtain(msg));
			}
		};
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 回调记录：onStart与*Rsp之外的第一次回调，为{方法名, 第一个参数} */
	private static final class Result {
		/**
		 * Every proxy made by as appends to this one list, so a single Result can be reused across
		 * a chain of calls, and await consumes the entries oldest first.
		 */
		final List<Object[]> calls = new ArrayList<Object[]>();

		@SuppressWarnings("unchecked")
		<T> T as(Class<T> type) {
			return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method m, Object[] args) throws Exception {
					// equals, hashCode and toString go to the handler object itself, so using the
					// proxy as an ordinary object never records a callback.
					if (m.getDeclaringClass() == Object.class) {
						return m.invoke(this, args);
					}
					// onStart and methods ending in Rsp are skipped, so the first recorded entry
					// is the callback the tests assert on.
					if (!m.getName().equals("onStart") && !m.getName().endsWith("Rsp")) {
						calls.add(new Object[] { m.getName(), args == null ? null : args[0] });
					}
					return null;
				}
			});
		}

		/** 交替空转主线程与等待，直到有回调 */
		Result waitAny() throws InterruptedException {
			// The loop runs at most 1000 rounds of idle plus a 10 ms sleep, about ten seconds. It
			// returns even when nothing arrived, so callers must check for an empty list.
			for (int i = 0; i < 1000 && calls.isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			return this;
		}

		/** 取出第一次回调，核对方法名，返回其第一个参数 */
		Object await(String method) throws InterruptedException {
			assertFalse("no callback", waitAny().calls.isEmpty());
			Object[] call = calls.remove(0);
			// The failure message includes the argument, for example an error code, which shows
			// why the wrong callback fired.
			assertEquals("callback with " + call[1], method, call[0]);
			return call[1];
		}
	}

	/** 等待handler收到其中一个what，取出该消息 */
	private Message awaitMsg(Integer... whats) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Message m : msgs) {
				// Callers pass both the success and the failure code, so a failure ends the wait
				// at once and the following assertEquals reports it.
				if (Arrays.asList(whats).contains(m.what)) {
					// Clearing drops every other collected message too, so each wait sees only
					// messages that arrive after it.
					msgs.clear();
					return m;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no message " + Arrays.toString(whats) + ", got " + msgs);
	}

	/** 按登录页的做法登录，并如登录成功后一样保存用户、帐号与加密密码 */
	private Result login(String account, String password) throws InterruptedException {
		Result r = new Result();
		String md5 = StringUtil.getMd5Hash(password);
		UserFactory.getUserManager().login(ctx, account, md5, "", r.as(ILoginListener.class));
		// Only a UserInfo result is stored. After a failed login the global state stays as it was,
		// and the failure entry remains in the list for the caller's await.
		if (!r.waitAny().calls.isEmpty() && r.calls.get(0)[1] instanceof UserInfo) {
			GlobleInfo.userInfo = (UserInfo) r.calls.get(0)[1];
			BaseConfig.resetDirs(account);
			ConfigUtil.getInstance().setUserName(account);
			ConfigUtil.getInstance().setPassword(md5);
		}
		return r;
	}

	/** 列出个人盘目录（"-2"为根） */
	private Result list(String parentId) {
		Result r = new Result();
		// The paging arguments are -1, -1, unlike the page-1, size-100 listing used by the UI
		// tests.
		UserDiskFactory.getUserDiskManager().getUserDiskFileList(parentId, -1, -1, r.as(IGetUserDiskFileListListener.class));
		return r;
	}

	@SuppressWarnings("unchecked")
	private RemoteFile find(String parentId, String name) throws InterruptedException {
		// A failure callback fails the await assertion, so null here only means the name was not
		// listed.
		for (RemoteFile f : (List<RemoteFile>) list(parentId).await("onSuccessCallback")) {
			if (name.equals(f.getFileName())) {
				return f;
			}
		}
		return null;
	}

	/** 与界面相同，直接以simpleJsonRequest发请求 */
	@SuppressWarnings("unchecked")
	private <M extends BaseResponse> Result post(String path, Serializable req, Class<M> rspClass) {
		Result r = new Result();
		// The raw proxy is cast to the generic listener type. Only its method names matter, since
		// the recorded argument is returned as a plain Object.
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl(path), req, rspClass,
				(ISimpleJsonRequestListener<M>) r.as(ISimpleJsonRequestListener.class));
		return r;
	}

	@Test
	public void loginListsRootAndWrongPasswordFails() throws Exception {
		// Wrong password first: the failure carries accOrPassInvalid's error code, and nothing is
		// stored.
		assertEquals(ThinkDriveExceptionCode.accOrPassInvalid.getErrorCode(), login(ALICE, "wrong").await("onLoginFail"));
		login(ALICE, "alice123").await("onLoginSuccess");
		// Both entries come from the stub server's seeded root for ALICE.
		assertTrue(find("-2", "文档") != null && find("-2", "待审核.txt") != null);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void folderCreateRenameCopyMoveDelete() throws Exception {
		login(ALICE, "alice123");
		for (String name : new String[] { "甲", "乙" }) {
			FolderCreateReq create = new FolderCreateReq();
			// Creation uses "-1" as the parent and listing uses "-2". The find calls below check
			// that both folders landed in the root.
			create.setParentId("-1");
			create.setDiskType("1");
			create.setFileName(name);
			FolderCreateFactory.getFolderCreateManager().createFile(ctx, create, handler);
			assertEquals(Constant.RESULTCODE_CREATE_SUC, awaitMsg(Constant.RESULTCODE_CREATE_SUC, Constant.RESULTCODE_CREATE_FAIL).what);
		}
		RemoteFile a = find("-2", "甲"), b = find("-2", "乙");
		String root = UserDiskFactory.getUserDiskManager().getRootParentFileId();

		FolderRenameReq rename = new FolderRenameReq();
		rename.setAppFileId(a.getFileId());
		rename.setNewFileName("丙");
		// The version comes from the listing just made, so the rename targets the folder's current
		// version.
		rename.setFileVersion((int) a.getFileVersion());
		rename.setDiskType("1");
		FileRenameFactory.getFileRenameManager().renameFile(ctx, handler, rename);
		assertEquals(Constant.RESULTCODE_RENAME_SUC, awaitMsg(Constant.RESULTCODE_RENAME_SUC, Constant.RESULTCODE_RENAME_FAIL).what);

		// 移入乙，再复制回根目录
		for (int isCopy = 0; isCopy < 2; isCopy++) {
			FolderMoveOrCopyReq.FileIdObject item = new FolderMoveOrCopyReq.FileIdObject();
			item.setAppFileId(a.getFileId());
			item.setParentId(isCopy == 0 ? root : b.getFileId());
			item.setDiskType(1);
			FolderMoveOrCopyReq move = new FolderMoveOrCopyReq();
			move.setToFolderId(isCopy == 0 ? b.getFileId() : root);
			move.setFileIdList(Collections.singletonList(item));
			move.setIsCopy(isCopy);
			move.setGroupId(root);
			move.setDiskType("1");
			FileMoveFactory.getFileMoveManager().moveFile(ctx, move, handler);
			assertEquals(isCopy == 1 ? Constant.RESULTCODE_COPY_SUC : Constant.RESULTCODE_MOVE_SUC,
					awaitMsg(Constant.RESULTCODE_COPY_SUC, Constant.RESULTCODE_MOVE_SUC, Constant.RESULTCODE_MOVE_FAIL).what);
		}
		// After the rename, move and copy, 乙 holds the renamed folder as its first entry, and the
		// copy sits in the root.
		assertEquals("丙", ((List<RemoteFile>) list(b.getFileId()).await("onSuccessCallback")).get(0).getFileName());
		assertTrue(find("-2", "丙") != null);

		// Deleting 乙 takes the folder and its content with it. The root listing then no longer
		// shows it.
		FileDeleteFactory.getFileDeleteManager().deleteFile(ctx, deleteReq(b.getFileId()), handler);
		assertEquals(Constant.RESULTCODE_DELETE_SUC, awaitMsg(Constant.RESULTCODE_DELETE_SUC, Constant.RESULTCODE_DELETE_FAIL).what);
		assertNull(find("-2", "乙"));
	}

	private static FolderDeleteReq deleteReq(String fileId) {
		FolderDeleteReq.FileIdObject item = new FolderDeleteReq.FileIdObject();
		item.setAppFileId(fileId);
		FolderDeleteReq delete = new FolderDeleteReq();
		delete.setFileIdList(Collections.singletonList(item));
		// diskType "1" is used for every personal-disk request in this class; the discussion calls
		// use "2".
		delete.setDiskType("1");
		return delete;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void favoriteAddListDelete() throws Exception {
		login(ALICE, "alice123");
		String doc = find("-2", "文档").getFileId();
		FileFavManager manager = new FileFavManager(ctx);
		FavoriteAddReq add = new FavoriteAddReq();
		add.setFileIdList(Collections.singletonList(doc));
		add.setDiskType("1");
		// The id list is passed both directly and inside the request.
		manager.favFile(Collections.singletonList(doc), add, handler);
		assertEquals(Constant.RESULTCODE_FAV_SUC, awaitMsg(Constant.RESULTCODE_FAV_SUC, Constant.RESULTCODE_FAV_FAIL).what);
		Result favs = new Result();
		manager.updateFavList(favs.as(IFileFavListListener.class));
		List<RemoteFile> list = (List<RemoteFile>) favs.await("onSuccessCallback");
		// Exactly one favorite exists, because this test's server started with none.
		assertEquals(1, list.size());
		assertEquals("文档", list.get(0).getFileName());

		FavoriteDelReq del = new FavoriteDelReq();
		// Deletion takes the favorite's own id from the list, not the file id.
		del.setIdList(Collections.singletonList(list.get(0).getFavoriteId()));
		post("/drive/service/favorite/filefavorite.do?func=favorite:deleteFavorite", del, FavoriteDelRsp.class).await("onSuccess");
		// The earlier entry was already consumed by await, so this await reads the refreshed list.
		manager.updateFavList(favs.as(IFileFavListListener.class));
		assertTrue(((List<?>) favs.await("onSuccessCallback")).isEmpty());
	}

	@SuppressWarnings("unchecked")
	private List<MessageInfo> messages() throws InterruptedException {
		Result r = new Result();
		// Uses the logged-in user's usn, so it lists messages of whoever logged in last.
		MessageCenterFactory.getMessageCenterManager().getMessageList(GlobleInfo.userInfo.getUsn(), r.as(IMessageListListener.class));
		return (List<MessageInfo>) r.await("onSuccessCallback");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shareToUserThenListDeleteDeniedAndHandleMessagesAsThatUser() throws Exception {
		login(ALICE, "alice123");
		FileSareReq.UserID bob = new FileSareReq.UserID();
		bob.setRmUserId("bob");
		bob.setMemberUin(10002);
		FileSareReq share = new FileSareReq();
		share.setAppFileIds(Collections.singletonList(find("-2", "文档").getFileId()));
		share.setDiskType("1");
		share.setToUserIds(Collections.singletonList(bob));
		// comeFrom 21 is the same value the share-link test sends.
		share.setComeFrom(21);
		post("/drive/service/share/fileshare.do?func=share:shareTo", share, FileSareResp.class).await("onSuccess");

		login(BOB, "bob123");
		Result toMe = new Result();
		// The two null arguments are passed as is. The first shared item must be the file ALICE
		// shared.
		FileShareFactory.getFileShareManager().getFileShareToMeInfoRequest(ctx, null, null, toMe.as(IFileShareToMeListener.class));
		String doc = ((List<FileShare>) toMe.await("getShareToMeSuccess")).get(0).getFileId();
		assertEquals(share.getAppFileIds().get(0), doc);
		// 共享只给了读权限：删除被拒绝
		FileDeleteFactory.getFileDeleteManager().deleteFile(ctx, deleteReq(doc), handler);
		Message m = awaitMsg(Constant.RESULTCODE_DELETE_SUC, Constant.RESULTCODE_DELETE_FAIL);
		assertEquals(Constant.RESULTCODE_DELETE_FAIL, m.what);
		// The denial text arrives as the failure message's obj.
		assertEquals("对不起，您没有删除权限，请联系管理员", m.obj);

		List<MessageInfo> list = messages();
		// At this point BOB has exactly one message, and it is unread (isReaded 0).
		assertEquals(1, list.size());
		assertEquals(0, list.get(0).getIsReaded());
		int[] ids = { list.get(0).getId() };
		MessageUpdateReq read = new MessageUpdateReq();
		read.setIds(ids);
		// Marks the message read by id; the same ids array is then used to delete it.
		read.setIsReaded(1);
		post("/drive/service/message/message.do?func=message:updateMessage", read, MessageCenterRsp.class).await("onSuccess");
		assertEquals(1, messages().get(0).getIsReaded());
		MessageDeleteReq delete = new MessageDeleteReq();
		delete.setIds(ids);
		post("/drive/service/message/message.do?func=message:deleteMessage", delete, MessageCenterRsp.class).await("onSuccess");
		assertTrue(messages().isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void groupListAndDiscussionAddList() throws Exception {
		login(ALICE, "alice123");
		Result groups = new Result();
		GroupDiskFactory.getGroupDiskManager().getGroupDiskInfo(groups.as(IGetGroupDiskInfoListener.class));
		// The first group of the seeded data is expected to be 项目组.
		GroupInfo group = ((List<GroupInfo>) groups.await("onSuccessCallback")).get(0);
		assertEquals("项目组", group.getGroupName());

		DiscussAddReq add = new DiscussAddReq();
		add.setGroupId(group.getGroupId());
		add.setDiscussType(1);
		add.setContent("下周评审");
		// Group discussions use diskType "2". Their managers report with what codes 0 to 2, and
		// this test expects 1 for both the add and the list.
		add.setDiskType("2");
		DiscussAddFactory.getDiscussAddManager().addDiscuss(ctx, handler, add);
		assertEquals(1, awaitMsg(0, 1, 2).what);

		DiscussListReq query = new DiscussListReq();
		query.setDiscussType(1);
		query.setDiskType("2");
		query.setGroupId(group.getGroupId());
		// An end date of now, formatted as text, keeps the discussion just added inside the
		// queried range.
		query.setEndDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		query.setReqPage(1);
		query.setPageSize(10);
		DiscussListFactory.getDiscussListManager().getDiscussList(ctx, handler, query);
		Message m = awaitMsg(0, 1, 2);
		assertEquals(1, m.what);
		assertEquals("下周评审", ((DiscussListResp) m.obj).getVar().getResultList().get(0).getContent());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void addressBookListsDepartmentsWithUsers() throws Exception {
		login(ALICE, "alice123");
		Result r = new Result();
		AddressBookFactory.getAddressBookManager().getAdressBookList(ctx, r.as(IGetAddressBookListener.class));
		List<AddressBookInfo.DeptList> depts = (List<AddressBookInfo.DeptList>) r.await("onSuccessCallback");
		// Only the first department is checked, and it must list at least one user.
		assertFalse(depts.get(0).getUserList().isEmpty());
	}

	@Test
	public void passwordResetStepsThenLoginWithNewPassword() throws Exception {
		String phone = "13800000002";
		Result r = new Result();
		// A wrong image code fails with imageVerificationIsErrors before any SMS code is sent.
		PasswordFactory.getPasswordManager().validateMobile(phone, "wrong", r.as(IValidateMobileListener.class));
		assertEquals(ThinkDriveExceptionCode.imageVerificationIsErrors.getErrorCode(), r.await("onValidateFailed"));
		PasswordFactory.getPasswordManager().sendValidateCode(phone, r.as(ISendValidateCodeListener.class));
		// The send step's var carries the account bound to the phone, here BOB.
		assertEquals(BOB, ((SendValidateCodeRsp) r.await("onValidateSuccess")).getVar());
		// The stub server records the SMS code it issued, so the test reads it back instead of
		// receiving a text.
		PasswordFactory.getPasswordManager().validateCode(phone, server.getLastSmsCode(phone), "bob", "corp.example",
				r.as(IValidateCodeListener.class));
		String token = (String) r.await("onValidateSuccess");
		// The token from code validation is passed in both token parameters.
		PasswordFactory.getPasswordManager().resetPassword("newpass123", "bob", "corp.example", token, token,
				r.as(IResetPasswordListener.class));
		r.await("onValidateSuccess");
		// Logging in with the new password proves the reset reached the server.
		login(BOB, "newpass123").await("onLoginSuccess");
	}

	@Test
	public void appealBlockedFileThenStatus() throws Exception {
		login(ALICE, "alice123");
		String blocked = find("-2", "待审核.txt").getFileId();
		AppealStatusReq query = new AppealStatusReq();
		query.setAppFileId(blocked);
		// 10001 is the creator usn given for ALICE's file.
		query.setCreatedByUsn(10001);
		Result r = new Result();
		FileAppealFactory.getFileAppealManager().appealStatus(ctx, query, r.as(IAppealStatusListener.class));
		// Before any appeal the status query fails with fileNotAppeal. The same Result is reused,
		// and each await consumes one step.
		assertEquals(ThinkDriveExceptionCode.fileNotAppeal.getErrorCode(), r.await("onFailCallback"));
		AddAppealReq appeal = new AddAppealReq();
		appeal.setAppFileId(blocked);
		appeal.setCreatedByUsn(10001);
		FileAppealFactory.getFileAppealManager().appealFile(ctx, appeal, r.as(IAddFileAppealListener.class));
		assertEquals(0, r.await("onSuccessCallback"));
		FileAppealFactory.getFileAppealManager().appealStatus(ctx, query, r.as(IAppealStatusListener.class));
		assertEquals(0, r.await("onSuccessCallback"));
	}

	@Test
	public void sessionTimeoutRenewsSessionAndReportsTheFailedCall() throws Exception {
		login(ALICE, "alice123");
		// A stale sid and rmKey make the server answer with a session timeout.
		GlobleInfo.userInfo.setSid("stale");
		GlobleInfo.userInfo.setRmKey("stale");
		// The call that hit the timeout is reported as failed, not retried. By the time it is
		// reported, the session has been renewed with the credentials login saved.
		assertEquals(ThinkDriveExceptionCode.sessionTimeOut.getErrorCode(), list("-2").await("onFailCallback"));
		assertFalse("stale".equals(GlobleInfo.userInfo.getSid()));
		// A repeat of the same call then succeeds on the renewed session.
		list("-2").await("onSuccessCallback");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shareLinkGivesUrlAndExtractionCode() throws Exception {
		login(ALICE, "alice123");
		ShareLinkReq.FilesID file = new ShareLinkReq.FilesID();
		file.setAppFileId(find("-2", "文档").getFileId());
		ShareLinkReq req = new ShareLinkReq();
		req.setDiskType("1");
		req.setComeFrom(21);
		// extCodeFlag 1 asks for an extraction code, and the assertion below requires a non-empty
		// one.
		req.setExtCodeFlag(1);
		req.setChainPower("1110");
		req.setFileIdList(new ArrayList<ShareLinkReq.FilesID>(Collections.singletonList(file)));
		Result r = new Result();
		ShareLinkFactory.getShareLinkManager().getRootShareLinkInfo(ctx, req, r.as(IGetShareLinkListener.class));
		ShareLinkRsp.MainChain chain = ((List<ShareLinkRsp.MainChain>) r.await("onSuccessCallback")).get(0);
		assertEquals("文档", chain.getFileName());
		// The link must point at this test's stub server.
		assertTrue(chain.getChainUrl().startsWith(server.getBaseUrl()) && !chain.getExtractionCode().isEmpty());
	}
}
