/*
 * Receives incremental permission sync results with the last compare time on success, or an error
 * code and message on failure.
 */
package cn.evledex.thinkdrive.logic.filesync.interfaces;

import cn.evledex.thinkdrive.logic.model.response.PermissionSyncRsp;

import java.util.List;

/**
 * 权限同步的回调
 */
public interface IPermissionSyncListener {

    void onSuccessCallback(List<PermissionSyncRsp.PermissionResult> fileList, String lastCompareTime);

    void onFailCallback(int code, String message);

}
