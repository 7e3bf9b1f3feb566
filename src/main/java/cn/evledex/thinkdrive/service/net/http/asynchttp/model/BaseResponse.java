/*
 * Serializable response base with the server's code and summary, exposed only through getters;
 * with no setters, whatever deserializes the response fills these fields.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.model;

import java.io.Serializable;

/**
 * 返回实体基类，{"code","summary","var"}中的code与summary，var由子类定义
 */
public class BaseResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 服务端返回码，如S_OK */
	private String code;
	/** 服务端返回描述 */
	private String summary;

	public String getCode() {
		return code;
	}

	public String getSummary() {
		return summary;
	}
}
