/*
 * Lists videos, each row showing the name, a formatted size, an icon loaded by PhotoLoader and a
 * check box. Check states live in the public selectedMap, keyed by list position and filled with
 * false for every position when the adapter is built. getView sets each box from that map, so
 * callers change selection by editing the map and refreshing the list.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.model.VideoInfo;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.ui.photoloader.PhotoLoader;

import com.galdalix.skydrive.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频列表适配器
 * 
 */

@SuppressLint("UseSparseArrays")
public class VideoListAdapter extends BaseAdapter
{
	// 资源列表
	private List<VideoInfo> videoList;
	private Context context;

	/**
	 * A single holder field shared by all getView calls; each call reassigns it, so it is only
	 * valid within that call.
	 */
	private VideoItemView itemView;

	private LayoutInflater mInflater;

	private PhotoLoader mPhotoLoader;

	public Map<Integer, Boolean> selectedMap;

	public VideoListAdapter(Context context, List<VideoInfo> videoList)
	{
		this.videoList = videoList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mPhotoLoader = new PhotoLoader(context);

		// Each video starts unchecked, with one entry for each index from 0 to size minus 1.
		if (selectedMap == null)
		{
			selectedMap = new HashMap<Integer, Boolean>();
		}

		for (int i = 0; i < videoList.size(); i++)
		{
			selectedMap.put(i, false);
		}
	}

	@Override
	public int getCount()
	{

		return videoList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		// Reused rows carry their VideoItemView in the tag; otherwise the row is inflated from the
		// music item layout and a new holder is attached.
		if ((convertView != null) && (convertView.getTag() != null))
		{
			itemView = (VideoItemView) convertView.getTag();

		}
		else
		{
			convertView = mInflater.inflate(R.layout.music_item_layout, null);
			itemView = new VideoItemView();
			itemView.videoName = (TextView) convertView.findViewById(R.id.music_name);
			itemView.videoSize = (TextView) convertView.findViewById(R.id.music_size);
			itemView.videoIcon = (ImageView) convertView.findViewById(R.id.muisc_icon);
			itemView.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
			convertView.setTag(itemView);
		}

		VideoInfo videoInfo = videoList.get(position);
		// A null video leaves a recycled row's old text and icon in place; the check box and
		// background are still set.
		if (videoInfo != null)
		{
			itemView.videoName.setText(videoInfo.getVideoName());
			itemView.videoSize.setText(FileUtil.formatFileSize(videoInfo.getVideoSize()));
			mPhotoLoader.DisplayImage(videoInfo.getVideoIcon(), itemView.videoIcon);

		}

		// Set on every bind, because a recycled row still shows the check state of the position it
		// showed before.
		itemView.checkBox.setChecked(selectedMap.get(position));
		convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);

		return convertView;
	}

	public static class VideoItemView
	{
		public TextView videoName;
		public TextView videoSize;
		public ImageView videoIcon;
		public CheckBox checkBox;

	}

}
