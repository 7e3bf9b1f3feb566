/*
 * Runs the phone-based password reset against the server through four independent calls. Each call
 * builds a request model, posts it as JSON through AsyncHttpUtil.simpleJsonRequest to a path
 * resolved by ThinkDriveHttpApiUtil.getFullUrl, and relays the result or error to the caller's
 * listener. validateMobile, sendValidateCode and resetPassword attach an authkey built from the
 * current time. validateCode decodes the server reply into the pd_rdm_str and user id that
 * resetPassword then takes as input. No state is kept between calls.
 */
package cn.evledex.thinkdrive.logic.password.manager;

import android.util.Base64;

import cn.evledex.thinkdrive.logic.model.request.ResetPasswordReq;
import cn.evledex.thinkdrive.logic.model.request.ValidateCodeReq;
import cn.evledex.thinkdrive.logic.model.request.ValidatePhoneReq;
import cn.evledex.thinkdrive.logic.model.response.SendValidateCodeRsp;
import cn.evledex.thinkdrive.logic.model.response.ValidateCodeRsp;
import cn.evledex.thinkdrive.logic.password.interfaces.IPasswordManager;
import cn.evledex.thinkdrive.logic.password.interfaces.IResetPasswordListener;
import cn.evledex.thinkdrive.logic.password.interfaces.ISendValidateCodeListener;
import cn.evledex.thinkdrive.logic.password.interfaces.IValidateCodeListener;
import cn.evledex.thinkdrive.logic.password.interfaces.IValidateMobileListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.model.BaseResponse;
import cn.evledex.thinkdrive.service.net.http.httpclient.client.utils.URLEncodedUtils;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.Md5Coder;

public class PasswordManager implements IPasswordManager {

