/*
 * Callback contract for loading the address book: one success method receives the department list,
 * another receives the raw response payload, and a failure method receives a code and message.
 */
package cn.evledex.thinkdrive.logic.addressbook.interfaces;

import cn.evledex.thinkdrive.logic.model.AddressBookInfo;

import java.util.List;

/**
 * @Title:IGetAddressBookListener.java
 * @Description:通讯录回调
 */
public interface IGetAddressBookListener {
	/** 成功处理通讯录数据 */
	public void onSuccessCallback(List<AddressBookInfo.DeptList> deptLists);
	
	/** 成功处理通讯录原始数据 */
	public void onSuccessCallbackRsp(AddressBookInfo.Var var);

	public void onFailCallback(int errorCode, String errorMsg);
}
