/*
 * Hands out the password manager as an IPasswordManager, obtained from
 * SingletonFactory.getInstance for the PasswordManager class.
 */
package cn.evledex.thinkdrive.logic.password;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.password.interfaces.IPasswordManager;
import cn.evledex.thinkdrive.logic.password.manager.PasswordManager;

/**
 * 各种密码工厂
 */
public class PasswordFactory {
	
	public static IPasswordManager getPasswordManager(){
		return SingletonFactory.getInstance(PasswordManager.class);
	}
	
}
