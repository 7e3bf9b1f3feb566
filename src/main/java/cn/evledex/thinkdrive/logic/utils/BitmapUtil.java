package cn.evledex.thinkdrive.logic.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.evledex.thinkdrive.service.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtil {

    public static Bitmap compress(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        int count = 0;
        // Integer division means the loop runs only at 205,824 bytes (201 × 1024) or more. Every
        // pass halves the quality, starting at 50, and at most six passes run before the break.
        while (baos.toByteArray().length / 1024 > 200) {    //循环判断如果压缩后图片是否大于200kb,大于继续压缩
            System.out.println(baos.toByteArray().length / 1024 + "=====200");
            options = options / 2;
            baos.reset();   //重置baos即让下一次的写入覆盖之前的内容
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (++count > 5) {
                break;
            }
        }
        // options is below 100 only if the loop ran. In that case the input bitmap is recycled and a new
        // one is decoded from the JPEG bytes, so callers must drop their reference. Otherwise the
        // same instance is returned.
        if (options != 100) {
            //把ByteArrayInputStream数据生成图片
            bitmap.recycle();
            bitmap = null;
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            Bitmap b = BitmapFactory.decodeStream(isBm);
            return b;
        } else {
            return bitmap;
        }
    }

    /**
     * The sample size comes from the file size in bytes, not from pixel dimensions: a 300 KB file
     * gets 4. BitmapFactory rounds down to a power of two, so 6 and 10 act as 4 and 8.
     */
    public static Bitmap compress(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        long fileSize = FileUtil.getFileSizes(new File(filePath));
        if (fileSize < 1024 * 128) {//128KB
            options.inSampleSize = 1;
        } else if (fileSize < 1024 * 256) {//256KB
            options.inSampleSize = 2;
        } else if (fileSize < 1024 * 512) {//512KB
            options.inSampleSize = 4;
        } else if (fileSize < 1024 * 1024) {// 1MB
            options.inSampleSize = 6;
        } else if (fileSize < 1024 * 1024 * 2) {//2MB
            options.inSampleSize = 8;
        } else if (fileSize < 1024 * 1024 * 4) {//4MB
            options.inSampleSize = 10;
        } else {
            options.inSampleSize = 16;
        }
        Bitmap b = BitmapFactory.decodeFile(filePath, options);
        return b;
    }

    /**
     * Same thresholds as the overload above; change both together.
     */
    public static Bitmap compress(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        long fileSize = FileUtil.getFileSizes(new File(filePath));
        if (fileSize < 1024 * 128) {//128KB
            options.inSampleSize = 1;
        } else if (fileSize < 1024 * 256) {//256KB
            options.inSampleSize = 2;
        } else if (fileSize < 1024 * 512) {//512KB
            options.inSampleSize = 4;
        } else if (fileSize < 1024 * 1024) {// 1MB
            options.inSampleSize = 6;
        } else if (fileSize < 1024 * 1024 * 2) {//2MB
            options.inSampleSize = 8;
        } else if (fileSize < 1024 * 1024 * 4) {//4MB
            options.inSampleSize = 10;
        } else {
            options.inSampleSize = 16;
        }
        return BitmapFactory.decodeFile(filePath, options);
    }
}
