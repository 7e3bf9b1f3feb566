/*
 * Gathers an error report: app identity (productId, version number and name, package), user name,
 * report time, app type, detail text, an extra others string and an optional AppClient with device
 * details. Unlike the other requests it implements Serializable directly instead of extending
 * BaseRequest. toString turns the report into labelled lines, printing the device block only when
 * an AppClient has been attached.
 */
package cn.evledex.thinkdrive.logic.model.request;

import java.io.Serializable;

/**
 * 功能:错误上报实体
 * 
 */
public class ErrorReportReq implements Serializable {
	private static final long serialVersionUID = 1L;

	private String productId;
	private int appVersion;
	private String versionName;
	private String packageName;
	private String userName;
	private String sysTime;
	private int appType;
	private String content;
	private String others;
	private AppClient appClient;

	/**
	 * Sets every field to null or 0, the same values Java would assign anyway, so a new report has
	 * no client data and toString skips the device block.
	 */
	public ErrorReportReq() {
		productId = null;
		appVersion = 0;
		versionName = null;
		packageName = null;
		userName = null;
		sysTime = null;
		appType = 0;
		content = null;
		others = null;

		appClient = null;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(int appVersion) {
		this.appVersion = appVersion;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSysTime() {
		return sysTime;
	}

	public void setSysTime(String sysTime) {
		this.sysTime = sysTime;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getOthers() {
		return others;
	}

	public void setOthers(String others) {
		this.others = others;
	}

	public AppClient getAppClient() {
		return appClient;
	}

	public void setAppClient(AppClient appClient) {
		this.appClient = appClient;
	}

	/**
	 * Builds one label and value line per entry, each ended by a newline, in a fixed order:
	 * package, version number, version name, user name, report time, then the device block, then
	 * content last. productId, appType and others are never printed. On a fresh report the first
	 * line reads 包名:null and the version line shows 0.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();

		sb.append("包名:" + this.getPackageName() + "\n");
		sb.append("版本号：" + this.getAppVersion() + "\n");
		sb.append("版本名称：" + this.getVersionName() + "\n");
		sb.append("用户名：" + this.getUserName() + "\n");
		sb.append("上报时间：" + this.getSysTime() + "\n");

		// This needs appClient to be set. The constructor leaves it null, and every line down to
		// the location line calls through it, so these lines are skipped if
		// setAppClient was never called.
		if (this.getAppClient() != null) {
			sb.append("SDK版本：" + this.getAppClient().getSdkVersion() + "\n");
			sb.append("SDK版本名称：" + this.getAppClient().getSdkVersionName() + "\n");
			sb.append("屏幕大小：" + this.getAppClient().getScreenSize() + "\n");
			sb.append("屏幕密度：" + this.getAppClient().getScreenScale() + "\n");
			sb.append("手机号码：" + this.getAppClient().getPhoneNum() + "\n");
			sb.append("手机型号：" + this.getAppClient().getPhoneModel() + "\n");
			sb.append("IMEI：" + this.getAppClient().getIMEI() + "\n");
			sb.append("MAC地址：" + this.getAppClient().getMacAddress() + "\n");
			sb.append("地理位置：" + this.getAppClient().getLocation() + "\n");
		}

		// Detail text always comes last, after the optional device block, and prints as null when
		// content was never set.
		sb.append("详细信息：" + this.getContent() + "\n");

		return sb.toString();
	}

	/**
	 * AppClient is an inner (non-static) class, so it can only be created through an existing
	 * report, as report.new AppClient(), and each instance keeps a reference to that report;
	 * serializing an AppClient therefore also writes out its enclosing ErrorReportReq.
	 */
	public class AppClient implements Serializable {
		private static final long serialVersionUID = 1L;

		private String sdkVersion;
		private String sdkVersionName;
		private String screenSize;
		private String screenScale;
		private String phoneNum;
		private String phoneModel;
		private String IMEI;
		private String macAddress;
		private String location;

		/**
		 * Starts every device field at null; toString then prints null for any field left unset.
		 */
		public AppClient() {
			sdkVersion = null;
			sdkVersionName = null;
			screenSize = null;
			screenScale = null;
			phoneNum = null;
			phoneModel = null;
			IMEI = null;
			macAddress = null;
			location = null;
		}

		public String getSdkVersion() {
			return sdkVersion;
		}

		public void setSdkVersion(String sdkVersion) {
			this.sdkVersion = sdkVersion;
		}

		public String getSdkVersionName() {
			return sdkVersionName;
		}

		public void setSdkVersionName(String sdkVersionName) {
			this.sdkVersionName = sdkVersionName;
		}

		public String getScreenSize() {
			return screenSize;
		}

		public void setScreenSize(String screenSize) {
			this.screenSize = screenSize;
		}

		public String getScreenScale() {
			return screenScale;
		}

		public void setScreenScale(String screenScale) {
			this.screenScale = screenScale;
		}

		public String getPhoneNum() {
			return phoneNum;
		}

		public void setPhoneNum(String phoneNum) {
			this.phoneNum = phoneNum;
		}

		public String getPhoneModel() {
			return phoneModel;
		}

		public void setPhoneModel(String phoneModel) {
			this.phoneModel = phoneModel;
		}

		public String getIMEI() {
			return IMEI;
		}

		/**
		 * The parameter is named iMEI, so the field is assigned without this; the effect is the
		 * same as in the other setters.
		 */
		public void setIMEI(String iMEI) {
			IMEI = iMEI;
		}

		public String getMacAddress() {
			return macAddress;
		}

		public void setMacAddress(String macAddress) {
			this.macAddress = macAddress;
		}

		public String getLocation() {
			return location;
		}

		public void setLocation(String location) {
			this.location = location;
		}
	}
}
