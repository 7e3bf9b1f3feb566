/*
 * Plain holder for a local video's name, path, size and thumbnail path. Without an equals
 * override, two objects for the same file are still distinct.
 */
package cn.evledex.thinkdrive.logic.model;

/**
 * 本地视频信息
 */
public class VideoInfo {

	private String videoName = null;
	private String videoPath = null;
	/**
	 * Stays 0 until setVideoSize is called.
	 */
	private long videoSize = 0;
	/** 缩略图路径 */
	private String videoIcon = null;

	public String getVideoName() {
		return videoName;
	}
	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}
	public String getVideoPath() {
		return videoPath;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	public long getVideoSize() {
		return videoSize;
	}
	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}
	public String getVideoIcon() {
		return videoIcon;
	}
	public void setVideoIcon(String videoIcon) {
		this.videoIcon = videoIcon;
	}
}
