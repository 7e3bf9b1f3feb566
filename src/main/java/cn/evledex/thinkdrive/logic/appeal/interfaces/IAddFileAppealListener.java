/*
 * Result callback for filing an appeal: the status on success, or a code and message on failure.
 */
package cn.evledex.thinkdrive.logic.appeal.interfaces;

public interface IAddFileAppealListener {

	public void onSuccessCallback(int status);
	
	public void onFailCallback(int status, String message);
}
