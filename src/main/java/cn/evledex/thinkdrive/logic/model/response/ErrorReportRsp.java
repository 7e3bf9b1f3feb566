/*
 * An empty serializable reply that, unlike its siblings, does not extend BaseResponse.
 */
package cn.evledex.thinkdrive.logic.model.response;

import java.io.Serializable;

public class ErrorReportRsp implements Serializable
{
	private static final long serialVersionUID = 1L;

}
