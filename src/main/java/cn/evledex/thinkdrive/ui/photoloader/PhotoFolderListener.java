/*
 * Watches one folder through Android's FileObserver and reports each file created there to a
 * Handler. It sends a message with what = 1 and the full path as its object. Delete events are
 * accepted but do nothing, and an event equal to ALL_EVENTS is only logged.
 */
package cn.evledex.thinkdrive.ui.photoloader;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;

public class PhotoFolderListener extends FileObserver {  

	public String mFolderFilePath;  
	public Handler mHandler;  
	
	public Handler getmHandler() {
		return mHandler;
	}
	public void setmHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	
    /**
     * Only this constructor sets the folder path and handler, so only it produces messages.
     */
    public PhotoFolderListener(String FolderFilePath, Handler bHandler) {  
        super(FolderFilePath);  
  
        mFolderFilePath = FolderFilePath;  
        mHandler = bHandler;  
    }  
  
    public PhotoFolderListener(String FolderFilePath) {  
        super(FolderFilePath);  
    }  
  
 
    // 处理事件或丢弃  
    public void onEvent(int event, String path) {  
  
        // An observer built with the one-argument constructor has a null folder path, so every
        // event stops here.
        if (path == null || mFolderFilePath == null)  
            return;  
  
        switch (event) {  
        // 创建图片文件  
        case FileObserver.CREATE:  
            // The event path is relative to the watched folder, so it is joined with the folder
            // path to give the absolute file path.
            String mFile = mFolderFilePath + File.separatorChar + path;  
  
            Message m = mHandler.obtainMessage();  
            m.what = 1;  
            m.obj = mFile;  
            mHandler.sendMessage(m);  
            break;  
  
        // 删除图片文件  
        case FileObserver.DELETE:  
            break;  
  
        case FileObserver.DELETE_SELF:  
            break;  
            
        case FileObserver.ALL_EVENTS:  
        	Log.d("all","path:"+path);
            break;  
        }  
  
    } 
  
}
