/*
 * Reads an enterprise-space permission value as a bit mask: each constant is one bit, and each
 * check tests its bit with a bitwise AND. Every check goes through isAdminVisible, so a value with
 * the admin bit passes them all, and in isVisible that bit also cancels the invisible bit.
 */
package cn.evledex.thinkdrive.logic.utils;

/**
 * 企业空间权限管理工具 类
 */
public class EnterDiskPermissionUtil {

    /**
     * Single-bit flags, so one long can hold any combination, for example 0x50 for browse plus
     * download.
     */
    public static long PERMISSION_ADMIN = 0x00000001;//管理员
    public static long PERMISSION_INVISIBLE = 0x00000002;//不可见
    public static long PERMISSION_ADD_DIRECTORY = 0x00000004;//新建目录权限
    public static long PERMISSION_ADD_DOCUMENT = 0x00000008;//新建文档权限
    public static long PERMISSION_BROWSE = 0x00000010;//浏览权限
    public static long PERMISSION_DELETE = 0x00000020;//删除权限
    public static long PERMISSION_DOWNLOAD = 0x00000040;//下载权限
    public static long PERMISSION_MODIFY = 0x00000080;//修改属性权限
    public static long PERMISSION_PREVIEW = 0x00000100;//预览权限
    public static long PERMISSION_PRINT = 0x00000200;//打印权限
    public static long PERMISSION_RENAME = 0x00000400;//重命名权限
    public static long PERMISSION_COMPLETE_DELETE = 0x00000800;//彻底删除权限
    public static long PERMISSION_SEND_EMAIL = 0x00001000;//发送邮件权限


    /*** 是否一个管理员可见文件夹*/
    public static boolean isAdminVisible(long permission) {
        // With the admin bit set, every check below returns true.
        return ((permission & PERMISSION_ADMIN) > 0);
    }

    /*** 文件夹是否可见*/
    public static boolean isVisible(long permission) {
        // Visible when the invisible bit is clear; a value of 0x03 has that bit set but is still
        // visible because of the admin bit.
        return ((permission & PERMISSION_INVISIBLE) <= 0)
                || (isAdminVisible(permission));
    }

    /*** 是否具有创建目录的权限*/
    public static boolean haveAddDirectory(long permission) {
        return ((permission & PERMISSION_ADD_DIRECTORY) > 0)
                || (isAdminVisible(permission));
    }

    /*** 是否具有上传文件的权限*/
    public static boolean haveAddDocument(long permission) {
        return ((permission & PERMISSION_ADD_DOCUMENT) > 0)
                || (isAdminVisible(permission));
    }

    /*** 是否具有上传权限*/
    public static boolean haveUploadPermission(long permission)
    {
        // True when either create right is present: 0x04 alone or 0x08 alone is enough.
        if(haveAddDirectory(permission) ||  haveAddDocument(permission))
            return true;
        return false;
    }

    /*** 是否具有修改属性的权限*/
    public static boolean haveModifyPermission(long permission) {
        return ((permission & PERMISSION_MODIFY) > 0)
                || (isAdminVisible(permission));
    }

    /*** 是否具有重命名的权限*/
    public static boolean haveRenamePermission(long permission) {
        return ((permission & PERMISSION_RENAME) > 0)
                || (isAdminVisible(permission));
    }

    /*** 是否具有删除的权限*/
    public static boolean haveDeletePermission(long permission) {
        // Either delete bit grants it, so 0x800 alone (complete delete) passes, while 0x50 (browse
        // and download) does not.
        return ((permission & PERMISSION_DELETE) > 0)
                || ((permission & PERMISSION_COMPLETE_DELETE) > 0)
                || (isAdminVisible(permission));
    }

    /*** 是否具有下载权限*/
    public static boolean haveDownloadPermission(long permission) {
        return ((permission & PERMISSION_DOWNLOAD) > 0)
                || (isAdminVisible(permission));
    }
}
