package cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.service.net.http.asynchttp.db.model.FileTransfer;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.DownloadParams;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadParams;

import java.util.List;

/**
 * <p>
 * 文件传输Manager的接口，用来执行文件下载相关的操作，如下载等
 * </p>
 */
public interface IFileTransferManager {
    // -------------------------------下载操作---------------------------------

    /**
     * 下载文件的调用接口
     *
     * @param context
     * @param url           下载请求的URL
     * @param localFileDir  文件下载后存放的目录
     * @param localFileName 存放到本地的文件名称(可修改)
     * @return 下载任务ID，若返回-1，则表示下载失败，不进行下载任务
     */
    int download(Context context, String url, String localFileDir,
                 String localFileName);

    /**
     * 下载文件的调用接口
     *
     * @param context
     * @param url           下载请求的URL
     * @param localFileDir  文件下载后存放的目录
     * @param localFileName 存放到本地的文件名称(可修改)
     * @param displayName   在下载列表中展示的文件名称(固定)
     * @return 下载任务ID，若返回-1，则表示下载失败，不进行下载任务
     */
    int download(Context context, String url, String localFileDir,
                 String localFileName, String displayName);

    /**
     * <p>
     * 通过指定DownloadParams参数来执行下载任务(其中DownloadParams中设置了文件下载的起始点、是否断点续传等属性)
     * <p>
     *
     * @param context
     * @param params
     * @return
     */
    int download(Context context, DownloadParams params);

    /**
     * 下载文件的调用接口
     *
     * @param context
     * @param params
     * @param priority 下载优先级
     * @return 下载任务ID，若返回-1，则表示下载失败，不进行下载任务
     */
    int download(Context context, DownloadParams params, int priority, boolean showInTransferList);

    /**
     * <p>
     * 下载文件的调用接口<br>
     * 可以通过showInTransferList参数来控制下载任务是否显示到传输列表中去
     * </p>
     *
     * @param context
     * @param params             下载文件参数
     * @param showInTransferList 是否在传输列表中进行显示：true：显示到传输列表中;
     *                           false：不显示
     * @return
     */
    int download(Context context, DownloadParams params, boolean showInTransferList);

    /**
     * <p>
     * 重新下载link：重新下载link，原有的文件信息数据会被删除，如有需要在原来数据基础上进行断点续传可调用resumeDownload<br>
     * 另外，重新下载过程中会将传输参数中的showInTransferList属性置为true
     * </p>
     *
     * @param context
     * @param transferId 需要重新下载的任务ID
     * @param listener   正在重新下载的回调
     */
    void reDownload(Context context, int transferId, IReDownloadListener listener);

    /**
     * <p>
     * 重新下载link：重新下载link，原有的文件信息数据会被删除，如有需要在原来数据基础上进行断点继传可调用resumeDownload<br>
     * 另外，重新下载过程中会将传输参数中的showInTransferList属性置为true
     * </p>
     *
     * @param context
     * @param transferId 需要重新下载的任务ID
     * @param listener   正在重新下载的回调
     * @param priority   下载优先级
     */
    void reDownload(Context context, int transferId, IReDownloadListener listener, int priority);

    /**
     * <p>
     * 当从头开始下载时使用downloadTask(),当通过数据库查找该文件的transferId再次下载时使用，可以实现下载断点继传功能<br>
     * 另外，重新下载过程中会将传输参数中的showInTransferList属性置为true
     * </p>
     *
     * @param context
     * @param transferId 需要重新下载的任务ID
     * @param listener   正在重新下载的回调
     */
    void resumeDownload(Context context, int transferId, IResumeDownloadListener listener);

    /**
     * <p>
     * 当从头开始下载时使用downloadTask(),当通过数据库查找该文件的transferId再次下载时使用，可以实现下载断点继传功能<br>
     * 另外，重新下载过程中会将传输参数中的showInTransferList属性置为true
     * </p>
     *
     * @param context
     * @param transferId 需要重新下载的任务ID
     * @param listener   正在重新下载的回调
     * @param priority   下载优先级
     */
    void resumeDownload(Context context, int transferId, IResumeDownloadListener listener, int priority);

    /**
     * 停止某个正在下载的任务
     *
     * @param transferId 任务ID
     */
    void stopDownload(int transferId, IStopDownloadListener listener);

    /**
     * 删除下载任务及本地文件
     *
     * @param transferId 任务ID
     */
    void removeDownload(int transferId, IRemoveDownloadListener listener);

    /* -------------------------------上传操作---------------------------------- */

    /**
     * <p>
     * 上传文件的调用接口
     * </p>
     *
     * @param context
     * @param uploadFilePath 上传文件的本地路径
     * @param uploadUrl      上传文件到服务器的地址
     * @param uploadFileSize 上传文件的尺寸
     * @return 上传任务ID, 若返回-1, 则表示上传失败，不进行上传任务
     */
    int upload(Context context, String uploadFilePath, String uploadUrl,
               String uploadFileSize);

    /**
     * <p>
     * 上传文件的调用接口
     * </p>
     *
     * @param params 上传文件的请求参数，包含用来实现表单提交的FormField及文件字段
     * @return 上传任务ID, 若返回-1, 则表示上传失败，不进行上传任务
     */
    int upload(Context context, UploadParams params);

