/*
 * Rename response holding nothing beyond the BaseResponse contents.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 重命名返回
 */
public class FolderRenameResp extends BaseResponse {

	private static final long serialVersionUID = 1L;
}
