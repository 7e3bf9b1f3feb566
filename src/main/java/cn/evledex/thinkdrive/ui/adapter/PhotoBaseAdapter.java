/*
 * Shows a list of photos as a grid with four square cells per row, each row being one list item.
 * The row count is cached in mCount by updateDataListSize, which the constructor and
 * notifyDataSetChanged call, so the shared photo list must be changed before notifying.
 * getItemView inflates or reuses a row, sizes its four cells to a quarter of the screen width, and
 * fills each cell from the photo at row times four plus the cell's column, hiding cells past the
 * end. A tap on a cell's overlay image reads the photo index stored as its tag and hands that
 * index and the photo to the registered PhotoItemOnClickListener.
 */
package cn.evledex.thinkdrive.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.evledex.thinkdrive.logic.model.PhotoItemInfo;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.imagedo.ImageWorker;

import com.galdalix.skydrive.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("UseValueOf")
public class PhotoBaseAdapter extends AbsBaseAdapter<PhotoItemInfo>
{

	private final String TAG = "PhotoBaseAdapter";
	// 资源列表
	private List<PhotoItemInfo> drivePhotoPathList = new ArrayList<PhotoItemInfo>();
	// 上下文
	private Context context;

	private LayoutInflater mInflater;

	/**
	 * Screen width in pixels, read once in the constructor; each cell is a quarter of it, so a
	 * width of 1080 gives 270-pixel squares.
	 */
	private int mDisWidth = 0;

	/**
	 * Cached number of rows, not photos; it keeps its old value until updateDataListSize runs
	 * again.
	 */
	private int mCount = 0;

	/**
	 * Callback for a tap on one photo cell, given the tapped view, the photo's index in the whole
	 * list and the photo itself.
	 */
	public interface PhotoItemOnClickListener
	{
		public void onClick(View view, int position, PhotoItemInfo itemInfo);
	}

	private PhotoItemOnClickListener mPhotoItemOnClickListener;

	ImageWorker mImageWorker;

	public PhotoBaseAdapter(Context context, List<PhotoItemInfo> photoItemInfoList)
	{

		super(context, photoItemInfoList);
		this.context = context;
		this.drivePhotoPathList = photoItemInfoList;
		mInflater = LayoutInflater.from(context);
		mDisWidth = context.getResources().getDisplayMetrics().widthPixels;
		mImageWorker = ImageWorker.getDefaultWorker();
		updateDataListSize();
	}

	public void updateDataListSize()
	{
		this.mCount = getCarSize();
	}

	// 每行显示4张照片，返回行数
	private int getCarSize()
	{
		int size = 0;
		if (drivePhotoPathList.size() > 0)
		{
			int size_temp = drivePhotoPathList.size();
			// Rounds up so that a partly filled last row still counts: 8 photos give 2 rows, 10
			// give 10/4 = 2 plus 1 = 3, and an empty list gives 0.
			if (size_temp % 4 == 0)
			{
				size = size_temp / 4;
			}
			else
			{
				size = size_temp / 4 + 1;
			}
		}
		return size;
	}

	public int getCount()
	{
		return mCount;
	}

	public PhotoItemInfo getItem(int position)
	{
		return drivePhotoPathList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent)
	{
		ItemView itemView_1;
		ItemView itemView_2;
		ItemView itemView_3;
		ItemView itemView_4;

		View layoutView = null;
		// A recycled row carries its four ItemView holders in its tag, in column order, so it can
		// be refilled without lookups; a row without a tag is inflated anew.
		if ((convertView != null) && (convertView.getTag() != null))
		{
			List<ItemView> itemViewList = (List<ItemView>) convertView.getTag();
			itemView_1 = itemViewList.get(0);
			itemView_2 = itemViewList.get(1);
			itemView_3 = itemViewList.get(2);
			itemView_4 = itemViewList.get(3);
			layoutView = (LinearLayout) convertView;
		}
		else
		{
			layoutView = (LinearLayout) mInflater.inflate(R.layout.layout_photo_backup_item, null);
			LinearLayout mParentLayout = (LinearLayout) layoutView.findViewById(R.id.item_photo_line);

			RelativeLayout mParentLayout_1 = (RelativeLayout) mParentLayout.getChildAt(0);
			// Each cell is forced to a square a quarter of the screen wide, so the four cells fill
			// the width.
			mParentLayout_1.setLayoutParams(new LinearLayout.LayoutParams(mDisWidth / 4, mDisWidth / 4));

			RelativeLayout mParentLayout_2 = (RelativeLayout) mParentLayout.getChildAt(1);
			mParentLayout_2.setLayoutParams(new LinearLayout.LayoutParams(mDisWidth / 4, mDisWidth / 4));

			RelativeLayout mParentLayout_3 = (RelativeLayout) mParentLayout.getChildAt(2);
			mParentLayout_3.setLayoutParams(new LinearLayout.LayoutParams(mDisWidth / 4, mDisWidth / 4));

			RelativeLayout mParentLayout_4 = (RelativeLayout) mParentLayout.getChildAt(3);
			mParentLayout_4.setLayoutParams(new LinearLayout.LayoutParams(mDisWidth / 4, mDisWidth / 4));

			itemView_1 = setupView(mParentLayout_1);
			itemView_2 = setupView(mParentLayout_2);
			itemView_3 = setupView(mParentLayout_3);
			itemView_4 = setupView(mParentLayout_4);

			ArrayList<ItemView> itemViewList = new ArrayList<ItemView>();
			itemViewList.add(itemView_1);
			itemViewList.add(itemView_2);
			itemViewList.add(itemView_3);
			itemViewList.add(itemView_4);
			// This tag order must match the get(0) to get(3) order used when the row is reused.
			layoutView.setTag(itemViewList);
		}

		// Row r shows photos 4r to 4r+3; with 10 photos, row 2 maps to 8 to 11, and valueMapView
		// hides the cells for 10 and 11.
		int index_1 = position * 4;
		int index_2 = index_1 + 1;
		int index_3 = index_1 + 2;
		int index_4 = index_1 + 3;

		valueMapView(itemView_1, index_1);
		valueMapView(itemView_2, index_2);
		valueMapView(itemView_3, index_3);
		valueMapView(itemView_4, index_4);

		// This listener returns true, so every touch event dispatched to the row itself is
		// consumed there.
		layoutView.setOnTouchListener(mOnTouchListener);

		return layoutView;
	}

