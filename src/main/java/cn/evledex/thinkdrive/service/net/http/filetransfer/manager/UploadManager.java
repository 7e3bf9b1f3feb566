/*
 * Limits uploads to two running at a time using static shared lists. uploadTaskList holds every
 * added task and uploadingTaskList the tasks that were started. addUploadTask starts a new ready
 * task when a slot is free. removeUploadTask frees a slot and starts waiting ready tasks in list
 * order until both slots are used, and stopAllUploadTask cancels and clears everything.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import cn.evledex.thinkdrive.service.common.TransferStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * Description:用来管理上传任务<br>
 * </p>
 */
public class UploadManager {

    // 打开上传任务数量最多位2个
    private static final int OPEN_TASK_NUM_ONCE = 2;

    // 上传任务集合
    private static List<FileTransferTask> uploadTaskList = new CopyOnWriteArrayList<FileTransferTask>();

    // 正在上传的任务列表集合
    private static List<FileTransferTask> uploadingTaskList = new CopyOnWriteArrayList<FileTransferTask>();

    /**
     * stopAllUploadTask sets this to true, and nothing in this class resets it to false.
     */
    public static boolean isEndThread = false;

    /**
     * 添加上传任务，并依次从UploadTask中执行其他上传等待任务
     *
     * @param task 上传任务
     */
    public static void addUploadTask(FileTransferTask task) {
        checkUploadTaskList();
        synchronized (uploadTaskList) {

            // Adding the same task twice keeps one entry, so it is not counted or started twice.
            if (!uploadTaskList.contains(task)) {
                uploadTaskList.add(task);
            }

            // 目前最多同时打开2个上传任务
            // 若正在上传列表中已达到最大值，则下次再来执行此方法
            if (uploadingTaskList.size() >= OPEN_TASK_NUM_ONCE) {
                // The task stays queued, and removeUploadTask starts it later only if its status
                // is still ready.
                return;
            } else {
                // A task whose status is not ready stays in the list but is not started here, even
                // when a slot is free.
                if (task.getTransferStatus() == TransferStatus.ready.getValue()) {
                    startUploadTask(task);
                }
            }

        }
    }

    /**
     * 通过上传任务查找上传的FileTransferTask
     *
     * @param transferId 上传任务ID
     */
    public static FileTransferTask findUploadTask(int transferId) {
        checkUploadTaskList();
        synchronized (uploadTaskList) {
            for (FileTransferTask task : uploadTaskList) {
                if (task.getTransferId() == transferId) {
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * 查询所有上传任务的id
     *
     * @return
     */
    public static List<Integer> findAllUploadTaskIds() {

        checkUploadTaskList();

        List<Integer> idList = new ArrayList<Integer>();
        synchronized (uploadTaskList) {
            for (FileTransferTask task : uploadTaskList) {
                idList.add(task.getTransferId());
            }
            return idList;
        }
    }

    /**
     * 查询 transferID为fileid的任务是否正在上传
     *
     * @param fileid
     * @return
     */
    public static boolean isUploading(int fileid) {
        synchronized (uploadTaskList) {
            if (uploadTaskList != null) {
                // Matches any task in uploadTaskList, whether it is waiting or running, not only
                // the tasks in uploadingTaskList.
                for (FileTransferTask task : uploadTaskList) {
                    if (task.getTransferId() == fileid)
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * 检查上传任务列表是否已存在
     */
    public static synchronized void checkUploadTaskList() {
        if (uploadTaskList == null) {
            uploadTaskList = new CopyOnWriteArrayList<FileTransferTask>();
        }
        if (uploadingTaskList == null) {
            uploadingTaskList = new CopyOnWriteArrayList<FileTransferTask>();
        }
    }

    /**
     * 删除上传任务, 若删除成功，依次一个一个的遍历在上传任务列表中的任务，
     * 根据是否正在等待，进行上传动作，直到正在上传任务列表中的任务达到最大值,中止遍历；
     * 如果没有找到相应的任务，则直接返回删除失败的状态；否则返回删除任务成功
     *
     * @param transferId
     * @return 删除任务状态
     */
    public static boolean removeUploadTask(int transferId) {
        if (uploadTaskList == null) {
            return false;
        }

        // 如果根据传入的文件id为-1，则直接返回
        if (transferId == -1) {
            return false;
        }

        // The loops read snapshots of the CopyOnWriteArrayList, so removing inside them does not
        // throw ConcurrentModificationException.
        synchronized (uploadTaskList) {
            // 根据传入的id在上传任务列表中查找要删除的任务
            for (FileTransferTask task : uploadTaskList) {
                if (task.getTransferId() == transferId) {
                    // 如果找到，则在上传任务列表和正在上传任务列表中删除
                    uploadTaskList.remove(task);
                    if (uploadingTaskList.contains(task)) {
                        uploadingTaskList.remove(task);
                    }

                    // 依次向下查找正在等待中的上传任务
                    for (FileTransferTask tempTask : uploadTaskList) {
                        // 若找到，则进行开始上传动作
                        if (tempTask.getTransferStatus() == TransferStatus.ready.getValue()) {
                            // Example: X and Y are uploading and Z is ready. Removing X leaves one
                            // upload running, this starts Z, the count reaches 2 and the loop
                            // breaks.
                            startUploadTask(tempTask);
                        }

                        // 如果正在上传的任务已达到最大值，则中止向下查找
                        if (uploadingTaskList.size() >= OPEN_TASK_NUM_ONCE) {
                            break;
                        }
                    }
                    // Returns true once the task is found and removed, whether or not a waiting
                    // task was started.
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * 取消所有上传任务
     */
    public static int stopAllUploadTask() {

        if (uploadTaskList == null || uploadTaskList.size() == 0) {
            // An empty list also returns -1 here, and in that case isEndThread keeps its old
            // value.
            return -1;
        }
        synchronized (uploadTaskList) {
            for (FileTransferTask task : uploadTaskList) {
                task.cancel();
            }
            uploadTaskList.clear();
            uploadingTaskList.clear();
            isEndThread = true;
            return 1;
        }
    }

    /**
     * 开启上传任务
     *
     * @param task
     */
    private static void startUploadTask(FileTransferTask task) {
        // 向正在上传的列表中添加，若正在上传的列表中已存在该上传任务，则直接返回，不进行上传动作
        if (!uploadingTaskList.contains(task)) {
            // A task holds a slot by being in uploadingTaskList. Its status is set to working
            // before start, so later scans for ready tasks skip it.
            uploadingTaskList.add(task);
            task.setTransferStatus(TransferStatus.working.getValue());
            task.start();
        } else {
            return;
        }
    }

}
