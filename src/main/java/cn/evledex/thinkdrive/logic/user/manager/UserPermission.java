package cn.evledex.thinkdrive.logic.user.manager;

/**
 * 权限定义
 */
public class UserPermission {

    /**
     * 云盘总权限
     */
    public static final long PERMISSION_DISK = 1;

    /**
     * 查看个人信息权限	2
     */
    public static final long PERMISSION_DISK_PER = 2;

    /**
     * 查看企业信息权限	4
     */
    public static final long PERMISSION_DISK_ENT = 4;

    /**
     * 查看群组信息权限	8
     */
    public static final long PERMISSION_DISK_GROUP = 8;

    /**
     * 分享管理权限	16
     */
    public static final long PERMISSION_DISK_SHARE = 16;

    /**
     * 删除文件权限	32
     */
    public static final long PERMISSION_DISK_DELETE = 32;

    /**
     * 预览权限	64
     */
    public static final long PERMISSION_DISK_PREVIEW = 64;

    /**
     * 历史版本权限	128
     */
    public static final long PERMISSION_DISK_HIS_VER = 128;

    /**
     * 终端安装包文件夹权限	131072
     */
    public static final long PERMISSION_DISK_CLIENT_SETUP = 131072;

    /**
     * 文件置顶权限	512
     */
    public static final long PERMISSION_DISK_GROUP_PLACE = 512;

    /**
     * 群聊	256
     */
    public static final long PERMISSION_DISK_DISCUSS = 256;

    /**
     * 文件关注 512
     */
    public static final long PERMISSION_DISK_FILE_ATTENTION = 512;

    /**
     * 文件属性	1024
     */
    public static final long PERMISSION_DISK_FILE_ATTR = 1024;

    /**
     * 文件编辑	2048
     */
    public static final long PERMISSION_DISK_FILE_EDIT = 2048;

    /**
     * 文件锁定	4096
     */
    public static final long PERMISSION_DISK_FILE_LOCK = 4096;

    /**
     * 离线文件	16384
     */
    public static final long PERMISSION_DISK_OFFLINE = 16384;

    /**
     * 特殊文件夹	32768
     */
    public static final long PERMISSION_DISK_PHOTOS = 32768;

    /**
     * 云同步权限 65536
     */
    public static final long PERMISSION_DISK_PHOTOS_BACKUP = 65536;
}
