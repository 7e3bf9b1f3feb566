/*
 * Result callback for an appeal-status query: the status on success, or a code and message on
 * failure.
 */
package cn.evledex.thinkdrive.logic.appeal.interfaces;

public interface IAppealStatusListener {
	
	public void onSuccessCallback(int status);
	
	public void onFailCallback(int status, String message);
}
