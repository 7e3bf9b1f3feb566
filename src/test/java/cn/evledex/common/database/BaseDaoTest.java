/*
 * Runs three of the app's DAOs through DaoManagerFactory, on a database under a fresh
 * TemporaryFolder root for each test. The tests cover a full insert, read, update, status change
 * and delete cycle for file transfers, an update of a discussion row from an object with no key,
 * and user info whose extra query columns are not read into its fields. tearDown releases the
 * factory's cache between tests.
 */
package cn.evledex.common.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.evledex.thinkdrive.logic.db.dao.DiscussInfoDao;
import cn.evledex.thinkdrive.logic.db.dao.UserInfoDao;
import cn.evledex.thinkdrive.logic.model.DiscussInfo;
import cn.evledex.thinkdrive.logic.model.UserInfo;
import cn.evledex.thinkdrive.service.common.TransferStatus;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.dao.FileTransferDao;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;

import android.app.Application;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The ORM through the app's real DAOs, on a database file in a folder that does not exist yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDaoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private String dbPath;

	@Before
	public void setUp() {
		dbPath = new File(tmp.getRoot(), "u1/db/database.db").getPath();
	}

	@After
	public void tearDown() {
		DaoManagerFactory.releaseCache();
	}

	@Test
	public void fileTransferRoundTrip() {
		FileTransferDao dao = DaoManagerFactory.getDaoManager(dbPath).getDataHelper(FileTransferDao.class, FileTransfer.class);
		FileTransfer t = new FileTransfer();
		t.setFileId("f1");
		t.setFileName("a.txt");
		t.setUrl("http://x/a");
		t.setVersion(3);
		t.setFileSize(1000);
		// The returned key is cast to int and reused for every lookup, update and delete below.
		int id = (int) dao.insert(t);
		assertTrue(id > 0);

		FileTransfer row = dao.findTransferInfoById(id);
		assertEquals(id, row.getId());
		assertEquals("a.txt", row.getFileName());
		assertEquals("http://x/a", row.getUrl());
		assertEquals(3, row.getVersion());
		assertEquals(1000L, row.getFileSize());
		// remotePath was never set, so the column reads back as null.
		assertNull(row.getRemotePath());

		// update(new, old): values of the copy, key of the stored row
		FileTransfer changed = row.copyEntity();
		changed.setId(0);
		changed.setTransferedSize(400);
		// Each count asserted is the number of rows changed, so 1 here means the stored row was
		// updated rather than a new row inserted.
		assertEquals(1, dao.update(changed, row));
		assertEquals(1, dao.updateTransferStatus(id, TransferStatus.success.getValue()));
		row = dao.findTransferInfoById(id);
		assertEquals(id, row.getId());
		assertEquals(400L, row.getTransferedSize());
		assertEquals(TransferStatus.success.getValue(), row.getTransferStatus());

		assertEquals(1, dao.deleteFileTransferRecord(id));
		assertNull(dao.findTransferInfoById(id));
		// With its only row deleted, the table holds no finished transfer of t's type.
		assertEquals(0, dao.findFinishTransfer(t.getTransferType()).size());
	}

	@Test
	public void discussUpdateKeepsStoredKey() {
		DiscussInfoDao dao = DaoManagerFactory.getDaoManager(dbPath).getDataHelper(DiscussInfoDao.class, DiscussInfo.class);
		dao.insert(discuss("first"));
		DiscussInfo stored = dao.getDiscussInfoByGroupIdAndDiscussId("g1", 7, 1);
		assertEquals("first", stored.getContent());

		// as DiscussListManager: a fresh object (id 0) replaces the stored row
		assertEquals(1, dao.update(discuss("edited"), stored));
		// A fresh table numbers its first row 1, so this count shows the edited content is stored
		// under the original key.
		assertEquals(1L, dao.queryCount("select count(id) from t_discuss_info where id=? and content=?",
				new String[]{"1", "edited"}));
		// A single row for the group confirms that the update inserted nothing extra.
		assertEquals(1, dao.getDiscussListByGroupId("g1").size());
	}

	@Test
	public void ignoredAndStaticFieldsStayOutOfTable() {
		UserInfoDao dao = DaoManagerFactory.getDaoManager(dbPath).getDataHelper(UserInfoDao.class, UserInfo.class);
		UserInfo user = new UserInfo();
		user.setUserId("u1");
		user.setEmailDomain("corp.example");
		user.setLoginAccount("u1@corp.example");
		user.setUsn("10001");
		user.setSid("secret");
		// head_pic_url is mapped but not a column of t_user_info: the insert must still succeed
		assertTrue(dao.insert(user) > 0);

		// The select adds literal sid and TAG columns. sid still reads back as null, so the cursor
		// does not fill that field, and the row still maps with TAG present.
		UserInfo read = dao.query("select *, 'S' as sid, 'T' as TAG from t_user_info", null, UserInfo.class).get(0);
		assertEquals("10001", read.getUsn());
		assertNull(read.getSid());
	}

	private static DiscussInfo discuss(String content) {
		DiscussInfo info = new DiscussInfo();
		info.setGroupId("g1");
		info.setDiscussId(7);
		info.setDiscussType(1);
		info.setContent(content);
		return info;
	}
}
