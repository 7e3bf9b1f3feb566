/*
 * Builds the XML body for the send-mail request: one object element holding four named string
 * entries for account, recipients, subject and content.
 */
package cn.evledex.thinkdrive.logic.share.sharemail;

import android.text.TextUtils;

/**
 * 邮件分享请求：拼装写信接口的XML报文
 */
public class ShareMailReq {

	/**
	 * 拼装发信报文
	 *
	 * @param account 发件人帐号
	 * @param to 收件人，逗号分隔
	 * @param subject 主题
	 * @param content 正文
	 */
	public static StringBuilder buildSendXml(String account, String to, String subject, String content) {
		StringBuilder xml = new StringBuilder();
		xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		xml.append("<object>");
		// htmlEncode escapes characters such as < and &, so the user's text cannot break the XML
		// structure. The same is done for each of the four values.
		xml.append("<string name=\"account\">").append(TextUtils.htmlEncode(account)).append("</string>");
		xml.append("<string name=\"to\">").append(TextUtils.htmlEncode(to)).append("</string>");
		xml.append("<string name=\"subject\">").append(TextUtils.htmlEncode(subject)).append("</string>");
		xml.append("<string name=\"content\">").append(TextUtils.htmlEncode(content)).append("</string>");
		xml.append("</object>");
		return xml;
	}
}
