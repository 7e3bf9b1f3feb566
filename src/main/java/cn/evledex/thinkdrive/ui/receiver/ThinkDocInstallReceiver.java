/*
 * When a package is installed, starts an action in the newly installed app for two known package
 * names, passing the static filePath along.
 */
package cn.evledex.thinkdrive.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 仅监听文档类型是否安装成功
 *
 */
public class ThinkDocInstallReceiver extends BroadcastReceiver{

	/**
	 * Static, so every receiver instance reads the same path; it is empty until assigned.
	 */
	public static String filePath = "";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(action.equals(Intent.ACTION_PACKAGE_ADDED)){
			Uri uri = intent.getData(); 
			// For package broadcasts the data URI's scheme-specific part is the package name.
			String packageName = uri.getSchemeSpecificPart(); 
			if ("cn.evledex.thinkdoc".equals(packageName)) { 
				//安装完成，跳到第三方应用
				File file = new File(filePath);
				String[] menuTitles = {"第三方打开"};
				String[] menuSenderIds ={"cn.evledex.thinkdoc.open"};
				Intent installIntent = new Intent("cn.evledex.thinkdoc.ACTION",Uri.parse("info://call other app Activity"));
				installIntent.putExtra("filePath", filePath);
				installIntent.putExtra("fileName", file.getName()); //文件名
				installIntent.putExtra("menuTitles", menuTitles);
				installIntent.putExtra("menuSenderIds", menuSenderIds);
				// A receiver's context is not an Activity, so a new task is required to start an
				// activity from it.
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(installIntent);

			} else if ("com.example.poipptxnew".equals(packageName)) { 
				//安装完成，跳到第三方应用
				Intent installIntent = new Intent("cn.evledex.pptx.ACTION");
				installIntent.putExtra("filePath", filePath);
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(installIntent);

			}
		}
	}

}
