/*
 * Overrides response processing to write the response entity straight to a file on the worker
 * thread, instead of reading it into a string body.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleDownloadListener;

import org.apache.http.HttpResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 简单下载，返回内容保存到指定文件
 */
public class SimpleDownloadHttpResponseHandler extends AsyncHttpResponseHandler {

	/** 保存的文件 */
	private File file = null;

	/**
	 * @param fileDir 文件存放的目录
	 * @param fileName 保存的文件名
	 * @param listener 回调
	 */
	public SimpleDownloadHttpResponseHandler(String fileDir, String fileName, ISimpleDownloadListener listener) {
		super();
		this.file = new File(fileDir, fileName);
	}

	@Override
	protected void sendResponseMessage(HttpResponse response) {
		// Missing parent directories are created first.
		file.getParentFile().mkdirs();
		OutputStream output = null;
		try {
			// The file is opened from the start, so any existing content is replaced.
			output = new FileOutputStream(file);
			response.getEntity().writeTo(output);
		} catch (IOException e) {
			// A failure to open or write the file is reported as 216. An error while closing the
			// stream is ignored.
			sendFailureMessage(ThinkDriveExceptionCode.downloadException.getErrorCode(), e);
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
