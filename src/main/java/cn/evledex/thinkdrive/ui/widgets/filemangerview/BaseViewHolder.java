package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 文件列表行的控件持有者<br/>
 */
public class BaseViewHolder {
	/** 行布局ID，用于判断复用的行是否同一布局 */
	public int layoutResId;
	/** 选择框 */
	public CheckBox selectCheckBox;
	/** 文件图标 */
	public ImageView iconImageView;
	/** 更多按钮 */
	public ImageView moreImageView;
	/** 文件名 */
	public TextView fileNameTextView;
	/** 详情区域 */
	public LinearLayout detailLayout;
	/** 时间 */
	public TextView timeTextView;
	/** 文件大小 */
	public TextView fileSizeTextView;
	/** 选中区域 */
	public RelativeLayout selectedLayout;
}
