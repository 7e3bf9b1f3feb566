/*
 * Routes a request to open a file to a viewer: a cloud file found by id in the local cache, a
 * local file given by directory and name, or a list of image ids handed to one of several image
 * pager activities. For a single file, FileOpenUtil.selectIconForFile classifies the path and the
 * returned drawable id picks a branch. Each branch builds an intent and, if that fails, falls back
 * to a default intent or to the install prompt in ThinkDocNotExistActivity. Word, Excel, PPT and
 * PDF branches first ask which installed apps can handle the intent and drop one package from that
 * list. The fields filePath and intent are shared between methods, and goInstall reads the
 * filePath set earlier in the same open call.
 */
package cn.evledex.thinkdrive.logic.fileopen.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;
import cn.evledex.thinkdrive.logic.fileopen.interfaces.IFileOpenManager;
import cn.evledex.thinkdrive.logic.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.remotefile.interfaces.IRemoteFileManager;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.activities.ThinkDocNotExistActivity;
import cn.evledex.thinkdrive.ui.activities.TxtBrowserActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.FavImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.NetImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.OfflineImageViewPagerActivity;
import cn.evledex.thinkdrive.ui.widgets.photoview.viewpager.ShareImageViewPagerActivity;

import com.galdalix.skydrive.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileOpenManager implements IFileOpenManager {
	/**
	 * Assigned from RemoteFileFactory on each cloud-file open and read only inside open(Context,
	 * String).
	 */
	private IRemoteFileManager remoteFileManager = null;
	/**
	 * Absolute path of the file the current single-file open is handling; both open overloads set
	 * it before any branch can reach goInstall, which reads it.
	 */
	private String filePath = null;
	/**
	 * Holds the most recently built intent; every method reassigns it before starting an activity,
	 * so its value carries no meaning from one call to the next.
	 */
	private Intent intent = null;
	
	//跳转到安装第三方应用activity
	private void goInstall(Context context)
	{
		// Passes the current filePath under the "filePath" extra, so the install prompt knows
		// which file was meant to be opened.
		intent = new Intent();
    	intent.setClass(context, ThinkDocNotExistActivity.class);
    	intent.putExtra("filePath", filePath);
    	context.startActivity(intent);
	}
	
	//===========================网盘文件==========================================
	/* (non-Javadoc)
	 * @see cn.evledex.thinkdrive.logic.fileopen.interfaces.IFileOpenManager#open(android.content.Context, java.lang.String)
	 */
	@Override
	public void open(Context context, String fileId) {
		// An instance is needed because getDefaultIntent and getOtherIntent are called on an
		// object here, while the other intent builders are called statically.
		FileOpenUtil fileOpenUtil = new FileOpenUtil();
		remoteFileManager = RemoteFileFactory.getRemoteFileManager();
		// A null record means the id has no cached local copy; the user then gets the
		// file-not-exist warning and nothing opens.
		RemoteFile remoteFile = remoteFileManager.findLocalFileByFileId(fileId);
		if(remoteFile != null){
			// The cache path is CACHE_DIR, then the record's relative directory, a separator and
			// the name; for example directory "/docs" and name "a.pdf" give CACHE_DIR followed by
			// "/docs/a.pdf".
			filePath = BaseConfig.CACHE_DIR + remoteFile.getFilePath() + File.separatorChar + remoteFile.getFileName();
		}else{
			MessageBarUtil.showAppMsg(context.getString(R.string.common_filenotexist), TipType.warn.getValue(), context);
			return;
		}
		File file = new File(filePath);
		// A record can exist while its cached file has been deleted, so the file on disk is
		// checked separately and shows the same warning.
		if(!file.exists()){
			MessageBarUtil.showAppMsg(context.getString(R.string.common_filenotexist), TipType.warn.getValue(), context);
			return;
		}
		
		// The drawable ids act as file-type tags. A value that matches no case runs no branch, and
		// the call ends silently.
		switch(FileOpenUtil.selectIconForFile(filePath)){
		 case R.drawable.icon_audio:
	   	    // If building or starting the music intent throws, for example when no player handles
	   	    // it, the default intent is tried instead; that second start has no catch, so a
	   	    // failure there propagates to the caller.
	   	    try {
	   	    	intent = FileOpenUtil.getMusicIntent(filePath);
		   	    context.startActivity(intent);
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_video:
	   	    try {
	   	    	intent = FileOpenUtil.getVideoIntent(filePath);
		   	    context.startActivity(intent);
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   	    break;
	   	 case R.drawable.icon_excel:
   	    	// The handlers are listed first and the first one with one specific package name is
   	    	// removed; the break must follow the removal, because going on iterating a list
   	    	// changed inside a for-each would throw. If the list was [that package] it becomes
   	    	// empty and goInstall runs; if it was [that package, a viewer] one entry remains and
   	    	// the intent starts.
   	    	try {
   	    		intent = FileOpenUtil.getExcelFileIntent(filePath);
				List<ResolveInfo> appsList = FileOpenUtil.isIntentAvailable(context, intent);
				if(appsList != null && appsList.size() > 0){
					for(ResolveInfo resolveInfo : appsList){
						if(resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")){
							appsList.remove(resolveInfo);
							break;
						}
		   	    	}
					if(appsList.size() > 0){
						context.startActivity(intent);
					}else{
						goInstall(context);
					}
				}else{
					goInstall(context);
				}
			} catch (Exception e) {
		    	// Any exception from the query or the start sends the user to the same install
		    	// prompt that goInstall opens.
		    	intent = new Intent();
		    	intent.setClass(context, ThinkDocNotExistActivity.class);
		    	intent.putExtra("filePath", filePath);
		    	context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_image:
	   		// A cloud image is not handed to an external app: it opens in the app's own pager as a
	   		// one-element id list at page 0. The file id is passed, not the cache path.
	   		List<String> remoteFileList = new ArrayList<String>();
			remoteFileList.add(fileId);
			intent = new Intent(context, NetImageViewPagerActivity.class);
			intent.putStringArrayListExtra("fileIds", (ArrayList<String>)remoteFileList);
			intent.putExtra("currentItem", 0);
			context.startActivity(intent);
	   		break;
	   	 case R.drawable.icon_pdf:
	   	    // Filters handlers the same way as the Excel branch, but an exception here falls back
	   	    // to the default intent instead of the install prompt.
	   	    try {
	   	    	 intent = FileOpenUtil.getPdfFileIntent(filePath);
	   	    	 List<ResolveInfo> pdfAppsList = FileOpenUtil.isIntentAvailable(context, intent);
	   	    	if(pdfAppsList != null && pdfAppsList.size() > 0){
					for(ResolveInfo resolveInfo : pdfAppsList){
						if(resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")){
							pdfAppsList.remove(resolveInfo);
							break;
						}
		   	    	}
					if(pdfAppsList.size() > 0){
						context.startActivity(intent);
					}else{
						goInstall(context);
					}
				}else{
					goInstall(context);
				}
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_ppt:
	   	    // Same handler filtering as Excel, and an exception also leads to the install prompt.
	   	    try {
	   	    	 intent = FileOpenUtil.getPptFileIntent(filePath);
	   	    	 List<ResolveInfo> pptAppsList = FileOpenUtil.isIntentAvailable(context, intent);
	   	    	if(pptAppsList != null && pptAppsList.size() > 0){
					for(ResolveInfo resolveInfo : pptAppsList){
						if(resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")){
							pptAppsList.remove(resolveInfo);
							break;
						}
		   	    	}
					if(pptAppsList.size() > 0){
						context.startActivity(intent);
					}else{
						goInstall(context);
					}
				}else{
					goInstall(context);
				}
			} catch (Exception e) {
		    	intent = new Intent();
		    	intent.setClass(context, ThinkDocNotExistActivity.class);
		    	intent.putExtra("filePath", filePath);
		    	context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_txt:
	   		// Text files open inside the app in TxtBrowserActivity, which receives the path; no
	   		// external handler is queried.
	   		intent = new Intent(context, TxtBrowserActivity.class);
	    	intent.putExtra("filePath", filePath);
	    	context.startActivity(intent);
	   		break;
	   	 case R.drawable.icon_word:
	   	    // Same handler filtering and exception path as Excel.
	   	    try {
	   	    	 intent = FileOpenUtil.getWordFileIntent(filePath);
	   	    	 List<ResolveInfo> wordAppsList = FileOpenUtil.isIntentAvailable(context, intent);
	   	    	if(wordAppsList != null && wordAppsList.size() > 0){
					for(ResolveInfo resolveInfo : wordAppsList){
						if(resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")){
							wordAppsList.remove(resolveInfo);
							break;
						}
		   	    	}
					if(wordAppsList.size() > 0){
						context.startActivity(intent);
					}else{
						goInstall(context);
					}
				}else{
					goInstall(context);
				}
			} catch (Exception e) {
		    	intent = new Intent();
		    	intent.setClass(context, ThinkDocNotExistActivity.class);
		    	intent.putExtra("filePath", filePath);
		    	context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_zip:
	   	    // Archives and the catch-all type below both use getOtherIntent, with the default
	   	    // intent as fallback.
	   	    try {
	   	    	intent = fileOpenUtil.getOtherIntent(filePath);
		   	    context.startActivity(intent);
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_other:
	   	    try {
	   	    	intent = fileOpenUtil.getOtherIntent(filePath);
		   	    context.startActivity(intent);
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
		 }
	}
	
	/* (non-Javadoc)
	 * @see cn.evledex.thinkdrive.logic.fileopen.interfaces.IFileOpenManager#open(android.content.Context, java.lang.String, java.lang.String)
	 */
	@Override
	public void open(Context context, String dirPath, String fileName) {
		// Same dispatch as the cloud open, but the path is only dirPath, a separator and fileName
		// joined, with no cache lookup; for example "/sdcard/dl" and "a.txt" give
		// "/sdcard/dl/a.txt".
		FileOpenUtil fileOpenUtil = new FileOpenUtil();
		filePath = dirPath + File.separatorChar + fileName;
		File file = new File(filePath);
		// Existence on disk is the only check before dispatch; there is no record to look up here.
		if(!file.exists()){
			MessageBarUtil.showAppMsg(context.getString(R.string.common_filenotexist), TipType.warn.getValue(), context);
			return;
		}
		
		switch(FileOpenUtil.selectIconForFile(filePath)){
		 case R.drawable.icon_audio:
	   	    try {
	   	    	intent = FileOpenUtil.getMusicIntent(filePath);
		   	    context.startActivity(intent);
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_video:
	   	    try {
	   	    	intent = FileOpenUtil.getVideoIntent(filePath);
		   	    context.startActivity(intent);
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_excel:
   	    	// Handlers are filtered as in the cloud Excel branch, with the install prompt shown on
   	    	// an empty list or on an exception.
   	    	try {
   	    		intent = FileOpenUtil.getExcelFileIntent(filePath);
				List<ResolveInfo> appsList = FileOpenUtil.isIntentAvailable(context, intent);
				if(appsList != null && appsList.size() > 0){
					for(ResolveInfo resolveInfo : appsList){
						if(resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")){
							appsList.remove(resolveInfo);
							break;
						}
		   	    	}
					if(appsList.size() > 0){
						context.startActivity(intent);
					}else{
						goInstall(context);
					}
				}else{
					goInstall(context);
				}
			} catch (Exception e) {
		    	intent = new Intent();
		    	intent.setClass(context, ThinkDocNotExistActivity.class);
		    	intent.putExtra("filePath", filePath);
		    	context.startActivity(intent);
			}
	   		break;
	   	 // Unlike the cloud version, a local image goes to an external viewer through
	   	 // getImageIntent, and the default intent is tried if that throws.
	   	 case R.drawable.icon_image:
	   	    try {
	   	    	intent = FileOpenUtil.getImageIntent(filePath);
		   	    context.startActivity(intent);
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_pdf:
	   	    try {
	   	    	 intent = FileOpenUtil.getPdfFileIntent(filePath);
	   	    	 // The PDF filter and the default-intent fallback match the cloud PDF branch.
	   	    	 List<ResolveInfo> pdfAppsList = FileOpenUtil.isIntentAvailable(context, intent);
	   	    	if(pdfAppsList != null && pdfAppsList.size() > 0){
					for(ResolveInfo resolveInfo : pdfAppsList){
						if(resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")){
							pdfAppsList.remove(resolveInfo);
							break;
						}
		   	    	}
					if(pdfAppsList.size() > 0){
						context.startActivity(intent);
					}else{
						goInstall(context);
					}
				}else{
					goInstall(context);
				}
			} catch (Exception e) {
		    	intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_ppt:
	   	    try {
	   	    	 intent = FileOpenUtil.getPptFileIntent(filePath);
	   	    	 // The PPT filter and the install-prompt fallback match the cloud PPT branch.
	   	    	 List<ResolveInfo> pptAppsList = FileOpenUtil.isIntentAvailable(context, intent);
	   	    	if(pptAppsList != null && pptAppsList.size() > 0){
					for(ResolveInfo resolveInfo : pptAppsList){
						if(resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")){
							pptAppsList.remove(resolveInfo);
							break;
						}
		   	    	}
					if(pptAppsList.size() > 0){
						context.startActivity(intent);
					}else{
						goInstall(context);
					}
				}else{
					goInstall(context);
				}
			} catch (Exception e) {
		    	intent = new Intent();
		    	intent.setClass(context, ThinkDocNotExistActivity.class);
		    	intent.putExtra("filePath", filePath);
		    	context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_txt:
		    	// Local text files also open inside the app, keyed by the full path.
		    	intent = new Intent(context, TxtBrowserActivity.class);
		    	intent.putExtra("filePath", filePath);
		    	context.startActivity(intent);
	   		break;
	   	 case R.drawable.icon_word:
	   	    try {
	   	    	 intent = FileOpenUtil.getWordFileIntent(filePath);
	   	    	 // Word handlers are filtered as in the Excel branch, and the install prompt shows
	   	    	 // on an empty list or an exception.
	   	    	 List<ResolveInfo> wordAppsList = FileOpenUtil.isIntentAvailable(context, intent);
	   	    	if(wordAppsList != null && wordAppsList.size() > 0){
					for(ResolveInfo resolveInfo : wordAppsList){
						if(resolveInfo.activityInfo.packageName.equals("com.tencent.mobileqq")){
							wordAppsList.remove(resolveInfo);
							break;
						}
		   	    	}
					if(wordAppsList.size() > 0){
						context.startActivity(intent);
					}else{
						goInstall(context);
					}
				}else{
					goInstall(context);
				}
			} catch (Exception e) {
		    	intent = new Intent();
		    	intent.setClass(context, ThinkDocNotExistActivity.class);
		    	intent.putExtra("filePath", filePath);
		    	context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_zip:
	   	    try {
	   	    	// Archives and unclassified files share getOtherIntent with the default-intent
	   	    	// fallback, as in the cloud open.
	   	    	intent = fileOpenUtil.getOtherIntent(filePath);
		   	    context.startActivity(intent);
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
	   	 case R.drawable.icon_other:
	   	    try {
	   	    	intent = fileOpenUtil.getOtherIntent(filePath);
		   	    context.startActivity(intent);
			} catch (Exception e) {
				intent = fileOpenUtil.getDefaultIntent(filePath);
				context.startActivity(intent);
			}
	   		break;
		 }
	}
	
	/* (non-Javadoc)
	 * @see cn.evledex.thinkdrive.logic.fileopen.interfaces.IFileOpenManager#open(android.content.Context, android.support.v4.app.Fragment, java.util.ArrayList, int)
	 */
	@Override
	public void open(Context context, Fragment fragment,
			ArrayList<String> remoteFileList, int position) {
		// Started through the fragment with REQUESTCODE_NETIMAGE, so the pager's result goes back
		// to that fragment's onActivityResult. Position is the starting page index into
		// remoteFileList.
		intent = new Intent(context, NetImageViewPagerActivity.class);
		intent.putStringArrayListExtra("fileIds", remoteFileList);
		intent.putExtra("currentItem", position);
		fragment.startActivityForResult(intent, Constant.REQUESTCODE_NETIMAGE);
	}
	
	@Override
	public void openForFavImage(Context context, Fragment fragment,
			ArrayList<String> remoteFileList, int position) {
		// Uses the same "fileIds" and "currentItem" extras as the other pagers, but it is started
		// from the context, so no result comes back to the fragment.
		intent = new Intent(context, FavImageViewPagerActivity.class);
		intent.putStringArrayListExtra("fileIds", remoteFileList);
		intent.putExtra("currentItem", position);
		context.startActivity(intent);
	}
	
	/* (non-Javadoc)
	 * @see cn.evledex.thinkdrive.logic.fileopen.interfaces.IFileOpenManager#openForShareImage(android.content.Context, android.support.v4.app.Fragment, java.util.ArrayList, int)
	 */
	@Override
	public void openForShareImage(Context context, Fragment fragment,
			ArrayList<String> remoteFileList, int position) {
		// Started from the context as well, so the share pager returns no result to the fragment.
		intent = new Intent(context, ShareImageViewPagerActivity.class);
		intent.putStringArrayListExtra("fileIds", remoteFileList);
		intent.putExtra("currentItem", position);
		context.startActivity(intent);
	}
	
	@Override
	public void openForShareImage(Context context,
			ArrayList<String> remoteFileList, int position) {
		// Builds the same intent as the fragment overload above, for callers that have no
		// fragment.
		intent = new Intent(context, ShareImageViewPagerActivity.class);
		intent.putStringArrayListExtra("fileIds", remoteFileList);
		intent.putExtra("currentItem", position);
		context.startActivity(intent);
	}
	
	/* (non-Javadoc)
	 * @see cn.evledex.thinkdrive.logic.fileopen.interfaces.IFileOpenManager#openForOfflineImage(android.content.Context, java.util.ArrayList, int)
	 */
	@Override
	public void openForOfflineImage(Context context,
			ArrayList<String> remoteFileList, int position) {
		// The offline pager receives the id list and starting index under the same extra keys as
		// the other image pagers.
		intent = new Intent(context, OfflineImageViewPagerActivity.class);
		intent.putStringArrayListExtra("fileIds", remoteFileList);
		intent.putExtra("currentItem", position);
		context.startActivity(intent);
	}
}
