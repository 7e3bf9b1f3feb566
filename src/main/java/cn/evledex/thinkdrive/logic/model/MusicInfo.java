/*
 * Holds one local track's rating, path, name, album, artist, album key and album-art path. Only
 * path and name have getters, and the other fields are set-only in this class.
 */
package cn.evledex.thinkdrive.logic.model;

/**
 * 本地音乐信息
 */
public class MusicInfo {

	/** 评分 */
	private int musicRating = 0;
	/**
	 * Not checked for null or format.
	 */
	private String musicPath = null;
	private String musicName = null;
	/** 专辑 */
	private String musicAlbum = null;
	/** 歌手 */
	private String musicArtist = null;
	/** 专辑关键字 */
	private String musicAlbumKey = null;
	/** 专辑图片路径 */
	private String musicAlbumArtPath = null;

	/**
	 * Stores any int, with no range check on the rating.
	 */
	public void setMusicRating(int musicRating) {
		this.musicRating = musicRating;
	}
	public String getMusicPath() {
		return musicPath;
	}
	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}
	public String getMusicName() {
		return musicName;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	public void setMusicAlbum(String musicAlbum) {
		this.musicAlbum = musicAlbum;
	}
	public void setMusicArtist(String musicArtist) {
		this.musicArtist = musicArtist;
	}
	public void setMusicAlbumKey(String musicAlbumKey) {
		this.musicAlbumKey = musicAlbumKey;
	}
	public void setMusicAlbumArtPath(String musicAlbumArtPath) {
		this.musicAlbumArtPath = musicAlbumArtPath;
	}
}
