package cn.evledex.thinkdrive.logic.photobackdisk.interfaces;

import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.model.response.GetPhotoBackInfoResp;

import java.util.List;

/**
 * On success both callbacks fire, in this order: the converted list first, then the raw var, which
 * may be null.
 */
public interface IGetPhotoBackDiskFileListListener {

	/**
	 * 拉取照片备份服务器端文件夹或文件列表成功
	 * @param items list列表，如果没数据，长度为0
	 */
	public void onSuccessCallback(List<PhotoItemInfo> items);
	/**
	 * 拉取照片备份服务器端文件夹或文件列表成功,直接返回文件列表数据层var
	 * @param var
	 */
	public void onSuccessCallbackRsp(GetPhotoBackInfoResp.Var var);
	/**
	 * 拉取照片备份服务器端文件夹或文件列表失败
	 * @param errorCode 接口错误码
	 * @param errMsg 接口错误描述信息
	 */
	public void onFailCallback(int errorCode, String errMsg);
	
}
