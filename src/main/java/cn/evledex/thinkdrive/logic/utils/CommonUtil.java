/*
 * Static helpers with no state of their own: decoding a few HTML entities, scanning a folder tree
 * for picture files, extracting extensions, turning a timestamp string into a relative display
 * label, normalising path separators, and building and splitting paths. Apart from their arguments
 * they read only the cache root from BaseConfig and the picture extension list from
 * PhotoFolderConstant.
 */
package cn.evledex.thinkdrive.logic.utils;

import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.ui.photoloader.PhotoFolderConstant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Title: CommonUtil.java
 * <p>
 * <p>Description:所有通用静态方法的工具类  </p>
 */

public class CommonUtil {

    /**
     * 转化HTML特殊字符为ANSI字符
     */
    public static String convertHtmlChar(String source) {
        // Null is returned unchanged. &amp; is decoded first, so "&amp;lt;" comes out as "<". The
        // patterns contain no regex metacharacters, so replaceAll matches them literally.
        String target = source;
        if (source != null) {
            if (target.contains("&amp;")) {
                target = target.replaceAll("&amp;", "&");
            }
            if (target.contains("&lt;")) {
                target = target.replaceAll("&lt;", "<");
            }
            if (target.contains("&gt;")) {
                target = target.replaceAll("&gt;", ">");
            }
            if (target.contains("&quot;")) {
                target = target.replaceAll("&quot;", "\"");
            }
            if (target.contains("&nbsp;")) {
                target = target.replaceAll("&nbsp;", " ");
            }
            if (target.contains("&#39;")) {
                target = target.replaceAll("&#39;", "'");
            }
        }
        return target;
    }

