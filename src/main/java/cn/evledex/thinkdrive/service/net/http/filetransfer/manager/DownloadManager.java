/*
 * Schedules download tasks in static shared lists. At most two normal tasks run at once, while
 * max-priority tasks run on a separate path. downloadTaskList holds every known task,
 * downloadingTaskList the normal tasks that were started, and maxPriorityTaskQueue the started
 * max-priority tasks in arrival order. addDownloadTask starts a task when there is room,
 * removeDownloadTask frees a slot and starts waiting ready tasks, and stopAllDownloadTask cancels
 * and clears everything. The lists are created lazily by checkDownloadTaskList, so most entry
 * points call it first.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.manager;

import cn.evledex.thinkdrive.logic.commmon.Priority;
import cn.evledex.thinkdrive.service.common.TransferStatus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description:用来管理下载任务
 * <p/>
 */
public class DownloadManager {

    /**
     * Capped at MAX_PRIORITY_NUM_ONCE. When it is full, the oldest entry is polled and cancelled
     * to make room, so FIFO order decides which task is dropped.
     */
    private static Queue<FileTransferTask> maxPriorityTaskQueue = new LinkedList<FileTransferTask>();

    // 打开下载任务数量最多为2个
    private static final int OPEN_TASK_NUM_ONCE = 2;

    // 最高优先级下载任务数量最多为3个
    private static final int MAX_PRIORITY_NUM_ONCE = 3;

    private static List<FileTransferTask> downloadTaskList;

    private static List<FileTransferTask> downloadingTaskList;

    /**
     * 添加下载任务
     *
     * @param fileTransferTask
     */
    public static void addDownloadTask(FileTransferTask fileTransferTask) {
        checkDownloadTaskList();

        // Locking on downloadTaskList serialises adds and removes, so the slot check and the start
        // happen as one step.
        synchronized (downloadTaskList) {
            if (!downloadTaskList.contains(fileTransferTask)) {
                downloadTaskList.add(fileTransferTask);
            }
            // Max-priority tasks skip both the two-slot limit and the ready check. They start at
            // once even while two normal tasks are running.
            if (fileTransferTask.getPriority() == Priority.maxPriority.getValue()) {
                startMaxPriorityDownloadTask(fileTransferTask);
                return;
            } else {
                // 若正在下载列表中已达到最大值，则不添加到正在下载列表中，直接返回
                // 否则添加到正在下载列表中，并启动下载任务
                if (downloadingTaskList.size() >= OPEN_TASK_NUM_ONCE) {
                    // The task stays only in downloadTaskList. removeDownloadTask starts it later
                    // if its status is still ready.
                    return;
                } else {
                    if (fileTransferTask.getTransferStatus() == TransferStatus.ready.getValue()) {
                        startDownloadTask(fileTransferTask);
                    }
                }
            }
        }

    }

    /**
     * 根据下载id查找下载任务
     *
     * @param transferId
     * @return
     */
    public static FileTransferTask findDownloadTask(int transferId) {
        checkDownloadTaskList();

        synchronized (downloadTaskList) {
            for (FileTransferTask task : downloadTaskList) {
                if (task.getTransferId() == transferId) {
                    return task;
                }
            }
            return null;

        }
    }

    /**
     * 查询所有下载任务的id
     *
     * @return
     */
    public static List<Integer> findAllDownloadTaskIds() {
        checkDownloadTaskList();

        List<Integer> idList = new ArrayList<Integer>();
        synchronized (downloadTaskList) {
            for (FileTransferTask task : downloadTaskList) {
                idList.add(task.getTransferId());
            }
            return idList;
        }
    }

    /**
     * 查询 transferID为fileid的任务是否正在下载
     *
     * @param fileid
     * @return
     */
    public static boolean isDownloading(int fileid) {
        checkDownloadTaskList();
        synchronized (downloadTaskList) {
            if (downloadTaskList != null) {
                for (FileTransferTask task : downloadTaskList) {
                    // Matches any task in downloadTaskList, whether it is waiting or running.
                    if (task.getTransferId() == fileid)
                        return true;
                }
            }
            return false;
        }
    }

    /**
     * 检查下载任务列表是否已存在
     */
    public static synchronized void checkDownloadTaskList() {
        // The method is static synchronized and locks on the class, so two first callers cannot
        // each create a list and lose the other's tasks.
        if (downloadTaskList == null) {
            downloadTaskList = new CopyOnWriteArrayList<FileTransferTask>();
        }
        if (downloadingTaskList == null) {
            downloadingTaskList = new CopyOnWriteArrayList<FileTransferTask>();
        }
    }