	/**
	 * Gathers the cell layout and its two image views once, so later binds skip findViewById.
	 */
	public ItemView setupView(RelativeLayout mParentLayout)
	{
		ItemView itemView = new ItemView();
		itemView.mParentLayout = mParentLayout;
		itemView.mImagePhoto = (ImageView) mParentLayout.findViewById(R.id.photo_item);
		itemView.mImagePhotoPass = (ImageView) mParentLayout.findViewById(R.id.photo_item_pass);

		return itemView;
	}

	public void valueMapView(ItemView itemView, int position)
	{
		// An index at or past the list size is an empty slot in the last row; INVISIBLE keeps its
		// space, so the other cells stay in their columns.
		if (drivePhotoPathList.size() > position)
		{
			itemView.mParentLayout.setVisibility(View.VISIBLE);
			PhotoItemInfo itemInfo = drivePhotoPathList.get(position);
			EvtLog.e(TAG, position + "=======" + itemInfo.getPicDownloadUrl().toString() + "");
			// Asks the shared ImageWorker to load the photo's download URL into the photo view,
			// along with the app share icon drawable.
			mImageWorker.loadImage(itemInfo.getPicDownloadUrl(), context.getResources().getDrawable(R.drawable.appshareimage_icon), itemView.mImagePhoto);

			itemView.mImagePhotoPass.setBackgroundResource(R.drawable.ranking_item_bg);
			itemView.mImagePhotoPass.setOnClickListener(mOnClickListener);
			// Stores the photo's index in the whole list for the click listener; it is rewritten
			// on every bind because rows are reused.
			itemView.mImagePhotoPass.setTag(new Integer(position));

		}
		else
		{
			itemView.mParentLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Holds the views of one cell; each row keeps four of these.
	 */
	public class ItemView
	{
		public RelativeLayout mParentLayout;

		private ImageView mImagePhoto;

		private ImageView mImagePhotoPass;

	}

	@Override
	public void notifyDataSetChanged()
	{
		// The row count is recomputed before the base notification, so observers that then call
		// getCount see the new size.
		updateDataListSize();
		super.notifyDataSetChanged();
	}

	public PhotoItemOnClickListener getmPhotoItemOnClickListener()
	{
		return mPhotoItemOnClickListener;
	}

	public void setmPhotoItemOnClickListener(PhotoItemOnClickListener mPhotoItemOnClickListener)
	{
		this.mPhotoItemOnClickListener = mPhotoItemOnClickListener;
	}

	/**
	 * Reads the index tag set by valueMapView and does nothing when no listener is registered.
	 */
	OnClickAvoidForceListener mOnClickListener = new OnClickAvoidForceListener()
	{
		@Override
		public void onClickAvoidForce(View v)
		{
			int index = (Integer) v.getTag();
			if (mPhotoItemOnClickListener != null)
			{
				PhotoItemInfo itemInfo = drivePhotoPathList.get(index);
				mPhotoItemOnClickListener.onClick(v, index, itemInfo);
			}
		}
	};

	View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{

			return true;
		}
	};

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer)
	{
		// A null observer is ignored instead of being passed to the base adapter.
		if (observer != null)
		{
			super.unregisterDataSetObserver(observer);
		}
	}

}