    //扫描目录及其下两级子目录，将含有图片的目录信息加入chooseFiles
    public static void getFiles(String filePath, int dirHierachy, List chooseFiles) {

        // listFiles returns null when the path is not a directory or cannot be read, so such a
        // path adds nothing.
        File[] files = new File(filePath).listFiles();
        if (files == null) {
            return;
        }
        // One record per scanned directory. Only files directly inside this directory go into it;
        // subdirectories get their own records through recursion.
        PhotoFolderConstant.PhotoFolderInfo localFileInfo = new PhotoFolderConstant.PhotoFolderInfo();
        localFileInfo.path = filePath;
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.isDirectory()) {
                // Depth starts at 1 for the first directory. Levels 1 and 2 recurse, and a level-3
                // call lists its files but skips its subdirectories. Example: starting at /sdcard
                // with 1 reaches /sdcard/DCIM at 2 and /sdcard/DCIM/Camera at 3, but nothing
                // deeper.
                if (dirHierachy == 1) {
                    getFiles(f.getPath(), 2, chooseFiles);
                } else if (dirHierachy == 2) {
                    getFiles(f.getPath(), 3, chooseFiles);
                } else {
                    continue;
                }
            } else {
                String fName = f.getName();
                if (fName.indexOf(".") > -1) {
                    // The text after the last dot is upper-cased before the lookup, so matching
                    // ignores case as long as the extension list holds upper-case entries. A name
                    // ending in a dot yields an empty extension.
                    String mime = fName.substring(fName.lastIndexOf(".")
                            + 1, fName.length()).toUpperCase();

                    if (PhotoFolderConstant.getExtens().contains(mime)) {
                        localFileInfo.filePathes.add(f.getPath());
                    }

                }

            }
        }
        // Directories without matching pictures are not added. A parent is added only after its
        // loop has finished, so child records land in chooseFiles before their parent's.
        if (!localFileInfo.filePathes.isEmpty()) {
            localFileInfo.picNum = localFileInfo.filePathes.size();
            chooseFiles.add(localFileInfo);
        }
    }

    /**
     * 获取指定文件名的扩展名
     * @param fileName
     * @param defaultValue:
     *            当没有扩展名时返回的默认值
     * @return
     */
    public static String getExtension(String fileName, String defaultValue) {
        // The dot must not be the last character. null, "" and "a." all return defaultValue,
        // ".bashrc" returns "bashrc", and "dir.v2/file" returns "v2/file" because path separators
        // are not considered.
        if (fileName != null && fileName.length() > 0) {
            int idx = fileName.lastIndexOf('.');
            if (idx > -1 && idx < fileName.length() - 1) {
                return fileName.substring(idx + 1);
            }
        }
        return defaultValue;
    }

    /**
     * 格式化时间显示
     * @param formatStr
     * @param format   如yyyyMMddHHmmss，
     * yyyyMMdd
     * yyyy-MM-dd
     * yyyyMMddHHmm
     * yyyy-MM-dd HH:mm:ss
     * yyyyMMddHHmmss
     * yyyy-MM-dd HH:mm:ss SSS
     * @return
     */
    public static String formatDisplayTime(String formatStr, String format) {//格式化时间显示
        // The empty string is returned for null input, or when the pattern or the parse fails,
        // because the exception is caught and only printed.
        String result = "";
        if (formatStr != null) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                Date mainTime = sdf.parse(formatStr);
                Date now = new Date();
                SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
                SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");
                String n = sdfYear.format(now);
                // Formatting now as yyyy and parsing it back gives midnight on January 1 of this
                // year in the default time zone. The same round trip with yyyy-MM-dd gives
                // midnight today.
                Date nowYearTime = new Date(sdfYear.parse(n).getTime()); // 当前年份的1月1日的时间
                n = sdfDay.format(now);
                Date nowDayTime = new Date(sdfDay.parse(n).getTime()); // 当天的0点00分00秒
                // Yesterday's midnight is taken as exactly 24 hours before today's.
                Date yestodayTime = new Date(nowDayTime.getTime() - 3600 * 1000 * 24); // 昨天的0点00分00秒
                if (mainTime != null) {
                    sdfDay = new SimpleDateFormat("MM-dd");
                    String time = sdfDay.format(mainTime);
                    long i = now.getTime() - mainTime.getTime();
                    // Times from earlier years show the full date and clock time as yyyy-MM-dd
                    // HH:mm, with two spaces between them.
                    if (mainTime.before(nowYearTime)) { // 之前的年份,消息日期的年份<当前年
                        SimpleDateFormat sdfYearTemp = new SimpleDateFormat("yyyy-MM-dd");
                        time = sdfYearTemp.format(mainTime);
                        SimpleDateFormat sdfDayTemp = new SimpleDateFormat("HH:mm");
                        time += "  " + sdfDayTemp.format(mainTime);
                        result = time;
                    } else {
                        double min = 60 * 1000.00;
                        double hour = min * 60;
                        double day = hour * 24;
                        // Within this year the age i picks the label. Under a minute gives 刚刚,
                        // under an hour gives minutes rounded up, and under a day gives hours
                        // rounded up, but only for times after midnight today. Example: i = 90 s
                        // gives ceil(1.5) = 2 分钟前, and i = 61 min gives ceil(1.02) = 2 小时前. A
                        // future time gives a negative i and shows 刚刚.
                        if (i < min) {
                            result = "刚刚";
                        } else if (i < hour) {
                            double t = Math.ceil(i / min);
                            result = (int) t + "分钟前";
                        } else if (i < day && mainTime.after(nowDayTime)) { // 显示 1小时前
                            double t = Math.ceil(i / hour);
                            result = (int) t + "小时前";
                        } else if (mainTime.after(yestodayTime) && mainTime.before(nowDayTime)) {
                            SimpleDateFormat sdfTemp = new SimpleDateFormat("HH:mm");
                            result = "昨天  " + sdfTemp.format(mainTime);
                        } else {
                            SimpleDateFormat sdfTemp = new SimpleDateFormat("HH:mm");
                            result = time + "  " + sdfTemp.format(mainTime);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    //某些手机的文件路径分隔符是用反斜杠\代替，则需要修正将其改为斜杠/
    public static String AlterPath(String tPath) {
        if (tPath == null) {
            return tPath;
        }
        // The Java literal "\\\\" is the regex for one backslash, so every backslash becomes a
        // forward slash.
        String amendPath = tPath.replaceAll("\\\\", "/");
        return amendPath;
    }

    public static String getCacheAbsolutePath(String childPath, String fname) {

        String filePath = BaseConfig.CACHE_DIR;
        // null and "/" both mean the cache root itself; any other child path loses one leading
        // slash. Example: child "/a/b" with fname "x.jpg" gives CACHE_DIR + "a/b/x.jpg", with no
        // separator inserted between CACHE_DIR and the child path.
        if (childPath == null || "/".equals(childPath)) {
            filePath += "";
        } else {
            filePath += (childPath.indexOf("/") == 0) ? childPath.substring(1) : childPath;
        }
        // A slash goes before fname only when the path does not already end with one.
        filePath = filePath.lastIndexOf("/") == filePath.length() - 1 ? filePath + fname : filePath
                + "/" + fname;

        return filePath;
    }

    /**
     * Returns the second-to-last path segment: each pass cuts off the piece after the last '/'.
     * Example: "/sdcard/DCIM/a.jpg" leaves "/a.jpg", then "/DCIM", and returns "DCIM". The string
     * needs at least two slashes; otherwise lastIndexOf gives -1 and substring throws.
     */
    public static String getSubStr(String str) {
        int pos = str.length();
        String sub = "";
        String remain = str;
        for (int i = 0; i < 2; i++) {
            pos = remain.lastIndexOf('/');
            sub = remain.substring(pos);
            remain = remain.substring(0, pos);
        }
        return sub.substring(1);
    }

}
