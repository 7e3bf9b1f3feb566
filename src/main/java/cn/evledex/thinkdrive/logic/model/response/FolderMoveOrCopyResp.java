/*
 * Move-or-copy response with no data beyond what BaseResponse carries.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 移动或复制文件返回
 */
public class FolderMoveOrCopyResp extends BaseResponse {

	private static final long serialVersionUID = 1L;
}
