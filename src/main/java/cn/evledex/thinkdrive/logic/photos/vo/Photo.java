/*
 * A local photo holding a path, a capture time in milliseconds and a selection flag, usable with
 * TimeComparator through obtainTime.
 */
package cn.evledex.thinkdrive.logic.photos.vo;

import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;

import java.io.Serializable;

/**
 * 本地照片
 */
public class Photo implements Serializable, TimeComparator.Time {

	private static final long serialVersionUID = 1L;

	/** 照片本地路径 */
	private String url = null;
	/** 拍摄时间（毫秒） */
	private long date = 0;
	/** 是否选中 */
	private boolean select = false;

	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getDate() {
		return date;
	}
	public void setDate(long date) {
		this.date = date;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}

	@Override
	public long obtainTime() {
		// Exposes date, so time ordering uses the capture time; a photo whose date was never set
		// reports 0.
		return date;
	}
}
