/*
 * Static entry point for address book logic. Callers program against IAddressBookManager, while
 * creating the AddressBookManager instance is left to SingletonFactory.
 */
package cn.evledex.thinkdrive.logic.addressbook;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IAddressBookManager;
import cn.evledex.thinkdrive.logic.addressbook.manager.AddressBookManager;

/**
 * 通讯录工厂
 */
public class AddressBookFactory {

	/**
	 * 返回SingletonFactory中唯一的AddressBookManager，调用者只见接口
	 */
	public static IAddressBookManager getAddressBookManager() {
		return SingletonFactory.getInstance(AddressBookManager.class);
	}
}
