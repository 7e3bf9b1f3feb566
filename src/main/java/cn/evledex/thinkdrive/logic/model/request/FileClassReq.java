/*
 * Query parameters for fetching files by category and order: most fields are Strings or boxed
 * Integers that start null, so a caller can leave any of them unset, plus one int recursion flag.
 */
package cn.evledex.thinkdrive.logic.model.request;

import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseRequest;

/**
 * 文件分类查询请求实体model
 * 
 */
public class FileClassReq extends BaseRequest<FileClassReq>
{
	private static final long serialVersionUID = 1L;

	private int IsNotCheckSub = 0;// 是否不递归查询所有子目录根据文件类型获取该类型文件信息 1：不递归（是） 0:递归（否）

	/**
	 * orderField and orderBy are free strings; nothing here checks them against allowed names or
	 * directions.
	 */
	private String orderField = null;

	private String orderBy = null;// 排序方式

	private Integer fileSort = null;// “创建时间”选项：0 非按我分享排序文件 1 按照我分享的时间排序文件 2:按照我分享的联系人排序文件

	private Integer fileType = null;// 目录/文件夹类型信息0非收藏夹根目录下目录 1.根目录 2.文档 3.图片 4.视频 5.音频 6.文件分享目录 7.最近文件目录

	/**
	 * Boxed Integer, so it can hold null when no parent is set, unlike an int field.
	 */
	private Integer parentId = null;

	/**
	 * comeFrom is a String here, while the other requests keep comeFrom as an int.
	 */
	private String comeFrom = null;

	public int getIsNotCheckSub()
	{
		return IsNotCheckSub;
	}

	public void setIsNotCheckSub(int isNotCheckSub)
	{
		IsNotCheckSub = isNotCheckSub;
	}

	public String getOrderField()
	{
		return orderField;
	}

	public void setOrderField(String orderField)
	{
		this.orderField = orderField;
	}

	public String getOrderBy()
	{
		return orderBy;
	}

	public void setOrderBy(String orderBy)
	{
		this.orderBy = orderBy;
	}

	public Integer getFileSort()
	{
		return fileSort;
	}

	public void setFileSort(Integer fileSort)
	{
		this.fileSort = fileSort;
	}

	public Integer getFileType()
	{
		return fileType;
	}

	public void setFileType(Integer fileType)
	{
		this.fileType = fileType;
	}

	public String getComeFrom()
	{
		return comeFrom;
	}
	
	public Integer getParentId()
	{
		return parentId;
	}

	public void setParentId(Integer parentId)
	{
		this.parentId = parentId;
	}

	public void setComeFrom(String comeFrom)
	{
		this.comeFrom = comeFrom;
	}
	
}
