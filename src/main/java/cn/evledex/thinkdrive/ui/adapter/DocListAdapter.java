/*
 * Shows documents as checkable rows, each with its name and formatted size. Check state lives in
 * selectedMap, keyed by row position rather than stored on the document, so a recycled row gets
 * the right state on each bind. The constructor seeds every position present at that time as
 * unchecked.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.model.DocInfo;
import cn.evledex.thinkdrive.service.utils.FileUtil;

import com.galdalix.skydrive.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocListAdapter extends BaseAdapter {
	private DocItemView itemView;
	private Context context;
	private List<DocInfo> docList = null;
	/**
	 * Public so the owning screen can read and change selections; keys are indexes into docList
	 * and are seeded only once, in the constructor.
	 */
	public Map<Integer, Boolean> selectedMap; // 用来控制CheckBox的选中状况
	private LayoutInflater mInflater;

	public DocListAdapter(Context context, List<DocInfo> docList) {
		this.context = context;
		this.docList = docList;
		mInflater = LayoutInflater.from(context);
		selectedMap = new HashMap<Integer, Boolean>();
		for (int i = 0; i < docList.size(); i++) {
			selectedMap.put(i, false);
		}
	}

	@Override
	public int getCount() {
		return docList.size();
	}

	@Override
	public Object getItem(int position) {
		return docList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static class DocItemView {
		public TextView videoName;
		public TextView videoSize;
		public ImageView videoIcon;
		public CheckBox checkBox;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
		// inflated and tagged.
		if (convertView != null && convertView.getTag() != null) {
			itemView = (DocItemView) convertView.getTag();

		} else {
			convertView = mInflater.inflate(R.layout.music_item_layout, null);
			itemView = new DocItemView();
			itemView.videoName = (TextView) convertView.findViewById(R.id.music_name);
			itemView.videoSize = (TextView) convertView.findViewById(R.id.music_size);
			itemView.videoIcon = (ImageView) convertView.findViewById(R.id.muisc_icon);
			itemView.checkBox = (CheckBox) convertView.findViewById(R.id.item_check);
			convertView.setTag(itemView);
		}
		DocInfo mDocInfo = docList.get(position);
		// A null entry leaves the name and size from whatever row was recycled, but the check
		// state and background are still set.
		if (mDocInfo != null) {
			itemView.videoName.setText(mDocInfo.getDocName());
			itemView.videoSize.setText(FileUtil.formatFileSize(mDocInfo.getDocSize()));
		}
		// The check box is set from selectedMap on every bind, so a reused row never keeps another
		// position's tick.
		itemView.checkBox.setChecked(selectedMap.get(position));
		convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
		return convertView;
	}
}
