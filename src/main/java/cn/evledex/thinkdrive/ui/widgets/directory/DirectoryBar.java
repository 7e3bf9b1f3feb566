/*
 * A horizontal path bar: a root label naming the kind of disk, followed by one text item per
 * entered directory inside a horizontally scrolling strip. The changeTo methods set the root
 * label, and addItem and removeItem push and pop items at the strip's end. Two listeners keep the
 * arrow image in step: a size listener shows it and scrolls toward the end when the items outgrow
 * the screen, and a scroll listener shows it whenever the strip is scrolled away from its left
 * edge.
 */
package cn.evledex.thinkdrive.ui.widgets.directory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.service.utils.PackageUtil;
import cn.evledex.thinkdrive.ui.widgets.linearLayout.AutoScrollLinearLayout;
import cn.evledex.thinkdrive.ui.widgets.linearLayout.CustomHorizontalScrollView;

import com.galdalix.skydrive.R;

public class DirectoryBar extends LinearLayout
{
    private LayoutInflater inflater = null;

    private ViewGroup view = null;

    private CustomHorizontalScrollView scrollview = null;

    private AutoScrollLinearLayout coreView = null;

    private TextView rootDirectoryText = null;

    private ImageView arrowView = null;

    public DirectoryBar(Context context)
    {
        this(context, null);
    }

    public DirectoryBar(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public DirectoryBar(final Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        // Every constructor reaches this one, so init runs once per instance.
        init(context);
    }

    private void init(final Context context)
    {
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then attached as this layout's only child at the end of init.
        view = (ViewGroup)inflater.inflate(R.layout.directory_bar, null);

        arrowView = (ImageView)view.findViewById(R.id.duplicate_arrow_view);
        
        scrollview = (CustomHorizontalScrollView)view.findViewById(R.id.horizontal_scrollview);

        coreView = (AutoScrollLinearLayout)view.findViewById(R.id.directory_bar_core);
        coreView.setSizeChangeListener(new AutoScrollLinearLayout.SizeChangeListener()
        {

            @Override
            public void sizeChanged(int w, int oldw, int h, int oldh)
            {
                // Width is compared to the full screen width, not this bar's width. Example: on a
                // 1080 px screen, items 1200 px wide show the arrow, and 900 px wide hide it.
                if (w > PackageUtil.getScreenWidth(context))
                {
                    arrowView.setVisibility(View.VISIBLE);
                    if (w > h)
                    {
                        // Scrolls on by w - h from the current offset: with w 1200, h 48 and
                        // scrollX 0, the strip moves to 1152.
                        scrollview.scrollTo(w - h + scrollview.getScrollX(), scrollview.getScrollY());
                    }
                }
                else
                {
                    arrowView.setVisibility(View.INVISIBLE);
                }
            }
        });
        
        scrollview.setScrollChangeListener(new CustomHorizontalScrollView.ScrollChangeListener()
        {
            @Override
            public void scrollChanged(int l, int t, int oldl, int oldt)
            {
                // l is the new horizontal offset; 0 means the strip sits at its left edge, so the
                // arrow hides.
                if (l == 0)
                {
                    arrowView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    arrowView.setVisibility(View.VISIBLE);
                }
                
            }
        });

        rootDirectoryText = (TextView)view.findViewById(R.id.root_directory_text);
        
        addView(view);
    }

    public void addItem(String text)
    {
        View directoryItemView = inflater.inflate(R.layout.directory_bar_item, null);
        TextView nameTextView = (TextView)directoryItemView.findViewById(R.id.directorybar_item_text);
        nameTextView.setText(text);
        // Each item is as wide as its text and fills the bar's height.
        android.view.ViewGroup.LayoutParams params = new android.view.ViewGroup.LayoutParams(
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        coreView.addView(directoryItemView, params);
    }

    public void removeItem()
    {
        // Removes the newest item; callers must have added at least one item first.
        coreView.removeViewAt(coreView.getChildCount() - 1);
    }

    /**
     * The overloads taking a name set the root label and append one item after any already
     * present; the others only change the label.
     */
    public void changeToGroupDisk(Context context, String name)
    {
        rootDirectoryText.setText(context.getString(R.string.common_groupdisk));
        addItem(name);
    }

    public void changeToEnterPriseGroupDisk(Context context, String name)
    {
        rootDirectoryText.setText(context.getString(R.string.common_enterprisedisk));
        addItem(name);
    }

    public void changeToGroupDisk(Context context)
    {
        rootDirectoryText.setText(context.getString(R.string.common_groupdisk));
    }

    public void changeToEnterPriseGroupDisk(Context context)
    {
        rootDirectoryText.setText(context.getString(R.string.common_enterprisedisk));
    }

    public void changeToUserDisk(Context context)
    {
        rootDirectoryText.setText(context.getString(R.string.common_userdisk));
    }
}
