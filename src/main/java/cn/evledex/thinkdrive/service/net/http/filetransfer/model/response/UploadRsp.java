/*
 * Serializable reply to upload initialization, holding a code and summary plus a Var payload with
 * the storage file id, the upload id and the already uploaded ranges and block numbers. Those two
 * lists are handed out as raw strings, so callers split and parse them themselves; every field
 * stays null until a deserializer fills it.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer.model.response;

import java.io.Serializable;

/**
 * 上传初始化返回，code为字符串，DFS_118表示文件已存在
 */
public class UploadRsp implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 返回码 */
	private String code;
	/** 返回描述 */
	private String summary;
	/** 返回数据 */
	private Var var;

	public String getCode() {
		return code;
	}

	public String getSummary() {
		return summary;
	}

	public Var getVar() {
		return var;
	}

	/**
	 * 上传状态
	 */
	public static class Var implements Serializable {

		private static final long serialVersionUID = 1L;

		/** 存储文件id */
		private String fileId;
		/** 上传id */
		private String uploadId;
		/** 已上传范围，以;分隔 */
		private String range;
		/** 已上传块号，以;分隔 */
		private String patNum;

		public String getFileId() {
			return fileId;
		}

		public String getUploadId() {
			return uploadId;
		}

		/**
		 * Returned unsplit; an upload with nothing sent yet may leave it null, so check before
		 * splitting.
		 */
		public String getRange() {
			return range;
		}

		public String getPatNum() {
			return patNum;
		}
	}
}