	@Override
	public void validateMobile(String telephone, String validateCode,final IValidateMobileListener listener) {
		
		// The phone number and the code the user typed go to validatePhone.do; the parsed
		// BaseResponse reaches the listener unchanged.
		ValidatePhoneReq phoenreq = new ValidatePhoneReq();
		ValidatePhoneReq.Authkey authkey = phoenreq.getAuthkey();
		ValidatePhoneReq.User user = phoenreq.getUser();
		// One timestamp feeds both the timestamp field and the MD5 primary key, so the two always
		// agree; a time of 1000 gives the MD5 of the fixed string followed by "1000".
		long time = System.currentTimeMillis();
	
		authkey.setTimestamp(time);
		// rand and uid are fixed at zero, so only the time varies the key from one call to the
		// next.
		authkey.setRand(0);
		authkey.setUid(0);
		authkey.setPrimarykey(Md5Coder.md5("SERVICE_SALT_PLACEHOLDER"+time));
		user.setTelephone(telephone);
		phoenreq.setValidateCode(validateCode);
	
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/validatePhone.do"), phoenreq ,BaseResponse.class, new ISimpleJsonRequestListener<BaseResponse>() {

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				// Each callback is skipped when no listener was given, so passing null is allowed
				// and the request still runs.
				if (listener != null) {
					listener.onValidateFailed(errorCode,errorMsg);
				}
			}


		
			// Nothing happens at start, because none of the listener interfaces has a start
			// callback.
			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(BaseResponse baseResponse) {
				if (listener != null) {
					listener.onValidateSuccess(baseResponse);
				}
			}
		});
	}

	@Override
	public void sendValidateCode(String telephone,final ISendValidateCodeListener listener) {
		
		// Uses the same authkey and phone payload as validateMobile but without a code, and posts
		// to sendValidateCode.do; the typed SendValidateCodeRsp is passed on as parsed.
		ValidatePhoneReq phoenreq = new ValidatePhoneReq();
		ValidatePhoneReq.Authkey authkey = phoenreq.getAuthkey();
		ValidatePhoneReq.User user = phoenreq.getUser();
		long time = System.currentTimeMillis();
		authkey.setTimestamp(time);
		authkey.setRand(0);
		authkey.setUid(0);
		authkey.setPrimarykey(Md5Coder.md5("SERVICE_SALT_PLACEHOLDER"+time));
		user.setTelephone(telephone);
		
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/sendValidateCode.do"), phoenreq ,SendValidateCodeRsp.class, new ISimpleJsonRequestListener<SendValidateCodeRsp>() {

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				if (listener != null) {
					listener.onValidateFailed(errorCode,errorMsg);
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(SendValidateCodeRsp sendValidateCodeRsp) {
				if (listener != null) {
					listener.onValidateSuccess(sendValidateCodeRsp);
				}
			}
		});
		
	}

	@Override
	public void validateCode(String telephone, String code, String userId,String domains, final IValidateCodeListener listener) {
		// No authkey is attached here: the request carries only phone, code, user id and domains,
		// and is posted to resetUserPwd.do.
		ValidateCodeReq validateCodeReq=new ValidateCodeReq();
		validateCodeReq.setTelephone(telephone);
		validateCodeReq.setCode(code);
		validateCodeReq.setUserId(userId);
		validateCodeReq.setDomains(domains);
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/resetUserPwd.do"), validateCodeReq ,ValidateCodeRsp.class, new ISimpleJsonRequestListener<ValidateCodeRsp>() {

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				if (listener != null) {
					listener.onValidateFailed(errorCode,errorMsg);
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(ValidateCodeRsp validateCodeRsp) {
				// A null response calls neither listener method.
				if(validateCodeRsp!=null){
					// var holds a query-style string whose "param" value is Base64 text; once
					// decoded, that text is an &-separated list of key=value pairs that is read by
					// position.
					String var = validateCodeRsp.getVar();
					String param2 = URLEncodedUtils.getParameter(var, "param");
					byte[] decode = Base64.decode(param2,Base64.DEFAULT);
					String newparam = new String(decode);
					// The second pair supplies pd_rdm_str and the fourth supplies the user id,
					// whatever their keys; a decoded "a=1&b=X&c=2&d=U" yields "X" and "U". The
					// decoded text needs at least four pairs, each containing '=', or the indexing
					// throws.
					String param_Str[]=newparam.split("&");
					String pd_rdm_str_str[]=param_Str[1].split("=");
					String pd_rdm_str=pd_rdm_str_str[1];
					// This local userId, not the method's parameter, is what the listener
					// receives.
					String userId_str[]=param_Str[3].split("=");
					String userId=userId_str[1];
					if (listener != null) {
						listener.onValidateSuccess(pd_rdm_str, userId);
					}
				}
				
			}
		});
		
	}

	@Override
	public void resetPassword(String pwd, String userId, String domains,String adminId, String pd_rdm_str, final IResetPasswordListener listener) {
		// pd_rdm_str and userId are the values delivered by validateCode's success callback.
		// pd_rdm_str is set on the request itself and the other fields on its user part before
		// posting to /webadmin/admin/modifyPWD.
		ResetPasswordReq resetPasswordReq=new ResetPasswordReq();
		resetPasswordReq.setPdRdmStr(pd_rdm_str);
		ResetPasswordReq.Authkey authkey = resetPasswordReq.getAuthkey();
		ResetPasswordReq.User user = resetPasswordReq.getUser();
		long time = System.currentTimeMillis();
		authkey.setTimestamp(time);
		authkey.setRand(0);
		authkey.setUid(0);
		authkey.setPrimarykey(Md5Coder.md5("SERVICE_SALT_PLACEHOLDER"+time));
		user.setUserId(userId);
		// isPwd is sent as the string "1" on every reset.
		user.setIsPwd("1");
		user.setDomains(domains);
		user.setPwd(pwd);
		user.setAdminId(adminId);
	
		AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/webadmin/admin/modifyPWD"), resetPasswordReq ,BaseResponse.class, new ISimpleJsonRequestListener<BaseResponse>() {

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				if (listener != null) {
					listener.onValidateFailed(errorCode,errorMsg);
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void onSuccess(BaseResponse baseResponse) {
				if (listener != null) {
					listener.onValidateSuccess(baseResponse);
				}
				
			}
		});
	}

}
