/*
 * Mutable holder pairing a share-type int with an optional Handler. The type starts as
 * ShareType.sharetome's value and the handler stays null until setFileShareHandler is called, so
 * callers must check it before sending to it.
 */
package cn.evledex.thinkdrive.ui.fileshare.model;

import android.os.Handler;

import cn.evledex.thinkdrive.logic.commmon.ShareType;

/**
 * 共享的内容<br/>
 */
public class Content {

    private int shareType = ShareType.sharetome.getValue();

    private Handler fileShareHandler = null;

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Handler getFileShareHandler() {
        return fileShareHandler;
    }

    public void setFileShareHandler(Handler fileShareHandler) {
        this.fileShareHandler = fileShareHandler;
    }
}
