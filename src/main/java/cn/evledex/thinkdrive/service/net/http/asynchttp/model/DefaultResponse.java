/*
 * Response that carries only the inherited code and summary, with no payload.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp.model;

/**
 * 默认返回实体，无var
 */
public class DefaultResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;
}
