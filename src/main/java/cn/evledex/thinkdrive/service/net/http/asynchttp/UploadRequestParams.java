/*
 * Builds the multipart body for one block upload. Each non-empty text field in the UploadData map
 * becomes a UTF-8 string part. The file block goes in the "filedata" part as a BlockStreamBody,
 * which streams through the response handler.
 */
package cn.evledex.thinkdrive.service.net.http.asynchttp;

import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.BlockStreamBody;
import cn.evledex.thinkdrive.service.net.http.filetransfer.model.request.UploadReq;
import cn.evledex.thinkdrive.service.net.http.filetransfer.vo.UploadData;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 
 *上传参数类
 */
public class UploadRequestParams extends RequestParams {
	private static final String TAG = "UploadRequestParams";
	private static final String KEY_NAME = "filedata";
	/**
	 * uploadReq, uploadData and filePath must all be set before getEntity runs.
	 */
	private UploadReq uploadReq = null;
	private UploadData uploadData = null;
	private String filePath = null;
	
	public UploadReq getUploadReq() {
		return uploadReq;
	}
	public void setUploadReq(UploadReq uploadReq) {
		this.uploadReq = uploadReq;
	}
	public UploadData getUploadData() {
		return uploadData;
	}
	public void setUploadData(UploadData uploadData) {
		this.uploadData = uploadData;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	@Override
	public HttpEntity getEntity() {
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
		Map<String, String> dataMap = uploadData.getUploadStringParams();
		
		if(dataMap != null) {
			for(String key:dataMap.keySet()) {
				try {
					String stringValue = dataMap.get(key);
					// Null or empty values are left out of the body entirely.
					if (StringUtil.isNullOrEmpty(stringValue)) {
						continue;
					}
					entity.addPart(key, new StringBody(stringValue, Charset.forName("UTF-8")));
				} catch (UnsupportedEncodingException e) {
					EvtLog.e(TAG, e.toString());
				}
			}
			
			EvtLog.e(TAG, dataMap.toString());
		}
		// The response handler must be an UploadHttpResponseHandler; any other handler type fails
		// this cast.
		UploadHttpResponseHandler handler =  (UploadHttpResponseHandler)responseHandler;
		// The block's offset and size come from the UploadData planned for this request.
		entity.addPart(KEY_NAME,new BlockStreamBody(handler,new File(filePath),uploadData.getStartOffset(),uploadData.getBlockSize()));
		return entity;
	}
}
