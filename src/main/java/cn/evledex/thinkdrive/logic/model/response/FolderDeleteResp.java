/*
 * File-deletion response with no fields beyond those of BaseResponse.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 删除文件返回
 */
public class FolderDeleteResp extends BaseResponse {

	private static final long serialVersionUID = 1L;
}
