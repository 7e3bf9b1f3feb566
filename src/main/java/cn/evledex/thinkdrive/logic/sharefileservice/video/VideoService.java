/*
 * Lists every video in external storage as a VideoInfo with display name, file path, on-disk size
 * and a thumbnail path taken from the thumbnails table. Each row whose file exists triggers one
 * extra thumbnail query, closed before the next row.
 */
package cn.evledex.thinkdrive.logic.sharefileservice.video;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import cn.evledex.thinkdrive.logic.model.VideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 	视频服务
 */
public class VideoService {
	
	/**
	 * 获取视频列表
	 * @param context
	 * @return List<VideoInfo>
	 */
	public static List<VideoInfo> getVideoList(Context context) {
		
		List<VideoInfo> videoInfoList = new ArrayList<VideoInfo>();
		
		// 查询外部存储中的所有视频
		Cursor videoCursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

		// 遍历每一条视频记录
		for (int i = 0; i < videoCursor.getCount(); i++) {
			
			// 游标移动到下一条记录
			boolean hasVideo = videoCursor.moveToNext();
			if (hasVideo) {
				
				// 获取到视频的显示名称
				String videoName = videoCursor.getString(videoCursor
						.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DISPLAY_NAME));
				
				String videoPath = videoCursor.getString(videoCursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				
				// File.length returns 0 for a missing file, so absent videos still appear, with
				// size 0 and an empty icon.
				long videoSize = new File(videoCursor.getString(videoCursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))).length();
				
				String videoIcon="";
				
				File videoFile = new File(videoCursor.getString(videoCursor
						.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
				if(videoFile.exists()){
					// The video's own _ID column is matched against VIDEO_ID, and only the first
					// thumbnail row is used.
					Cursor thumbCursor = context.getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Thumbnails.VIDEO_ID+"=?", new String[]{videoCursor.getString(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails._ID))}, null);
					if(thumbCursor.moveToFirst()){
						videoIcon = thumbCursor.getString(thumbCursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
					}else{
						videoIcon = "";
					}
					thumbCursor.close();
				}
					
				VideoInfo videoInfo = new VideoInfo();
				videoInfo.setVideoName(videoName);
				videoInfo.setVideoPath(videoPath);
				videoInfo.setVideoSize(videoSize);
				videoInfo.setVideoIcon(videoIcon);
				videoInfoList.add(videoInfo);
			}

		}
		videoCursor.close();
		return videoInfoList;
	}
}
