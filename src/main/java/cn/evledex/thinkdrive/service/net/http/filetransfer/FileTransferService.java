/*
 * Restores saved file transfer records from a per-user database into a FileTransferManager when
 * the service receives any intent. onHandleIntent ignores the intent's contents and runs
 * initAddDataBase on the IntentService worker thread. That method picks the database path from the
 * stored user name, reads every FileTransfer row and re-adds each one through addTransferRecord.
 * It then clears the rows and asks the manager to correct the imported states.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.dao.FileTransferDao;
import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.FileTransferManager;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.util.List;

/**
 * 执行上传和下载的后台服务类
 */
public class FileTransferService extends IntentService {
    private static final String TAG = "FileTransferService";

    public FileTransferService() {
        // IntentService uses this string as the name of its worker thread, so the thread gets an
        // empty name.
        super("");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        initAddDataBase();
    }

    /**
     * 从数据库取出任务项，添加到正式的上传下载任务列表，并重置数据库
     */
    private void initAddDataBase() {
        String userName = ConfigUtil.getInstance().getUserName();
        String dataPathInstancy;
        // With user name "u1" the path is APP_ROOT_DIR + "u1/db/database.db". An empty or null
        // name falls back to the "default" folder, which keeps records saved without a login apart
        // from each user's records.
        if (!TextUtils.isEmpty(userName)) {

            dataPathInstancy = BaseConfig.APP_ROOT_DIR + userName + "/db/database.db";

        } else {
            dataPathInstancy = BaseConfig.APP_ROOT_DIR + "default" + "/db/database.db";

        }

        EvtLog.e(TAG, "dataPathInstancy=" + dataPathInstancy);
        FileTransferDao fileTransferDao = DaoManagerFactory.getDaoManager(dataPathInstancy).getDataHelper(FileTransferDao.class,
                FileTransfer.class);
        // All rows are read into memory before the delete below, so the loop works from this list
        // and not from the table.
        List<FileTransfer> fileTransferLists = fileTransferDao.findAllTransfer();
        EvtLog.e(TAG, "fileTransferLists.size()=" + fileTransferLists.size());
        FileTransferManager fileTransferManager = new FileTransferManager();
        if (fileTransferLists != null && fileTransferLists.size() > 0) {
            for (int i = 0; i < fileTransferLists.size(); i++) {
                FileTransfer fileTransfer = fileTransferLists.get(i);
                fileTransferManager.addTransferRecord(fileTransfer.getUrl(), fileTransfer.getFileId(), fileTransfer.getParentId(),
                        fileTransfer.getGroupId(), fileTransfer.getRemotePath(), fileTransfer.getLocalFileDir(), fileTransfer.getFileName(),
                        fileTransfer.getDisplayName(), fileTransfer.getFileSize(), fileTransfer.getTransferFileType(), fileTransfer.getTransferType(),
                        fileTransfer.getDiskType(), fileTransfer.getDownloadSource(), fileTransfer.getCreatorUsn(), fileTransfer.getVersion(),
                        fileTransfer.getTransferStatus());
            }
            // This runs only when at least one record was re-added. With an empty table the
            // database is left as it is and correctionTransfer is not called.
            fileTransferDao.deleteAllFileTransferRecord(0);
            // 导入的未完成记录没有在运行的任务：如启动时一样，下载改为暂停、上传改为取消，可在传输列表中继续
            fileTransferManager.correctionTransfer();
        }
    }
}
