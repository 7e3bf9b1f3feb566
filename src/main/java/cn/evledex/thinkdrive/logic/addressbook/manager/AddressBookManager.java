/*
 * Fetches the corporate address book by posting a fixed XML query to the user's address API, then
 * passes the parsed result to an IGetAddressBookListener. The root-list and general-list entry
 * points run the same request. The handle of the most recent request is kept in a field so that
 * closeAdressBookListRequest can cancel it. Each new call replaces that handle, so only the latest
 * request can be cancelled.
 */
package cn.evledex.thinkdrive.logic.addressbook.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.addressbook.interfaces.IAddressBookManager;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IGetAddressBookListener;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.model.AddressBookInfo;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpRequest;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;

public class AddressBookManager  implements IAddressBookManager{

	private final String TAG = AddressBookManager.class.getSimpleName();
	
	private AsyncHttpRequest getPhotoBackFileListRequest = null;
	
	@Override
	public void getRootAdressBookList(final Context context, final IGetAddressBookListener listener) {
		getAdressBookList(context,listener);
	}

	@Override
	public void getAdressBookList(final Context context, final IGetAddressBookListener listener) {
		// The request body never changes: every call sends the same corpId, deptId, depth,
		// dataType and diskType values, so the root and general calls return the same data.
		StringBuilder parms = new StringBuilder();	
		parms.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		parms.append("<object>");
		parms.append("<string name=\"corpId\">1</string>");
		parms.append("<int name=\"deptId\">0</int>");
		parms.append("<int name=\"depth\">0</int>");
		parms.append("<int name=\"dataType\">2</int>");
		parms.append("<int name=\"diskType\">1</int>");
		parms.append("</object>");	
		
		// Requires GlobleInfo.userInfo to be set already. The field is read directly, so the lazy
		// load from config in getUserInfo does not run here.
		String url = ThinkDriveHttpApiUtil.getFullUrl(GlobleInfo.userInfo.getAddrApiUrl() + "?func=addr:listDeptUserInfo");
		
		getPhotoBackFileListRequest = AsyncHttpUtil.SimplePostRequest(url, parms.toString(), 
				AddressBookInfo.class, new ICustomJsonRequestListener<AddressBookInfo>() {

					@Override
					public void onStart() {
						
					}
					
					@Override
					public void onFailed(int status, String eMessage) {
						if(null != listener) listener.onFailCallback(status, eMessage);
					}

					@Override
					public void onSuccess(AddressBookInfo addressBookInfo) {
						if(null != listener){
							// The raw payload is delivered before the department list. Both come
							// from the same var object, so on each success a listener sees them in
							// that order.
							listener.onSuccessCallbackRsp(addressBookInfo.var);
							listener.onSuccessCallback(addressBookInfo.var.getResultList());
						}
					}
					
				});
	}

	@Override
	public void closeAdressBookListRequest() {
		// Cancels only the request stored last; handles from earlier calls have already been
		// overwritten.
		if(getPhotoBackFileListRequest != null) getPhotoBackFileListRequest.cancel();
	}

}
