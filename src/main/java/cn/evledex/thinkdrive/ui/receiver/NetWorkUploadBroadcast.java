/*
 * Reacts to a broadcast by starting the photo upload service when a network is active and a saved
 * upload list is not empty.
 */
package cn.evledex.thinkdrive.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.evledex.thinkdrive.logic.base.PhotoMUploadService;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

public class NetWorkUploadBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null) {
			// Returns early only in this case: the upload-only-on-Wi-Fi setting is on, a network
			// is available, it is not Wi-Fi, and the auto-upload setting is off. If any of these
			// fails, it goes on to check the list.
			if(ConfigUtil.getInstance().getUploadPhotoInWifi())
			{
				if(NetworkCheckUtil.isNetworkAvailable(context)){
				
					if(!NetworkCheckUtil.checkWifiNetwork(context))
					{
						if(!ConfigUtil.getInstance().getUploadInAuTo())
						{
						return;
						}
					}
					
				}
				
			}
			SharedPreferences sp = context.getSharedPreferences("MUService",
					Context.MODE_PRIVATE);
			// The pending list size is read from the "MUService" preferences, defaulting to 0 so a
			// missing value starts nothing.
			int size = sp.getInt("PathList_size", 0);
			if (size > 0) {
				context.startService(new Intent(context,
						PhotoMUploadService.class));
			}
		}

	}

}
