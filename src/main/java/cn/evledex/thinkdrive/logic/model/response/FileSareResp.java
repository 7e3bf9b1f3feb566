/*
 * Reply to sharing a file or folder, adding no fields to BaseResponse.
 */
package cn.evledex.thinkdrive.logic.model.response;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;

/**
 * 分享文件\文件夹
 * 
 */
public class FileSareResp extends BaseResponse
{
	private static final long serialVersionUID = 1L;

}
