/*
 * Shows a swipeable full-screen gallery of images whose file ids arrive in the launching intent,
 * resolving each id to a path under the local cache directory. The base activity drives setup in
 * stages: views are looked up, the back listener is attached, item data is loaded, and then the
 * pager is built at the starting index. Each page's load state is stored on its ImageItem. The
 * adapter posts MODE_* messages to the handler, which records the mode on the matching item and
 * changes the progress bar and failure text only when that item is the page on screen.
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

public class ShareImageViewPagerActivity extends BaseActivity {
    /**
     * Load states kept on each ImageItem and sent as Message.what codes; the handler and the
     * page-change listener turn them into progress-bar and failure-text visibility.
     */
    public final static int MODE_NORMAL =100,MODE_LOADING=101,MODE_LOAD_FAIL=102;
    private IRemoteFileManager remoteFileManager = null;

    private HackyViewPager mViewPager;
    private TextView textView;
    private RelativeLayout titleLayout;
    private LinearLayout backButton;
    private ArrayList<ImageItem> imageItems = null;
    /**
     * Index of the page on screen, -1 until it is read from the intent; the handler compares
     * against it before touching the shared indicators.
     */
    private int currentItem = -1;

    private ProgressBar progressBar;
    private TextView failTextView;
    private  SamplePagerAdapter adapter;
    /**
     * Built without a Looper argument, so it binds to the thread constructing the activity and its
     * messages run on that thread.
     */
    private  Handler mHandler=new Handler(){
        public void handleMessage(Message msg){
            String fileId=(String)msg.obj;
            // Every item whose id equals msg.obj gets the new mode, but the indicators change only
            // when the match is at currentItem, so a page loading off screen does not disturb the
            // visible one.
            for(ImageItem item:imageItems){
                if(item.getFileId().equals(fileId)){
                    imageItems.get(imageItems.indexOf(item)).setMode(msg.what);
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

    /**
     * The three setters show at most one of the progress bar and the failure text; normal mode
     * hides both, and INVISIBLE keeps their layout space.
     */
    private void setNormalMode(){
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

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        mViewPager = (HackyViewPager) findViewById(R.id.viewpager);
        textView = (TextView) findViewById(R.id.textview);
        titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
        backButton = (LinearLayout) findViewById(R.id.backButton);
        progressBar=(ProgressBar)findViewById(R.id.progress);
        failTextView=(TextView)findViewById(R.id.hint_fail);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        backButton.setOnClickListener(onClickAvoidForceListener);
    }

    /**
     * Only the back button is given this listener, so any click it receives finishes the activity.
     */
    private OnClickAvoidForceListener onClickAvoidForceListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            if (v.getId() == R.id.backButton) {
                finish();
            }
        }
    };

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
    }

    @Override
    protected void onCreateTaskLoadData() {
        remoteFileManager = RemoteFileFactory.getRemoteFileManager();
        // The "fileIds" extra must be present and each id must resolve through
        // findLocalFileByFileId, or the loop throws.
        ArrayList<String> fileIds = getIntent().getStringArrayListExtra("fileIds");
        imageItems = new ArrayList<ImageItem>();
        for (String fileId : fileIds) {
            RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
            ImageItem imageItem = new ImageItem();
            // For example, a remote path "/docs" and name "a.jpg" give CACHE_DIR + "/docs/a.jpg"
            // on a '/' separator system, and getName() below returns "a.jpg".
            File file = new File(BaseConfig.CACHE_DIR + remoteFile.getFilePath() + File.separatorChar + remoteFile.getFileName());
            imageItem.setFileId(remoteFile.getFileId());
            imageItem.setFileName(file.getName());
            imageItem.setFilePath(file.getPath());
            imageItems.add(imageItem);
        }
        // Must be a valid index into fileIds, because onCreateTaskAddView reads imageItems at this
        // position right away.
        currentItem = this.getIntent().getExtras().getInt("currentItem");
    }

    @Override
    protected void onCreateTaskAddView() {
        textView.setText(imageItems.get(currentItem).getFileName());
        adapter= new SamplePagerAdapter(this, imageItems);
        mViewPager.setAdapter(
                adapter
        );
        // The listener is attached after this call, so no onPageSelected fires for the starting
        // page; its indicators come from the messages instantiateItem posts.
        mViewPager.setCurrentItem(currentItem);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                textView.setText(imageItems.get(position).getFileName());
                currentItem = position;
                // Replays the stored mode of the newly shown page; if it is none of the three
                // codes, the indicators stay as they were.
                if(imageItems.get(position).getMode()==MODE_NORMAL){
                    setNormalMode();
                }else if(imageItems.get(position).getMode()==MODE_LOADING){
                    setLoadingMode();
                }else if(imageItems.get(position).getMode()==MODE_LOAD_FAIL){
                    setLoadFailMode();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.viewpager_otherimage;
    }

    @Override
    protected void refreshUI(Object message) {

    }

    /**
     * Keeps one PhotoViewNew per position in hashMap and never removes views, so each view is
     * added to the container once, while its image is reloaded every time the page is
     * instantiated.
     */
    class SamplePagerAdapter extends PagerAdapter {
        private HashMap<Integer,PhotoViewNew> hashMap=new HashMap<Integer,PhotoViewNew>();
        private ArrayList<ImageItem> imageItems;
        private DisplayImageOptions options;
        private Activity context;
        public SamplePagerAdapter(Activity context , ArrayList<ImageItem> imageItems) {
            this.context=context;
            this.imageItems = imageItems;
            // Memory caching plus integer in-sample decoding and RGB_565, which uses two bytes per
            // pixel instead of four for ARGB_8888, limit the memory each bitmap takes.
            options=new DisplayImageOptions.Builder().cacheInMemory().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        @Override
        public int getCount() {
            return imageItems.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
             PhotoViewNew photoView;
            // A cached view is already a child of the container, so only a new view is added.
            if(hashMap.containsKey(position)){
                photoView=hashMap.get(position);
            }else {
                photoView = new PhotoViewNew(context);
                hashMap.put(position,photoView);
                photoView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // isShown also requires visible ancestors; the title bar toggles between
                        // hidden and shown, with a slide animation matching the direction.
                        if (titleLayout.isShown()) {
                            titleLayout.setVisibility(View.INVISIBLE);
                            titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_out_to_top));
                        } else {
                            titleLayout.setVisibility(View.VISIBLE);
                            titleLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.slide_in_from_top));
                        }
                    }
                });
                container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
            }
            // 文件是否存在，以及最新判断，不存在或者不是最新的都需要更新
            boolean isLatest = FileOpenUtil.isLatestFile(imageItems.get(position).getFileId());
            if (isLatest) {// 本地存在且为最新
                // Prefixes the cached path to form a file URI for ImageLoader.
                String uriStr = "file:///" + imageItems.get(position).getFilePath();
                ImageLoader.getInstance().displayImage(uriStr,photoView,options);
                // The mode is posted rather than set directly, so the item and indicators update
                // after instantiateItem returns, through the same path the download uses.
                mHandler.obtainMessage(MODE_NORMAL,imageItems.get(position).getFileId()).sendToTarget();
            } else {
                // Clears any earlier image so a reused view shows nothing stale while the download
                // runs; the handler is passed on to downloadFile below.
                photoView.setImageResource(R.color.transparent);
                mHandler.obtainMessage(MODE_LOADING, imageItems.get(position).getFileId()).sendToTarget();
                FileOpenUtil.downloadFile(context, imageItems.get(position), photoView, options, mHandler);
            }
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are keyed by the view itself, since instantiateItem returns the view as its
            // object.
            return view == o;
        }

        /**
         * Left empty, so views stay in the container and in hashMap for reuse when the page comes
         * back.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }
}
