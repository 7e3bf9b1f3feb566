/*
 * Shows a swipeable pager of images whose file IDs come from the launching intent, each mapped to
 * a local cached copy. The base activity's hooks run in turn: they find views, attach the back
 * listener, build the ImageItem list from the remote file manager, and then hand that list to a
 * pager adapter. For each page it builds, the adapter either shows the local file through
 * Universal Image Loader or starts a download. It posts status messages to a Handler, which
 * records each item's mode and updates the shared progress and failure overlay only for the
 * visible page. Page changes reread the stored mode so the overlay matches the image on screen.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview.viewpager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.activities.BaseActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.dragimageview.ImageItem;
import cn.evledex.thinkdrive.ui.widgets.photoviewnew.PhotoViewNew;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FavImageViewPagerActivity extends BaseActivity {
    private static final String TAG = FavImageViewPagerActivity.class.getSimpleName();

    private IRemoteFileManager remoteFileManager = null;
    private TextView textView;
    private HackyViewPager mViewPager;
    private ArrayList<ImageItem> imageItems = null;
    /**
     * Stays -1 until the load step reads it from the intent; the handler and the page listener
     * compare against it to decide whether a status change affects the screen.
     */
    private int currentItem = -1;
    private RelativeLayout titleLayout;
    private TextView failTextView;
    private ProgressBar progressBar;
    private LinearLayout backButton;
    private SamplePagerAdapter adapter;

    /**
     * These values serve both as Message.what and as the mode stored on each ImageItem, and each
     * maps to one overlay state below.
     */
    public static final int MODE_NORMAL=100;
    public static final int MODE_LOADING=101;
    public static final int MODE_LOAD_FAIL=102;

    /**
     * The mode is stored even for pages that are not visible, so onPageSelected can restore the
     * right overlay later; for example, a MODE_LOADING message for the current item's ID shows the
     * progress bar at once.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            for (ImageItem item:imageItems
                    ) {
               // msg.obj is expected to be a file ID String; a message whose ID matches no item
               // changes nothing.
               if(item.getFileId().equals((String) msg.obj)){
                   imageItems.get(imageItems.indexOf(item)).setMode(msg.what);
                   // There is one progress bar and one failure text for the whole pager, so only
                   // the current page may drive them.
                   if(imageItems.indexOf(item)==currentItem){
                       if(msg.what==MODE_NORMAL){
                           setNormalMode();
                       }else if(msg.what==MODE_LOADING){
                           setLoadingMode();
                       }else if(msg.what==MODE_LOAD_FAIL){
                           setLoadFailMode();
                       }
                   }
               }
            }
            super.handleMessage(msg);
        }
    };

    private void setNormalMode(){
        // INVISIBLE rather than GONE keeps the overlay's layout space fixed while toggling.
        progressBar.setVisibility(View.INVISIBLE);
        failTextView.setVisibility(View.INVISIBLE);
    }
    private void setLoadFailMode(){
        progressBar.setVisibility(View.INVISIBLE);
        failTextView.setVisibility(View.VISIBLE);
    }
    private void setLoadingMode(){
        progressBar.setVisibility(View.VISIBLE);
        failTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * findview
     */
    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        textView = (TextView) findViewById(R.id.textview);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backButton = (LinearLayout) findViewById(R.id.backButton);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        failTextView = (TextView) findViewById(R.id.hint_fail);
    }

    /**
     * 添加监听器
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        backButton.setOnClickListener(onClickAvoidForceListener);
    }

    /**
     * 后台加载数据
     */
    @Override
    protected void onCreateTaskLoadData() {
        // Each ID is resolved to a locally known RemoteFile, and its cache path is built as
        // CACHE_DIR + file path + separator + file name, e.g. "/c" + "/docs" + "/" + "a.jpg" gives
        // "/c/docs/a.jpg".
        remoteFileManager = RemoteFileFactory.getRemoteFileManager();
        ArrayList<String> fileIds = getIntent().getStringArrayListExtra("fileIds");

        imageItems = new ArrayList<ImageItem>();
        for (String fileId : fileIds) {
            RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
            ImageItem item = new ImageItem();
            File file = new File(BaseConfig.CACHE_DIR + remoteFile.getFilePath() + File.separatorChar
                    + remoteFile.getFileName());
            item.setFileId(remoteFile.getFileId());
            item.setFileName(file.getName());
            item.setFilePath(file.getPath());
            imageItems.add(item);
        }
        // Item order follows the fileIds extra, so this index must be valid for that list, because
        // onCreateTaskAddView calls imageItems.get(currentItem) directly.
        currentItem = getIntent().getExtras().getInt("currentItem");
    }

    /**
     * 后台加载完数据后，添加视图
     */
    @Override
    protected void onCreateTaskAddView() {
        textView.setText(imageItems.get(currentItem).getFileName());
        adapter = new SamplePagerAdapter(this,imageItems);
        mViewPager.setAdapter(adapter);
        // Set after the adapter so the pager has items to select.
        mViewPager.setCurrentItem(currentItem);
        // The listener is attached after the initial selection, so the first page's overlay comes
        // from the handler messages sent in instantiateItem, not from onPageSelected.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                textView.setText(imageItems.get(position).getFileName());
                currentItem = position;
                if(imageItems.get(position).getMode()==MODE_NORMAL){
                    setNormalMode();
                }else if(imageItems.get(position).getMode()==MODE_LOADING){
                    setLoadingMode();
                }else if(imageItems.get(position).getMode()==MODE_LOAD_FAIL){
                    setLoadFailMode();
                }
            }

            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {

    }

    @Override
    protected void refreshUI(Object obj) {

    }

    /**
     * 获取 显示的视图
     */
    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.viewpager_otherimage;
    }

    class SamplePagerAdapter extends PagerAdapter {
        private Activity context;
        private ArrayList<ImageItem> imageItems = null;
        private DisplayImageOptions options = null;

        public SamplePagerAdapter(Activity context,ArrayList<ImageItem> imageItems) {
            this.context = context;
            this.imageItems = imageItems;
            // The options cache decoded bitmaps in memory, downsample by an integer factor, and
            // use RGB_565, which takes two bytes per pixel instead of ARGB_8888's four.
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        @Override
        public int getCount() {
            return imageItems.size();
        }
        /**
         * Holds one view per position, so a position that is instantiated again reuses its view,
         * which is already in the container, instead of adding a second one.
         */
        private HashMap<Integer, PhotoViewNew> hashMap = new HashMap<Integer, PhotoViewNew>();

        @Override
        public View instantiateItem(final ViewGroup container, final int position) {
            //复用该位置已创建的视图
            PhotoViewNew photoView;
            if (hashMap.containsKey(position)){
                photoView = hashMap.get(position);
            }else{
                photoView = new PhotoViewNew(context);
                hashMap.put(position,photoView);
                // Tapping the image toggles the title bar, sliding it out or in depending on
                // whether it is currently shown.
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(titleLayout.isShown()){
                            titleLayout.setVisibility(View.INVISIBLE);
                            titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top));
                        }else{
                            titleLayout.setVisibility(View.VISIBLE);
                            titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top));
                        }
                    }
                });
                // Only newly created views are added here; reused views are already children of
                // the container.
                container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            }
            //本地文件已是最新则直接显示，否则先下载
            if(FileOpenUtil.isLatestFile(imageItems.get(position).getFileId())){
                String imageUrl = "file:///" + imageItems.get(position).getFilePath();
                EvtLog.e(TAG, "imgUrl==" + imageUrl);
                ImageLoader.getInstance().displayImage(imageUrl, photoView, options);
                mHandler.obtainMessage(MODE_NORMAL, imageItems.get(position).getFileId()).sendToTarget();
            }else{
                // The view is cleared to transparent and the item is marked loading before the
                // download starts. The downloader receives the item, view, options and mHandler.
                photoView.setImageResource(R.color.transparent);
                mHandler.obtainMessage(MODE_LOADING, imageItems.get(position).getFileId()).sendToTarget();
                FileOpenUtil.downloadFile(context, imageItems.get(position), photoView, options,mHandler);
            }
            return photoView;
        }

        /**
         * Nothing is removed here, so created views stay both in the container and in hashMap for
         * reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the view itself as the page key, so identity comparison is
            // enough.
            return view == o;
        }

    }
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            // Only the back button is handled; it closes the activity, and any other ID is
            // ignored.
            switch(v.getId()){
                case R.id.backButton:
                    finish();
                    break;
            }
        }
    };
}
