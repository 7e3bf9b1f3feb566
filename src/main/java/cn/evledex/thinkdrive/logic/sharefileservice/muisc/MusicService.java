/*
 * Reads every audio row from the external media store into MusicInfo objects, then for each track
 * runs a second query on the albums table by its album key to pick an album-art path or a bundled
 * default image. The per-track cursor is closed after each row and the outer one at the end.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.muisc;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.evledex.thinkdrive.logic.model.MusicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 对音频文件进行查询，返回列表数据
 */

public class MusicService {

	/**
	 * 查询SDcard卡中的音频文件列表数据，以及每首歌曲对应的专辑图片路径
	 * 如：专辑图片存在返回专辑图片路径，否则返回默认音乐图片路径比如：
	 * "file:///android_asset/audio_mp3_play.png"
	 * @param ctx 上下文
	 * @return List<MusicInfo> 多数据音乐信息
	 */
	public static List<MusicInfo> getMultiData(Context ctx) {
		List<MusicInfo> musicList = new ArrayList<MusicInfo>();
		MusicInfo mi = null;
		String[] selectionArgs = null;

		// 查询SDcard卡中的音频文件列表数据
		Cursor cursor = ctx.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

		// A null cursor or zero rows gives an empty list; the outer cursor is still closed below
		// when it is not null.
		if (null != cursor && cursor.getCount() > 0) {
			
			cursor.moveToFirst();
			// 遍历游标中的数据，将它放入到集合中
			while (!cursor.isAfterLast()) {
				
				mi = new MusicInfo();

				// 随机评分：0-9，nextInt返回Integer.MIN_VALUE时为-8
				Random rd = new Random();
				int r = rd.nextInt();
				if (r == Integer.MIN_VALUE) {
					r = -8;
				} else {
					// Math.abs cannot make MIN_VALUE positive, hence the separate branch;
					// otherwise r = -1234567 becomes 1234567 and then 7.
					r = Math.abs(r);
					r = r % 10;
				}
				mi.setMusicRating(r);

				// 音乐文件路径 （歌曲本身）
				mi.setMusicPath(cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.DATA)));

				// 音乐名字
				mi.setMusicName(cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE)));

				// 音乐专辑 （显示名称）
				mi.setMusicAlbum(cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM)));

				// 音乐 歌手
				mi.setMusicArtist(cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ARTIST)));

				// 音乐专辑关键字
				String album_key = cursor.getString(cursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM_KEY));
				mi.setMusicAlbumKey(album_key);

				// 参数赋值
				selectionArgs = new String[] { album_key };

				// 根据音乐的专辑关键字（album_key）查询对应专辑的专辑图片路径
				Cursor c = ctx.getContentResolver().query(
						MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null,
						MediaStore.Audio.Albums.ALBUM_KEY + " = ?", selectionArgs, null);

				// 如果存在歌曲对应的专辑图片，赋值路径，否者赋值默认图片资源
				if (null != c && c.getCount() > 0) {
					c.moveToFirst();
					// 专辑图片路径
					String albumArt = c.getString(c
							.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));

					// 如果存在音乐专辑图片
					if (null !=  albumArt && !"".equals(albumArt)) {
						mi.setMusicAlbumArtPath(albumArt);
					} else {
						// 音乐播放图标
						mi.setMusicAlbumArtPath("file:///android_asset/audio_mp3_play.png");
					}
				} else {
					// 音乐播放图标
					mi.setMusicAlbumArtPath("file:///android_asset/audio_mp3_play.png");
				}

				if (null != c) {
					c.close();
				}

				musicList.add(mi);
				cursor.moveToNext();
			}
		}
		if (null != cursor) {
			cursor.close();
		}
		return musicList;
	}

}
