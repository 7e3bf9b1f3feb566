/*
 * Singleton memory cache for bitmaps, sized in bytes, plus helpers to decode files at a reduced
 * size and to download one remote image, storing it as holiday.jpg and reading it back.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.LruCache;

import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.service.utils.EvtLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片内存缓存，以及节日图片的下载、保存和读取
 *
 */
@SuppressLint("NewApi")
@TargetApi(12)
public class ImageLoader {
    /**
     * Static, so the cache is shared across the process once the singleton exists.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    private static ImageLoader mImageLoader;

    private ImageLoader(){
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // The limit is a tenth of the maximum heap in bytes, so a 256 MB heap gives about 25.6 MB
        // of bitmaps.
        final int cacheSize = maxMemory /10;
        System.out.println("----->"+cacheSize);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The byte count is the cost, so the LRU limit is measured in bytes, not entries.
                return value.getByteCount();
            }
        };
    }

    public static ImageLoader getInstance(){
        if(mImageLoader == null){
            mImageLoader = new ImageLoader();
        }
        return mImageLoader;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap){
        // An existing entry is kept, and a new bitmap for the same key or a null bitmap is ignored.
        if(bitmap != null && getBitmapFromMemoryCache(key) == null){
            mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemoryCache(String key){
        return mMemoryCache.get(key);
    }

    /**
     * Only the width is considered, rounded to the nearest integer. A width of 4000 and a
     * requested width of 1000 gives 4, and 1500 against 1000 gives 2. A width at or below the
     * request gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth) {
        // Raw width of image
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (width > reqWidth) {
            // Calculate ratio of width to requested width
            inSampleSize =  Math.round((float) width / (float) reqWidth);;
        }
        return inSampleSize;
    }
    public static Bitmap decodeSampledBitmapFromResource(String imgPath,
                                                         int reqWidth) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass fills only outWidth and outHeight and allocates no pixels.
        BitmapFactory.decodeFile(imgPath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, options);
    }
    /**
     * 节日,brandinfo
     * @param path
     * @return
     * @throws IOException
     */
    public static Bitmap getBitmap(String path) throws IOException {
        // Blocks the calling thread for the connection and download; the connect timeout is 15
        // seconds.
        URL url = new URL(path);
        HttpURLConnection conn =(HttpURLConnection) url.openConnection();
        try {
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("GET");
        // Only a 200 response is decoded; any other status returns null.
        if (conn.getResponseCode() == 200){
            InputStream is = conn.getInputStream();
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                //保存图到手机
                if (bitmap != null) {
                    // Each successfully decoded download overwrites the same holiday.jpg.
                    savebitmapToFile(bitmap);
                }
                return bitmap;
            } finally {
                is.close();
            }

        }
        return null;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 保存图片到本地
     */
    public static void savebitmapToFile(Bitmap bitmap){
        FileOutputStream foutputstream = null;
        String dir_name = BaseConfig.USER_HOLIDAY_DIR;
        // Does nothing unless external storage is mounted; the directory is created when missing.
        if(Environment.getExternalStorageState().equals(	
                Environment.MEDIA_MOUNTED)){	
            File cashFile = new File(dir_name);
            if(!cashFile.exists()){	
                cashFile.mkdirs();	
            }	
            File file = new File(dir_name,"holiday"+".jpg");
            try {
                foutputstream = new FileOutputStream(file);
                //获得图片流
                bitmap.compress(Bitmap.CompressFormat.JPEG,100,foutputstream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

                // Flushing, closing and logging happen only if the stream was opened.
                if (foutputstream != null){
                try {
                    foutputstream.flush();
                    foutputstream.close();
                    EvtLog.e("ImageLoader","holiday.jpg 保存成功");
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * 从本地读取图片
     * @return
     */
    public static Bitmap readImgFromFile(){
        String dir_name = BaseConfig.USER_HOLIDAY_DIR;

        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)){
            File cashFile = new File(dir_name);
            if(cashFile.exists()){
                // The path is the directory string followed directly by "holiday.jpg". A missing
                // file decodes to null.
                Bitmap bitmap = BitmapFactory.decodeFile(dir_name + "holiday.jpg");
                return bitmap;
            }
        }
        return null;
    }
}
