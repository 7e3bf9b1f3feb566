/*
 * Per-file rights table for enterprise space, shared by SearchFile and the permission-sync
 * response. Each right is an int flag that starts at 0, meaning no right, until given another
 * value, and is read through its own getter; nothing here combines flags, so a caller tests each
 * one, e.g. getDelete() == 1.
 */
package cn.evledex.thinkdrive.logic.model.response;

import java.io.Serializable;

/**
 * 企业空间文件权限表，每项为1表示有该权限，0表示没有
 */
public class PermissionMap implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** 管理员 */
	private int admin = 0;
	/** 不可见 */
	private int invisible = 0;
	/** 新建目录 */
	private int addDirectory = 0;
	/** 新建文档 */
	private int addDocument = 0;
	/** 浏览 */
	private int browse = 0;
	/** 删除 */
	private int delete = 0;
	/** 下载 */
	private int download = 0;
	/** 修改属性 */
	private int modify = 0;
	/** 预览 */
	private int preview = 0;
	/** 打印 */
	private int print = 0;
	/** 重命名 */
	private int rename = 0;
	/** 彻底删除 */
	private int completeDelete = 0;
	/** 发送邮件 */
	private int sendEmail = 0;

	public int getAdmin()
	{
		return admin;
	}

	public int getInvisible()
	{
		return invisible;
	}

	public int getAddDirectory()
	{
		return addDirectory;
	}

	public int getAddDocument()
	{
		return addDocument;
	}

	public int getBrowse()
	{
		return browse;
	}

	public int getDelete()
	{
		return delete;
	}

	public int getDownload()
	{
		return download;
	}

	public int getModify()
	{
		return modify;
	}

	public int getPreview()
	{
		return preview;
	}

	public int getPrint()
	{
		return print;
	}

	public int getRename()
	{
		return rename;
	}

	public int getCompleteDelete()
	{
		return completeDelete;
	}

	public int getSendEmail()
	{
		return sendEmail;
	}
}