    /**
     * <p>
     * 重新上传link：重新上传link，原有的上传文件的文件信息数据会被删除
     * </p>
     *
     * @param context
     * @param transferId 需要重新上传的任务ID
     * @param listener   正在重新上传的回调
     */
    void reUpload(Context context, int transferId, IReUploadListener listener);

    /**
     * <p>
     * 通过数据库查找该文件的transferId再次上传时使用，可以实现断点续传功能
     * </p>
     *
     * @param context
     * @param transferId 需要继续上传的任务ID
     * @param listener   正在继续上传的回调
     */
    void resumeUpload(Context context, int transferId, IResumeUploadListener listener);

    /**
     * 停止某个正在上传的传输任务
     *
     * @param transferId 传输任务ID
     */
    void stopUpload(int transferId, IStopUploadListener listener);

    /**
     * 删除上传任务
     *
     * @param transferId 任务ID
     */
    void removeUpload(int transferId, IRemoveUploadListener listener);

    // -------------------------------搜索操作---------------------------------

    /**
     * 根据fileId搜索数据库返回当次传输过的FileTransfer信息
     *
     * @param fileId 文件ID
     * @return
     */
    FileTransfer findTransferInfoById(int fileId);


    /**
     * 根据fileId搜索数据库返回当次传输过的FileTransfer信息
     *
     * @param fileId       文件ID
     * @param transferType transfertype
     * @return FileTransfer信息
     */
    FileTransfer findTrnsferInfoByFileIdAndType(String fileId, int transferType);

    /**
     * 查找本地已下载的文件列表
     *
     * @param transferType:下载或上传
     * @return
     */
    List<FileTransfer> findFinishTransfer(int transferType);

    /**
     * 如果正在传输列表中有已完成的任务，则删除该任务
     *
     * @param fileId   文件ID
     * @param listener 删除下载记录的回调
     */
    void removeFinishDownload(int fileId, IRemoveDownloadListener listener);

    /**
     * 如果正在传输列表中有已完成的任务，则删除该任务
     *
     * @param fileId   文件ID
     * @param listener 删除上传记录的回调
     */
    void removeFinishUpload(int fileId, IRemoveUploadListener listener);

    /**
     * 查找正在传输列表
     *
     * @param transferType:下载或上传
     * @return
     */
    List<FileTransfer> findUnFinishTransfer(int transferType);

    /**
     * 查找最新版本文件上次进度
     *
     * @param fileId 需要查找的文件ID
     * @return 上次文件进度
     */
    int findLastestLocaleFileVersion(String fileId);

    /**
     * 修改数据库FileTransfer表里面该条数据的移动目标ID ,新名字，新id，新夫id，新本地路径
     *
     * @param oldTransfer 更新前的数据库FileTransfer数据
     * @param newTransfer 更新后的数据库FileTransfer数据
     * @return 被更新的数据库FileTranster数据返回值，-1：更新失败；1：更新成功
     */
    int updateFileTransfer(FileTransfer oldTransfer, FileTransfer newTransfer);

    /**
     * 修改数据库FileTransfer表，状态
     *
     * @param fileId
     * @param status
     * @return 被更新的数据库FileTranster数据返回值，-1：更新失败；1：更新成功
     */
    int updateTransferStatus(int fileId, int status);

    /**
     * 修改数据库FileTransferTree表，状态
     *
     * @param fileId
     * @param hasShow
     * @return 被更新的数据库FileTranster数据返回值，-1：更新失败；1：更新成功
     */
    int updateShowState(int fileId, boolean hasShow);

    /**
     * 更新下载数据库中已传输文件尺寸的大小
     *
     * @param fileId           需要更新的文件
     * @param transferFileSize 已传输文件尺寸
     * @return 更新文件尺寸所影响的行数
     */
    int updateTransferedFileSize(int fileId, long transferFileSize);

    /* -------------------------------其他操作---------------------------------- */

    /**
     * 检查下载任务列表是否存在异常，如果存在则进行修正
     */
    void correctionTransfer();

    /**
     * 在有下载的文件列表为等待和正在下载时，将文件的下载状态改为暂停
     */
    void cancelWaitingTransfer();

    /**
     * 通过指定的传输类型取消所有还在等待和正在传输的任务
     *
     * @param transferType
     */
    void cancelAllTransferTask(Context context, int transferType);

    /**
     * 通过指定的传输类型重试所有失败的任务
     *
     * @param transferType
     */
    void retryAllTransferTask(Context context, int transferType);

    /**
     * 清除所有已完成的传输任务
     *
     * @param transferType
     */
    void cleanAllFinishTransferTask(Context context, int transferType);

    /**
     * 暂停所有正在传输和等待中的传输任务（通过指定的传输类型暂停）
     *
     * @param context
     * @param transferType
     */
    void pauseAllTransferTask(Context context, int transferType);

    /**
     * 取消所有正在传输和等待中的传输任务（全部）
     */
    void stopAllTransferTask();

    /**
     * 增加下载监听器
     *
     * @param downloadListener
     */
    void addDownloadListener(IDownloadListener downloadListener);

    /**
     * 增加上传监听器
     *
     * @param uploadListener
     */
    void addUploadListener(IUploadListener uploadListener);

    /**
     * 删除下载监听器
     *
     * @param downloadListener
     */
    void removeDownloadListener(IDownloadListener downloadListener);

    /**
     * 删除上传监听器
     *
     * @param uploadListener
     */
    void removeUploadListener(IUploadListener uploadListener);
}
