/*
 * Shows MusicInfo entries as music_item_layout rows with a name, an extension-based icon, the
 * file's size on disk and a checkbox. The checkbox state comes from the public selectedMap, keyed
 * by row position. The constructor puts false into selectedMap for every position, and getView
 * reads the map on each bind, so the map decides what every checkbox shows.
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

import cn.evledex.thinkdrive.logic.model.MusicInfo;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import com.galdalix.skydrive.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class MusicListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	private List<MusicInfo> musicList = null;
	private MusicItemView itemView = null;
	/**
	 * Keys are row positions from 0 to musicList.size() - 1, filled by the constructor.
	 */
	public Map<Integer, Boolean> selectedMap; // 每个条目的选择状态

	/**
	 * musicList must be non-null because the constructor reads its size. The map is created,
	 * cleared and filled with false for each position.
	 */
	public MusicListAdapter(Context context, List<MusicInfo> musicList) {

		if (selectedMap == null) {
			selectedMap = new HashMap<Integer, Boolean>();
		}
		this.musicList = musicList;
		this.context = context;
		mInflater = LayoutInflater.from(this.context);
		// 初始化checkBox的选择状态
		selectedMap.clear();
		for (int i = 0; i < musicList.size(); i++) {
			selectedMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return musicList.size();
	}

	@Override
	public Object getItem(int position) {
		return musicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			itemView = (MusicItemView) convertView.getTag();

		} else {
			convertView = mInflater.inflate(R.layout.music_item_layout, null);
			itemView = new MusicItemView();
			itemView.musicName = (TextView) convertView
					.findViewById(R.id.music_name);
			itemView.musicSize = (TextView) convertView
					.findViewById(R.id.music_size);
			itemView.musicIcon = (ImageView) convertView
					.findViewById(R.id.muisc_icon);
			itemView.checkBox = (CheckBox) convertView
					.findViewById(R.id.item_check);
			convertView.setTag(itemView);
		}

		MusicInfo tmpInfo = musicList.get(position);
		if (tmpInfo != null) {
			// The shown name is the stored music name plus "." plus the result of getExtension on
			// the path, called with "mp3" as its second argument.
			itemView.musicName.setText(tmpInfo.getMusicName() + "."
					+ CommonUtil.getExtension(tmpInfo.getMusicPath(), "mp3"));

			// If the extension is "mp3", the icon is audio_mp3_play, and "wma" selects
			// audio_wma_pause. Any other extension also gets audio_mp3_play.
			if (CommonUtil.getExtension(tmpInfo.getMusicPath(), "mp3").equals(
					"mp3")) {
				itemView.musicIcon
						.setBackgroundResource(R.drawable.audio_mp3_play);
			} else if (CommonUtil
					.getExtension(tmpInfo.getMusicPath(), "mp3")
					.equals("wma")) {
				itemView.musicIcon
						.setBackgroundResource(R.drawable.audio_wma_pause);
			} else {
				itemView.musicIcon
						.setBackgroundResource(R.drawable.audio_mp3_play);
			}

			// The size is read from the file at the stored path on every bind and formatted by
			// FileUtil.
			File tmpFile = new File(tmpInfo.getMusicPath());
			if(tmpFile!=null){
				itemView.musicSize.setText(FileUtil.formatFileSize(FileUtil.getFileSizes(tmpFile)));
			}
		}

		// Unboxes the map value, so selectedMap must hold an entry for every position shown.
		itemView.checkBox.setChecked(selectedMap.get(position));

		// 设置背景
		convertView
				.setBackgroundResource(R.drawable.layout_photobackup_item_pass);

		return convertView;
	}

	public static class MusicItemView {

		public TextView musicName;
		public TextView musicSize;
		public ImageView musicIcon;
		public CheckBox checkBox;
	}
}