    /**
     * 删除下载任务，根据返回结果（删除结果状况）执行接下来的操作 如果删除成功，依次一个一个的遍历在下载任务列表中的任务，
     * 若为正在等待中，则进行下载动作，直到正在下载任务列表中的任务达到最大值中止遍历 如果没有找到相应的任务，则直接返回删除失败的状态
     * 否则返回删除任务成功
     *
     * @param transferId
     * @return：删除任务状态
     */
    public static boolean removeDownloadTask(int transferId) {

        // 如果下载任务列表为空则直接返回，不用继续删除和开始下载
        if (downloadTaskList == null) {
            return false;
        }

        // 如果根据传入的文件id为-1，则直接返回
        if (transferId == -1) {
            return false;
        }

        synchronized (downloadTaskList) {
            // 如果根据传入的id在下载任务列表中找到开始停止下载文件任务
            for (FileTransferTask task : downloadTaskList) {
                // CopyOnWriteArrayList iterates over a snapshot, so removing from the list inside
                // this loop does not throw ConcurrentModificationException.
                if (task.getTransferId() == transferId) {
                    // 如果找到，则在下载任务列表中删除，并与在关闭的下载任务列表删除(防止两个列表同时存在)
                    downloadTaskList.remove(task);

                    if (downloadingTaskList != null && downloadingTaskList.contains(task)) {
                        synchronized (downloadingTaskList) {
                            downloadingTaskList.remove(task);
                        }
                    }

                    // A removed max-priority task is cancelled, and the method returns without
                    // starting waiting tasks, because that task never held a normal slot.
                    if (maxPriorityTaskQueue.contains(task)) {
                        task.cancel();
                        synchronized (maxPriorityTaskQueue) {
                            maxPriorityTaskQueue.remove(task);
                        }
                        return true;
                    }

                    // 依次向下查找正在等待中的下载任务
                    for (FileTransferTask tempTask : downloadTaskList) {
                        // 若找到，则进行开始下载动作
                        if (tempTask.getTransferStatus() == TransferStatus.ready.getValue()) {
                            // Example: A and B are downloading and C is waiting as ready. Removing
                            // A drops the downloading count to 1, this starts C, the count reaches
                            // 2 and the loop breaks.
                            startDownloadTask(tempTask);
                        }

                        // 如果正在下载的任务已达到最大值，则中止向下查找
                        if (downloadingTaskList != null
                                && downloadingTaskList.size() >= OPEN_TASK_NUM_ONCE) {
                            break;
                        }
                    }
                    return true;
                }
            }

            return false;

        }

    }

    /**
     * 终止所有下载任务
     */
    public static int stopAllDownloadTask() {

        if (downloadTaskList == null) {
            // Returns -1 only when the list was never created. A list that exists but is empty
            // still gives 1.
            return -1;
        }
        synchronized (downloadTaskList) {
            for (FileTransferTask task : downloadTaskList) {
                task.cancel();

            }
            downloadTaskList.clear();
            if (downloadingTaskList != null) {
                downloadingTaskList.clear();
            }
            // The queue is cleared too, so MAX_PRIORITY_NUM_ONCE counts from zero for the next
            // max-priority task.
            maxPriorityTaskQueue.clear();
            return 1;
        }
    }

    /**
     * 开始下载任务
     *
     * @param task
     */
    private static void startDownloadTask(FileTransferTask task) {
        checkDownloadTaskList();
        // 向正在下载的列表中添加，若找到正在下载的列表中已存在该下载任务，则直接返回，不进行下载动作

        if (!downloadingTaskList.contains(task)) {
            // A task holds a slot by being in downloadingTaskList, so a task already in it is not
            // started twice.
            downloadingTaskList.add(task);
            start(task);
        } else {
            return;
        }

    }

    private static void startMaxPriorityDownloadTask(FileTransferTask task) {

        if (maxPriorityTaskQueue.size() >= MAX_PRIORITY_NUM_ONCE) {
            FileTransferTask maxPriorityTask;
            synchronized (maxPriorityTaskQueue) {
                maxPriorityTask = maxPriorityTaskQueue.poll();
            }
            if (maxPriorityTask != null) {
                maxPriorityTask.cancel();
                // The evicted task is also dropped from downloadTaskList, so findDownloadTask and
                // isDownloading stop reporting it.
                downloadTaskList.remove(maxPriorityTask);
            }
        }

        synchronized (maxPriorityTaskQueue) {
            maxPriorityTaskQueue.offer(task);
        }
        start(task);
    }

    private static void start(FileTransferTask task) {

        // The status is set to working before start, so later scans for ready tasks skip this
        // task.
        task.setTransferStatus(TransferStatus.working.getValue());
        task.start();
    }
}
