/*
 * Holds a search keyword plus source and paging values; all four fields are strings that start
 * null and are stored as given.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class SearchReq extends BaseRequest<SearchReq>{
	private static final long serialVersionUID = 1L;
	
	private String key = null;
	/**
	 * Unlike the int comeFrom in other requests here, this one is a string, so a number must be
	 * passed as text.
	 */
	private String comeFrom = null;
	private String reqPage = null;
	private String pageSize = null; 
	
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getComeFrom() {
		return comeFrom;
	}
	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}
	public String getReqPage() {
		return reqPage;
	}
	public void setReqPage(String reqPage) {
		this.reqPage = reqPage;
	}
	public String getPageSize() {
		return pageSize;
	}
	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
