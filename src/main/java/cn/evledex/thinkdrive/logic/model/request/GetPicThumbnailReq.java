/*
 * Describes one image thumbnail to fetch: the item id and version, its group, the creator's usn, a
 * download source, a source marker and the wanted width.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

public class GetPicThumbnailReq extends BaseRequest<GetPicThumbnailReq>{
	private static final long serialVersionUID = 1L;
	
	 /**
	  * Defaults hold when a setter is not called: downSource is 1, picWidth is 220, comeFrom and
	  * version are 0, and the strings are null.
	  */
	 private int downSource = 1;
	 private String creatorUsn = null;
	 private int comeFrom = 0;
	 private String groupId = null;
	 private String appFileId = null;
	 private int version = 0;
	 /**
	  * Wider than the default of 100 in GetFileSyncReq, so the two requests ask for different
	  * widths unless set.
	  */
	 private int picWidth = 220;
	 
		public int getDownSource() {
			return downSource;
		}

		public void setDownSource(int downSource) {
			this.downSource = downSource;
		}

		public String getCreatorUsn() {
			return creatorUsn;
		}

		public void setCreatorUsn(String creatorUsn) {
			this.creatorUsn = creatorUsn;
		}

		public int getComeFrom() {
			return comeFrom;
		}

		public void setComeFrom(int comeFrom) {
			this.comeFrom = comeFrom;
		}

		public String getGroupId() {
			return groupId;
		}

		public void setGroupId(String groupId) {
			this.groupId = groupId;
		}

		public String getAppFileId() {
			return appFileId;
		}

		public void setAppFileId(String appFileId) {
			this.appFileId = appFileId;
		}

		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}

		public int getPicWidth() {
			return picWidth;
		}

		public void setPicWidth(int picWidth) {
			this.picWidth = picWidth;
		}
}
