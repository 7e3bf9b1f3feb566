/*
 * Shrinks images in two ways: it decodes with an inSampleSize so that fewer pixels are loaded, and
 * it re-encodes as JPEG at halving quality until the bytes fall to MAX_SIZE kilobytes.
 * compressImage and compressImageTwo chain these steps. They sample to about 480×800, read the
 * EXIF angle from the source and rotate the pixels, encode, write to a .tmp sibling, and then
 * rename it over the source, so the file at the given path is replaced. The only shared state is
 * the size limit and the log tag.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressUtil {

    /**
     * Compared after integer division by 1024, so the loops continue only while the encoding is
     * 205,824 bytes (201 KB) or more.
     */
    private static int MAX_SIZE = 200; // 图片压缩的大小
    private static String TAG = "CompressUtil";

    /**
     * Unlike getFileSampleBitmap, the sample size is the larger of the rounded height and width
     * ratios and need not be a power of two. Example: a 4000×3000 file with 800×600 requested
     * gives ratios 5 and 5, so inSampleSize is 5 and about 800×600 is decoded.
     */
    public static Bitmap compress(String filePath, int reqWidth, int reqHeight) {
        Bitmap b = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        final int height = options.outHeight;
        final int width = options.outWidth;

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;

        }
        inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        try {
            b = BitmapFactory.decodeFile(filePath, options);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return b;
    }

    /**
     * Quality steps through 50, 25, 12, 6, 3 and 1, stopping once the bytes are small enough or
     * after six halvings. If any halving ran, the input bitmap is recycled and replaced by one
     * decoded from the final bytes, so callers must drop their original reference; otherwise the
     * same instance is returned.
     */
    public static Bitmap compress(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        int count = 0;
        while (baos.toByteArray().length / 1024 > MAX_SIZE) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
            options = options / 2;
            baos.reset(); // 重置baos即让下一次的写入覆盖之前的内容
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            if (++count > 5) {
                break;
            }
        }
        if (options != 100) {
            // 把ByteArrayInputStream数据生成图片
            bitmap.recycle();
            ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
            try {
                bitmap = BitmapFactory.decodeStream(isBm);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        }
        return bitmap;
    }

    /**
     * 压缩图片
     *
     * @param filePath
     * @return
     */
    public static String compressImage(String filePath) {
        // Overwrites the source file in place, since desPath is the same path. The image is
        // sampled to roughly 480×800 and rotated, and the original is replaced only after the new
        // bytes are written.
        File dstFile = new File(filePath);
        // 目标图片的路径
        String desPath = dstFile.getPath();
        Bitmap bitmap = getFileSampleBitmap(filePath, 480, 800);

        // The angle is read from the source before it is replaced. The pixels are rotated because
        // the re-encoded JPEG does not carry the EXIF orientation.
        int angle = getRotateAngle(filePath);
        if (angle != 0) {
            bitmap = setRotateAngle(angle, bitmap);
        }

        File file = new File(desPath);
        File tmpFile = new File(desPath + ".tmp");
        FileOutputStream outputStream = null;
        try {
            // A missing target gets its parent directories created. For an existing target, any
            // leftover .tmp sibling is deleted before writing.
            if (!file.exists()) {
                File fileTemp = file.getParentFile();
                if (!fileTemp.exists()) {
                    fileTemp.mkdirs();
                }
            } else {
                tmpFile.delete();
            }
            // If the source could not be decoded, bitmap is null and compress throws here inside
            // the try. The catch below then deletes the temp file and returns filePath, leaving
            // the source as it was.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            int options = 100;
            int count = 0;
            while (baos.toByteArray().length / 1024 > MAX_SIZE) { // 循环判断如果压缩后图片是否大于200kb,大于继续压缩
                options = options / 2;
                baos.reset(); // 重置baos即让下一次的写入覆盖之前的内容
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                if (++count > 5) {
                    break;
                }
            }
            // Over the limit, the last re-encoded bytes are written to the file. Under it, the first
            // quality-100 bytes are written as they are.
            if (options != 100) {
                // 把ByteArrayInputStream数据生成图片
                bitmap.recycle();
                bitmap = null;
                ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
                try {
                    bitmap = BitmapFactory.decodeStream(isBm);
                    outputStream = new FileOutputStream(tmpFile);
                    outputStream.write(baos.toByteArray());
                    outputStream.close();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    // The rethrow hands the failure to the outer catch, which deletes the .tmp
                    // file and returns the given path.
                    throw e;
                }
            } else {
                // 图片未超过大小限制，直接写入已压缩的数据
                outputStream = new FileOutputStream(tmpFile);
                outputStream.write(baos.toByteArray());
                outputStream.close();
            }
            // When renameTo reports failure, the temp file is removed and the caller gets filePath
            // back without the compressed result in place.
            if (!tmpFile.renameTo(file)) {
                tmpFile.delete();
                return filePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tmpFile.delete();
            return filePath;
        } finally {
            // This also runs after the explicit close calls; a second close of a FileOutputStream
            // has no effect. Here it closes the stream when write throws.
            closeQuietly(outputStream);
        }
        return file.getPath();
    }

    /**
     * Exceptions from close are printed and swallowed, so they cannot replace an exception already
     * in flight or a return value.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 压缩图片
     *
     * @param filePath
     * @return
     */
    public static String compressImageTwo(String filePath) {
        // Same sample, rotate and replace flow as compressImage, but the image is encoded once,
        // straight into the temp file, at fixed quality 50 with no size loop, so the result can
        // exceed MAX_SIZE.
        File dstFile = new File(filePath);
        // 目标图片的路径
        String desPath = dstFile.getPath();
        Bitmap bitmap = getFileSampleBitmap(filePath, 480, 800);
        int angle = getRotateAngle(filePath);
        if (angle != 0) {
            bitmap = setRotateAngle(angle, bitmap);
        }

        File file = new File(desPath);
        File tmpFile = new File(desPath + ".tmp");
        FileOutputStream outputStream = null;
        try {
            if (!file.exists()) {
                File fileTemp = file.getParentFile();
                if (!fileTemp.exists()) {
                    fileTemp.mkdirs();
                }
            } else {
                tmpFile.delete();
            }
            outputStream = new FileOutputStream(tmpFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
            outputStream.close();
            if (!tmpFile.renameTo(file)) {
                tmpFile.delete();
                return filePath;
            }
        } catch (Exception e) {
            e.printStackTrace();
            tmpFile.delete();
            return filePath;
        } finally {
            closeQuietly(outputStream);
        }
        return file.getPath();
    }

    /**
     * 获取指定文件的图片
     *
     * @param path
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap getFileSampleBitmap(String path, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass allocates no pixels and only fills outWidth and outHeight for
        // calculateInSampleSize. The flag must be reset to false, or the second decode would also
        // return no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // 设置默认缩放的倍数
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    /**
     * 调整Bitmap的大小
     *
     * @param temp
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap getArraySampleBitmap(byte[] temp, int reqWidth, int reqHeight) {
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Same two-pass decode over a byte array; temp must be non-null because its length is
        // read.
        BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
        // 设置默认缩放的倍数
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
        return bitmap;
    }

    /**
     * 获取到指定宽高的图片
     *
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth,
            int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId, options);
        return bitmap;
    }

    /**
     * 计算图像的缩放值，这里安卓在处理图片时会根据宽度和高度来进行计算最后得到一个合适的值
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
            int reqHeight) {

        // 源图片的高度和宽度
        final int height = options.outHeight;
        // The result is a power of two: the sample doubles while half of each side, divided by the
        // current sample, still reaches the requested size. Example: a 4000×3000 source with 480
        // wide and 800 high requested gives halves 2000 and 1500. At 1 both checks pass, so it
        // doubles to 2; at 2, 1500/2 = 750 < 800, so it stops at 2 and about 2000×1500 is decoded.
        // A source no larger than requested on either side keeps 1.
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            // 取源图片宽高的一半
            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            while ((heightRatio / inSampleSize) >= reqHeight
                    && (widthRatio / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    // --------------继续改变图片的大小与角度
    /**
     * 获取图片旋转的方向。
     */
    public static int getRotateAngle(String filePath) {
        // Only the three pure rotation tags map to angles. A missing tag defaults to 1, mirrored
        // orientations give 0, and an unreadable file prints the IOException and gives 0.
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return rotate;
    }

    /**
     * 设置图片旋转效果
     *
     * @param angle
     * @param bitmap
     * @return
     */
    public static Bitmap setRotateAngle(int angle, Bitmap bitmap) {
        // A null bitmap is passed back as it is. Otherwise a new, filtered, rotated bitmap is
        // created, with width and height swapped for 90 and 270 degrees. The input is not
        // recycled, so the caller still holds it as a separate bitmap.
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(angle);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m,
                    true);
        } else {
            return bitmap;
        }

    }
}
