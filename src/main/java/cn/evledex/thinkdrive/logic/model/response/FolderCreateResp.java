/*
 * Folder-creation response adding no fields to what BaseResponse carries.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 新建文件夹返回
 */
public class FolderCreateResp extends BaseResponse {

	private static final long serialVersionUID = 1L;
}
