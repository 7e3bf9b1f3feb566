/*
 * Derives Universal Image Loader disk cache names for thumbnail URIs. If the query after the first
 * '?' Base64-decodes into form parameters that contain fileid, that value becomes the name, so one
 * file maps to one cache entry whatever else the URL carries. Otherwise the name is the upper-case
 * MD5 of the whole URI.
 */
package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import cn.evledex.thinkdrive.service.utils.Base64;
import cn.evledex.thinkdrive.service.utils.Md5Coder;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Imageloader生成缓存名称
 */
public class DiskFileNameGenerator implements FileNameGenerator {

	@Override
	public String generate(String imageUri) {
		int location = imageUri.indexOf("?");
		// The '?' must be neither the first nor the last character. For example, 'a?x' qualifies,
		// while '?x' and 'a?' fall back to MD5.
		if (location > 0 && location < imageUri.length() - 1) {
			String originParams = imageUri.substring(location + 1);

			try {
				String params = new String(Base64.decode(originParams), "utf-8");

				params.split("&");

				List<NameValuePair> nameValues = URLEncodedUtils.parse(params,
						Charset.forName("utf-8"));
				if (nameValues != null) {
					for (NameValuePair nameValuePair : nameValues) {
						// The parameter name is matched case-insensitively, and the first match
						// wins.
						if ("fileid".equalsIgnoreCase(nameValuePair.getName())) {
							return nameValuePair.getValue();
						}
					}
				}
			} catch (UnsupportedEncodingException e) {
			}
		}
		return Md5Coder.md5Upper(imageUri);
	}
}
