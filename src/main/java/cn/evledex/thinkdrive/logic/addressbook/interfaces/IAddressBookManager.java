package cn.evledex.thinkdrive.logic.addressbook.interfaces;

import android.content.Context;

/**
 * 通讯录管理
 */
public interface IAddressBookManager {

	/** 获取通讯录根列表 */
	void getRootAdressBookList(Context context, IGetAddressBookListener listener);

	/** 获取通讯录列表 */
	void getAdressBookList(Context context, IGetAddressBookListener listener);

	/** 取消最近一次通讯录请求 */
	void closeAdressBookListRequest();
}
