/*
 * Wraps a transfer as a ThreadTaskObject keyed by its transfer ID under the fixed tag
 * "FileTransferHttpTask"; cancel defers to the base class.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.RequestHolder;

/**
 * Description:<br>
 * 封装安卓自带线程池可取消任务
 * <p/>
 */
public class FileTransferHttpTask extends ThreadTaskObject {

    public FileTransferHttpTask(int transferId, RequestHolder requestHolder) {
        super(transferId, "FileTransferHttpTask");
    }

    @Override
    public void cancel() {

        super.cancel();
    }

}
