/*
 * Collects the options for creating a share link for a list of items: a source marker, two int
 * flags, a power string and the item ids. toString prints only these instance fields, not any held
 * by BaseRequest.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

import java.util.ArrayList;

public class ShareLinkReq extends BaseRequest<ShareLinkReq>{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until setFileIdList is called; the setter keeps the caller's list, not a copy.
	 */
	private ArrayList<FilesID> fileIdList = null;
	private int comeFrom = 0;
	private int chainFlag = 0;
	private int extCodeFlag = 0;
	private String chainPower = null;
	
	public String getChainPower() {
		return chainPower;
	}
	public void setChainPower(String chainPower) {
		this.chainPower = chainPower;
	}
	public ArrayList<FilesID> getFileIdList() {
		return fileIdList;
	}
	public void setFileIdList(ArrayList<FilesID> fileIdList) {
		this.fileIdList = fileIdList;
	}
	public int getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}
	public int getChainFlag() {
		return chainFlag;
	}
	public void setChainFlag(int chainFlag) {
		this.chainFlag = chainFlag;
	}
	public int getExtCodeFlag() {
		return extCodeFlag;
	}
	public void setExtCodeFlag(int extCodeFlag) {
		this.extCodeFlag = extCodeFlag;
	}


	public static class FilesID{
		String appFileId = null;
		public String getAppFileId() {
			return appFileId;
		}
		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}
	}
	@Override
	public String toString() {
		// The list prints through ArrayList's toString, and each FilesID through Object.toString
		// since FilesID does not override it. With nothing set, this gives "ShareLinkReq
		// [fileIdList=null, comeFrom=0, chainFlag=0, extCodeFlag=0, chainPower=null]".
		return "ShareLinkReq [fileIdList=" + fileIdList + ", comeFrom="
				+ comeFrom + ", chainFlag=" + chainFlag + ", extCodeFlag="
				+ extCodeFlag + ", chainPower=" + chainPower + "]";
	}
}
