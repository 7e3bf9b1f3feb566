/*
 * Binds each DiskFile to a disk_file_list_item row that shows only a folder icon and the file
 * name, hiding the detail area and the checkbox. The superclass calls getItemView, which reuses
 * recycled rows through a BaseViewHolder kept in the view tag.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdalix.skydrive.R;

import java.util.List;

public class FileCopyDiskListViewAdapter extends AbsFileManagerAdapter<DiskFile> {


    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public FileCopyDiskListViewAdapter(Context context, List<DiskFile> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int i, View contentView, ViewGroup viewGroup) {
        BaseViewHolder holder = null;
        // Only a new row is inflated and has its views looked up; a recycled row reuses its
        // holder, so the tag must always be a BaseViewHolder.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.disk_file_list_item, null);
            holder = new BaseViewHolder();

            holder.selectCheckBox = (CheckBox) contentView
                    .findViewById(R.id.select);
            holder.iconImageView = (ImageView) contentView
                    .findViewById(R.id.icon);
            holder.fileNameTextView = (TextView) contentView
                    .findViewById(R.id.name);
            holder.detailLayout = (LinearLayout) contentView
                    .findViewById(R.id.message);

            contentView.setTag(holder);
        } else {
            holder = (BaseViewHolder) contentView.getTag();
        }

        // A null item leaves the icon and name as they were for whatever row this view showed
        // before.
        if (getItem(i) != null) {
            DiskFile contact = getItem(i);

            // Every item gets the same folder icon, whatever its file type.
            holder.iconImageView
                    .setImageResource(R.drawable.icon_enterprise_folder);
            holder.fileNameTextView.setText(contact.getFileName());
        }
        // 隐藏详情和勾选框
        holder.detailLayout.setVisibility(View.GONE);
        holder.selectCheckBox.setVisibility(View.GONE);

        return contentView;
    }
}
