/*
 * Lets the user choose which local photo folders are backed up. It reads every image row from the
 * media store, groups the rows by the name of their parent directory, and shows one checkable row
 * per group, sorted with a time comparator. Folders saved in the folder table are shown checked
 * when the list opens. On submit, the current checks are compared with the saved folder names.
 * Photos of newly checked folders are queued in the pending-upload table, and photos of unchecked
 * folders are removed from it. The saved folders are then rewritten and, when automatic upload is
 * on, the two upload services are started.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.PhotoBackupServer;
import cn.evledex.thinkdrive.logic.base.PhotoMUploadService;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.PhotoFolderDao;
import cn.evledex.thinkdrive.logic.db.dao.YetUploadPhotoInfoDao;
import cn.evledex.thinkdrive.logic.model.PhotoFolderCheckInfo;
import cn.evledex.thinkdrive.logic.model.YetUploadPhotoInfo;
import cn.evledex.thinkdrive.logic.photos.util.TimeComparator;
import cn.evledex.thinkdrive.logic.photos.vo.Photo;
import cn.evledex.thinkdrive.logic.photos.vo.PhotoFolder;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.galdalix.skydrive.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PhotoFolderListActivity extends BaseActivity{
    private final String TAG = PhotoFolderListActivity.class.getSimpleName();
    private ListView mListView;
    private PhotoFolderAdapter mPhotofolderAdater;
    private View mSubmitBtn;
    private PhotoFolderDao photoFolderDao = null;
    private YetUploadPhotoInfoDao yetUploadPhotoInfoDao = null;
    /**
     * Replaced wholesale by getPhotoFolders, so the adapter must be built after the scan. The
     * adapter then holds this same list object, so check flags changed here appear in the rows
     * after notifyDataSetChanged.
     */
    private List<PhotoFolder> photoFolders = new ArrayList<PhotoFolder>();
    /**
     * Keyed by the last path segment of each photo's parent directory only, so two directories
     * such as /a/Camera and /b/Camera share one entry and one list.
     */
    private Map<String, List<Photo>> photosMap = new HashMap<String, List<Photo>>();
    private TitleBarView titleBarView;
    private ImageView sbumitOk;
    private TextView sbumitTxt;
    /**
     * Handles the title bar buttons: back closes the screen, and the right button selects or
     * clears every folder at once.
     */
    private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
        @Override
        public void onBackBtnClick(View view) {
            finish();
        }

        @Override
        public void onRightClick(View view) {
            // The check state of the title bar decides the action: checked marks all folders and
            // enables submit, unchecked clears all and disables submit.
            if (titleBarView.isChecked()) {
                for (PhotoFolder photoFolder : photoFolders) {
                    photoFolder.setCheck(true);
                }
                mSubmitBtn.setEnabled(true);
                mSubmitBtn.setBackgroundResource(R.drawable.ph_button_pass);
                sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
                sbumitTxt.setTextColor(getResources().getColor(R.color.text_white));
                // The count is the full list size, because every folder was just checked, e.g. 7
                // folders gives the title plus "  (7)".
                titleTXT(getString(R.string.checked_ph_fo) + "  (" + photoFolders.size() + ")");
            } else {
                for (PhotoFolder photoFolder : photoFolders) {
                    photoFolder.setCheck(false);
                }
                mSubmitBtn.setEnabled(false);
                sbumitOk.setBackgroundResource(R.drawable.setiing_no);
                mSubmitBtn.setBackgroundResource(R.drawable.ph_button_bg);
                sbumitTxt.setTextColor(getResources().getColor(R.color.setting_no));
                titleTXT(getString(R.string.choose_photo_titel));
            }
            // The check flags live on the shared PhotoFolder objects, so a refresh is enough to
            // redraw the boxes.
            mPhotofolderAdater.notifyDataSetChanged();
        }

        @Override
        public void onMiddleClick(View view) {

        }

        @Override
        public void onMessageClick(View view) {

        }

        @Override
        public void onLeftClick(View view) {

        }
    };

    /**
     * Toggles one folder, then enables submit when at least one folder remains checked. The title
     * count is not updated here.
     */
    private OnItemClickAvoidForceListener onItemClicListener = new OnItemClickAvoidForceListener() {
        @Override
        public void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id) {

            // Position indexes photoFolders directly, which matches the adapter because both use
            // the same list.
            if(photoFolders.get(position).isCheck())
            {
                photoFolders.get(position).setCheck(false);
            }else{
                photoFolders.get(position).setCheck(true);
            }

            // Stops at the first checked folder, because one is enough to keep submit enabled.
            boolean isFlag = false;
            for(PhotoFolder photoFolder :photoFolders)
            {
                if (photoFolder.isCheck()){
                    isFlag = true;
                    break;
                }
            }
            if(!isFlag)
            {

                mSubmitBtn.setEnabled(false);
                mSubmitBtn.setBackgroundResource(R.drawable.ph_button_bg);
                sbumitOk.setBackgroundResource(R.drawable.setiing_no);
                sbumitTxt.setTextColor(getResources().getColor(R.color.setting_no));

            }else{

                mSubmitBtn.setEnabled(true);
                mSubmitBtn.setBackgroundResource(R.drawable.ph_button_pass);
                sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
                sbumitTxt.setTextColor(getResources().getColor(R.color.text_white));
            }

            mPhotofolderAdater.notifyDataSetChanged();;
        }
    };


    private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View view) {

            // Only the submit button is wired to this listener, so other ids fall through without
            // action.
            int id = view.getId();

            if (id == R.id.submit_btn)
            {

                // Receives only the photos queued during this submit, that is, those of newly
                // checked folders. These are passed to the upload service.
                List<YetUploadPhotoInfo> yetUploadPhotoInfos = new ArrayList<YetUploadPhotoInfo>();

                // The backup flag is set before the Wi-Fi check, so it remains on even when that
                // check returns early.
                ConfigUtil.getInstance(). setIsOpenPhotoBackup(true);

                //验证wifi isWifiUpload
                if(ConfigUtil.getInstance().getUploadPhotoInWifi()) {
                    // Blocks the submit only when a network is up but it is not Wi-Fi. With no
                    // network at all, the submit goes ahead.
                    if(NetworkCheckUtil.isNetworkAvailable(PhotoFolderListActivity.this)){
                        if(!NetworkCheckUtil.checkWifiNetwork(PhotoFolderListActivity.this))
                        {
                            MessageBarUtil.showAppMsg(getString(R.string.is_wifi_upload),TipType.warn.getValue(),PhotoFolderListActivity.this);
                            return;
                        }
                    }
                }

                // Created here, so it is never null. With no saved rows it is just empty.
                List<PhotoFolderCheckInfo> photoFolderCheckInfos = new ArrayList<PhotoFolderCheckInfo>();

                {
                    // This local name shadows the photoFolders field only inside this block. The
                    // loop below therefore reads the field, that is, the on-screen list.
                    List<PhotoFolderCheckInfo> photoFolders = photoFolderDao.getPhotoFolders();
                    if (photoFolders != null && photoFolders.size()>0)
                    {
                        photoFolderCheckInfos.addAll(photoFolders);
                    }
                }

                //获取选中的文件夹
                List<PhotoFolder> mParis = new ArrayList<PhotoFolder>();
                // Gathers the folders checked on screen. The saved list and this list are the two
                // sides of the comparison below.
                for (PhotoFolder photoFolder : photoFolders){

                    if (photoFolder.isCheck()){
                        mParis.add(photoFolder);
                    }
                }


                if (null==photoFolderCheckInfos && mParis.size() ==0)
                {
                    return;
                }else if(null == photoFolderCheckInfos){
                    for (PhotoFolder photoFolder : mParis) {
                        List<Photo> photos = photosMap.get(photoFolder.getFolderName());
                        for (Photo photo : photos) {

                            YetUploadPhotoInfo yetUploadPhotoInfo = new YetUploadPhotoInfo();
                            yetUploadPhotoInfo.setPhotoPath(photo.getUrl());
                            yetUploadPhotoInfo.setUpload(0);
                            yetUploadPhotoInfoDao.insert(yetUploadPhotoInfo);

                            yetUploadPhotoInfos.add(yetUploadPhotoInfo);
                        }
                    }
                }else if(mParis.size() == 0){
                    // With nothing checked, the whole pending-upload table is emptied instead of
                    // removing folder by folder.
                    yetUploadPhotoInfoDao.deleteData();
                }else{

                    //判断是否有文件夹取消
                    for (PhotoFolderCheckInfo photoFolderCheckInfo : photoFolderCheckInfos)
                    {
                        // For each saved folder, a name missing from the current checks means it
                        // was unchecked. Its photos are removed from the pending queue.
                        boolean isFound = false;
                        for (PhotoFolder photoFolder : mParis)
                        {
                            if(photoFolderCheckInfo.getPhotoFolderName().equals(photoFolder.getFolderName()))
                            {
                                isFound = true;
                                break;
                            }
                        }
                        if (!isFound)
                        {
                            List<Photo> photos = photosMap.get(photoFolderCheckInfo.getPhotoFolderName());
                            // the saved folder may no longer exist on the device
                            if (photos != null)
                            {
                                for(Photo photo : photos)
                                {
                                    // deleteIfExist is called per photo path, so photos never
                                    // queued are harmless to pass.
                                    yetUploadPhotoInfoDao.deleteIfExist(photo.getUrl());
                                }
                            }
                        }
                    }

                    //找出新选中的图片
                    for (PhotoFolder photoFolder : mParis) {
                        // For each checked folder, a name missing from the saved rows means it is
                        // newly checked. Only those photos are queued and sent to the upload
                        // service. When nothing was saved before, every checked folder counts as
                        // new.
                        boolean isFound = false;
                        for (PhotoFolderCheckInfo photoFolderCheckInfo : photoFolderCheckInfos)
                        {
                            if(photoFolder.getFolderName().equals(photoFolderCheckInfo.getPhotoFolderName()))
                            {
                                isFound = true;
                                break;
                            }
                        }
                        if(!isFound) {
                            // Never null here, because every PhotoFolder was built from a key of
                            // photosMap.
                            List<Photo> photos = photosMap.get(photoFolder.getFolderName());
                            for (Photo photo : photos) {

                                YetUploadPhotoInfo yetUploadPhotoInfo = new YetUploadPhotoInfo();
                                yetUploadPhotoInfo.setPhotoPath(photo.getUrl());
                                yetUploadPhotoInfo.setUpload(0);
                                // Each row starts with upload flag 0, before it is added to the
                                // list passed to the service.
                                yetUploadPhotoInfoDao.insert(yetUploadPhotoInfo);

                                yetUploadPhotoInfos.add(yetUploadPhotoInfo);
                            }
                        }
                    }
                }

                // The saved folder table is rewritten to mirror the current checks, so the next
                // open restores exactly these boxes. The old rows were already copied into
                // photoFolderCheckInfos above, so the comparison is unaffected.
                photoFolderDao.clearData();
                for (PhotoFolder photoFolder : photoFolders)
                {
                    if (photoFolder.isCheck())
                    {
                        PhotoFolderCheckInfo photoFolderCheckInfo = new PhotoFolderCheckInfo();
                        photoFolderCheckInfo.setPhotoFolderName(photoFolder.getFolderName());
                        photoFolderDao.insert(photoFolderCheckInfo);
                    }
                }

                if(ConfigUtil.getInstance(). getUploadInAuTo())
                {
                    Intent photoUpload = new Intent(PhotoFolderListActivity.this, PhotoMUploadService.class);
                    // The cast holds because the list was created as an ArrayList, which the
                    // list-typed putExtra overloads require.
                    photoUpload.putExtra("PHOTOPATHLIST",(ArrayList<YetUploadPhotoInfo>)yetUploadPhotoInfos);
                    startService(photoUpload);

                    //通知服务上传图片
                    Intent intentStart = new Intent(PhotoFolderListActivity.this,
                            PhotoBackupServer.class);
                    // Sends the directory of each checked folder to the backup service, taken from
                    // its top image path.
                    List<String> ph_list = new ArrayList<String>();
                    for(PhotoFolder p : mParis)
                    {
                        String parent = p.getTopImagePath();
                        int index = parent.lastIndexOf("/");
                        // Keeps everything before the last slash, e.g. /sdcard/DCIM/Camera/a.jpg
                        // gives /sdcard/DCIM/Camera.
                        ph_list.add(parent.substring(0, index));
                    }
                    intentStart.putExtra("PHOTOPATHLIST",(ArrayList<String>)ph_list);
                    startService(intentStart);

                }

                // The screen closes after every submit that passes the Wi-Fi check, whether or not
                // services were started.
                finish();
            }

        }
    };

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        mListView = (ListView) findViewById(R.id.photo_folder_list);
        mSubmitBtn = findViewById(R.id.submit_btn);
        sbumitOk = (ImageView) findViewById(R.id.submit_ok);
        sbumitTxt = (TextView) findViewById(R.id.submit_txt);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // Swaps the tick icon while the button is pressed and restores it on release.
        mSubmitBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    sbumitOk.setBackgroundResource(R.drawable.setiing_pass);
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
                }
                // Returning false leaves the event unconsumed, so the click listener below still
                // fires.
                return false;
            }
        });

        mSubmitBtn.setOnClickListener(onClickListener);
        mListView.setOnItemClickListener(onItemClicListener);
    }
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {

        // The title bar is looked up here rather than in onCreateFindView, so it is ready before
        // the title is changed in onCreateTaskAddView.
        titleBarView = (TitleBarView) findViewById(R.id.photo_title);
        titleBarView.setTitle(R.string.choose_photo_titel);
        titleBarView.change2Model(TitleBarView.MODEL_BACK_EDIT);
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);

        // Both DAOs must exist before onCreateTaskAddView and the submit handler use them.
        checkUploadPhotoFolderDao();
        checkYetUploadPhotoInfoDao();
    }

    @Override
    protected void onCreateTaskLoadData() {
        // Fills photosMap and replaces photoFolders. The adapter is built only afterwards in
        // onCreateTaskAddView.
        getPhotoFolders();
    }

    @Override
    protected void onCreateTaskAddView() {

        // Restores saved checks by matching folder names. A saved name with no matching folder is
        // silently ignored.
        List<PhotoFolderCheckInfo> photoFolderCheckInfos =  photoFolderDao.getPhotoFolders();

        if (null!=photoFolderCheckInfos && photoFolderCheckInfos.size()>0)
        {
            for (PhotoFolderCheckInfo photoFolderCheckInfo : photoFolderCheckInfos)
            {
                for(int i = 0; i<photoFolders.size();i++)
                {
                    if (photoFolders.get(i).getFolderName().equals(photoFolderCheckInfo.getPhotoFolderName()))
                    {
                        photoFolders.get(i).setCheck(true);
                        // Only the first folder with that name is marked. Names are unique anyway,
                        // since they are map keys.
                        break;
                    }
                }
            }
        }

        mPhotofolderAdater = new PhotoFolderAdapter(photoFolders, PhotoFolderListActivity.this);
        mListView.setAdapter(mPhotofolderAdater);

        if (photoFolderCheckInfos!=null && photoFolderCheckInfos.size()>0)
        {
            mSubmitBtn.setEnabled(true);
            sbumitOk.setBackgroundResource(R.drawable.setiing_ok);
            sbumitTxt.setTextColor(getResources().getColor(R.color.text_white));
            // The count is the number of saved rows, which can include saved folders no longer
            // found on the device.
            titleTXT(getString(R.string.checked_ph_fo) +  "  (" + photoFolderCheckInfos.size() + ")");

        }else{
            // With no saved folders, submit starts disabled until a row is checked.
            mSubmitBtn.setEnabled(false);
            sbumitOk.setBackgroundResource(R.drawable.setiing_no);
            sbumitTxt.setTextColor(getResources().getColor(R.color.setting_no));
        }
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.photo_folder_activity;
    }

    @Override
    protected void refreshUI(Object content) {

    }

    /**
     * Sets the title bar text to the given string.
     */
    private void titleTXT(String txt){
        titleBarView.setTitle(txt);
    }

    /**
     * Caches one row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        ImageView mFolderIcon;
        TextView mFolderName;
        TextView mPHCount;
        CheckBox mCheckBox;
    }

    /**
     * Shows each folder's top photo, name, photo count and check state. It reads the list it was
     * given, so changes made by the activity show after notifyDataSetChanged.
     */
    public static class PhotoFolderAdapter extends BaseAdapter {
        private Context context;
        private List<PhotoFolder> photoFolders;
        private DisplayImageOptions options;
        /**
         * Kept as a field but reassigned for each getView call, so it only describes the row being
         * bound at that moment.
         */
        private ViewHolder holder;

        public PhotoFolderAdapter(List<PhotoFolder> photoFolders, Context context){
            this.context = context;
            this.photoFolders = photoFolders;
            // One placeholder icon covers loading, empty URI and failure. Images are cached in
            // memory, sampled down and decoded as RGB_565 to cut thumbnail memory.
            this.options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.appshareimage_icon) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.appshareimage_icon) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.appshareimage_icon) // 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }


        @Override
        public int getCount() {
            return photoFolders.size();
        }

        @Override
        public Object getItem(int position) {
            return photoFolders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position. Rows have no stable ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means a new row to inflate and tag. Otherwise the cached holder
            // from the tag is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.photo_folder_list_item, null);
                holder = new ViewHolder();
                holder.mFolderIcon = (ImageView) convertView.findViewById(R.id.photo_folder_icon);
                holder.mFolderName = (TextView) convertView.findViewById(R.id.photo_folder_name);
                holder.mPHCount = (TextView) convertView.findViewById(R.id.gound_num);
                holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.folder_check);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            PhotoFolder photoFolder = photoFolders.get(position);
            // The thumbnail is the folder's top image, loaded from the file system through a file
            // URI.
            String url = "file:///" + photoFolder.getTopImagePath();
            ImageLoader.getInstance().displayImage(url, holder.mFolderIcon,options);

            holder.mFolderName.setText(photoFolder.getFolderName());
            holder.mPHCount.setText("("+ photoFolder.getImageCounts() +"张)");
            // The box reflects the model flag, so recycled rows never keep an old check state.
            holder.mCheckBox.setChecked(photoFolder.isCheck());
            convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);

            return convertView;
        }

    }

    /**
     * 扫描本地图片文件夹
     */
    private void getPhotoFolders(){
        // Reads all columns of every image row, ordered by modification time. Paths come from DATA
        // and dates from DATE_TAKEN.
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = PhotoFolderListActivity.this.getContentResolver();
        String order = MediaStore.Images.Media.DATE_MODIFIED;

        Cursor mCursor = mContentResolver.query(mImageUri, null, null, null, order);

        while (mCursor.moveToNext()){
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            long date = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

                Photo photo = new Photo();
                photo.setUrl(path);
                photo.setDate(date);
                photo.setSelect(false);
                // The group key is only the parent directory's name, e.g.
                // /sdcard/DCIM/Camera/a.jpg goes under Camera.
                File parentFile = new File(path).getParentFile();
                String name = parentFile.getName();

                // Starts a new list on the first photo of a folder, so no list in the map is ever
                // empty.
                if (!photosMap.containsKey(name)){
                    List<Photo> photoList = new ArrayList<Photo>();
                    photoList.add(photo);
                    photosMap.put(name, photoList);
                }else {
                    photosMap.get(name).add(photo);
                }
        }
        // photosMap is a field and is not cleared here, so a second scan would add duplicate
        // photos.
        photoFolders = subGroupOfImage(photosMap);
        mCursor.close();

    }

    /**
     * 准备资料和时间顺序排序
     * @param mGruopMap
     * @return
     */
    private List<PhotoFolder> subGroupOfImage(Map<String, List<Photo>> mGruopMap){
        // Turns each map entry into a folder. Its name is the key, its count is the list size, and
        // its date and top image come from the first photo after sorting.
        List<PhotoFolder> list = new ArrayList<PhotoFolder>();
        // An empty map, e.g. a device with no images, gives an empty list and so an empty screen.
        if(mGruopMap.size() == 0){
            return list;
        }
        Iterator<Map.Entry<String, List<Photo>>> it = mGruopMap.entrySet().iterator();
        TimeComparator timeComparator = new TimeComparator();

        while (it.hasNext()) {
            Map.Entry<String, List<Photo>> entry = it.next();
            PhotoFolder photoFolder = new PhotoFolder();

            String key = entry.getKey();
            List<Photo> value = entry.getValue();
            photoFolder.setFolderName(key);
            photoFolder.setImageCounts(value.size());
            //按照时间排序
            Collections.sort(value, timeComparator);

            // Safe to take the first element, because every list was created holding one photo.
            Photo photo = value.get(0);
            photoFolder.setDate(photo.getDate());

            photoFolder.setTopImagePath(photo.getUrl());

            // Folders named exactly icon or icons are dropped from the list but stay in photosMap.
            if(photoFolder.getFolderName().equals("icon") ||
                    photoFolder.getFolderName().equals("icons")){
            }else{
                list.add(photoFolder);
            }
        }
        //按照时间排序
        Collections.sort(list, timeComparator);
        return list;
    }

    /**
     * Creates the saved-folder DAO once, on first call, from the shared database path.
     */
    private void checkUploadPhotoFolderDao()
    {
        if (null == photoFolderDao)
        {
            photoFolderDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(PhotoFolderDao.class, PhotoFolderCheckInfo.class);
        }
    }

    /**
     * Creates the pending-upload DAO once, on first call. Both DAOs use the same database path.
     */
    private void checkYetUploadPhotoInfoDao()
    {
        if(null == yetUploadPhotoInfoDao)
        {
            yetUploadPhotoInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(YetUploadPhotoInfoDao.class,YetUploadPhotoInfo.class);
        }
    }
}
