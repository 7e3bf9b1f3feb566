/*
 * Serializable reply to a single block upload, holding a code, a summary and a var payload with
 * the file id. Only getters exist, so all three stay null until a deserializer fills them, and
 * callers must null-check var before reading appFileId.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.model.response;

import java.io.Serializable;

/**
 * 块上传返回，appFileId不为空时上传完成
 */
public class UploadFileRsp implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 返回码 */
	private String code;
	/** 返回描述 */
	private String summary;
	/** 返回数据 */
	private UploadFileResult var;

	public String getCode() {
		return code;
	}

	public String getSummary() {
		return summary;
	}

	public UploadFileResult getVar() {
		return var;
	}

	/**
	 * 上传结果
	 */
	public static class UploadFileResult implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 文件id */
		private String appFileId;

		public String getAppFileId() {
			return appFileId;
		}
	}
}
