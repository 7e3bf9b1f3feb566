/*
 * Result of the holiday-skin check. summary flags whether a skin exists, and var carries its id,
 * image path and active window. Nothing here compares those dates with the current time.
 */
package cn.evledex.thinkdrive.logic.model;

/**
 * 节日皮肤检测结果
 */
public class HolidaySkinBean {

	/** "1" 表示有节日皮肤 */
	private String summary = null;
	/**
	 * May be null, and no setter exists to fill it in code.
	 */
	private Var var = null;

	public String getSummary() {
		return summary;
	}
	public Var getVar() {
		return var;
	}

	/**
	 * 皮肤信息
	 */
	public static class Var {
		/** 皮肤ID，越大越新 */
		private int id = 0;
		/** 图片地址（相对路径） */
		private String imageUrl = null;
		/** 开始、结束时间（毫秒） */
		private long startDate = 0;
		/**
		 * Uses the same millisecond unit as startDate.
		 */
		private long endDate = 0;

		public int getId() {
			return id;
		}
		public String getImageUrl() {
			return imageUrl;
		}
		public long getStartDate() {
			return startDate;
		}
		public long getEndDate() {
			return endDate;
		}
	}
}
