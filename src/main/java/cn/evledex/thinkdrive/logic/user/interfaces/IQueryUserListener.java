/*
 * Receives the outcome of a user lookup: the query id, or an error code and message.
 */
package cn.evledex.thinkdrive.logic.user.interfaces;

public interface IQueryUserListener {
    void onQueryUserSuccess(String userQueryId);
    void onQueryUserFail(int errCode, String msg);
}
