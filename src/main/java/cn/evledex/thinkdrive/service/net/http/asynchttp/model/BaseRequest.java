/*
 * Serializable request base that holds only the disk type, as a string; subclasses add their own
 * fields, and the type parameter is never used here.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.model;

import java.io.Serializable;

/**
 * 请求实体基类，只带盘类型
 * 
 * @param <T> 未使用
 */
public class BaseRequest<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 盘类型 */
	private String diskType;

	public String getDiskType() {
		return diskType;
	}

	public void setDiskType(String diskType) {
		this.diskType = diskType;
	}
}
