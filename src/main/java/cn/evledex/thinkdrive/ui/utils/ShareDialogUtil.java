/*
 * Shows a share-target dialog for one or more file ids, asks the share-link manager for download
 * links, and passes the result to SMS, mail, WeChat or Weibo. Tapping a target records
 * selectShareID, shows the progress dialog and calls sendShareLinkReq. That method's listener
 * turns the link result into a Message for mhandler, which builds the share text and starts the
 * matching intent or WeChat request. Failures travel through the same handler as one generic fail
 * message. WeChat replies arrive in onResp, which turns the error code into a toast.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import cn.evledex.thinkdrive.logic.commmon.Constant;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.model.request.ShareLinkReq;
import cn.evledex.thinkdrive.logic.model.response.ShareLinkRsp;
import cn.evledex.thinkdrive.logic.share.sharelink.ShareLinkFactory;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IGetShareLinkListener;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IShareLinkManager;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.ContextType;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.activities.MailShareActivity;
import cn.evledex.thinkdrive.ui.activities.SinaShareActivity;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;

import com.galdalix.skydrive.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享链接工具类
 */
@SuppressLint("HandlerLeak")
public class ShareDialogUtil implements IWXAPIEventHandler {

    private static final String TAG = "ShareDialogUtil";
    /**
     * WeChat API handle built in the constructor; only the WeChat branch of mhandler sends through
     * it.
     */
    private IWXAPI api;

    /**
     * Set only by the Fragment constructor; the Weibo branch uses it when contextType equals the
     * fragment value.
     */
    private Fragment fragment;
    /**
     * Cast to Activity for the mail and Weibo launches, so those paths need an Activity context.
     */
    private Context context;

    /**
     * selectShareID is static, so all instances share it. CustomView and shareDialog belong to each
     * instance. The option tapped when a link request is sent decides where its response goes.
     */
    private View CustomView;
    private static int selectShareID;
    private IShareLinkManager shareLinkManager = null;
    /**
     * Shown before every link request and dismissed by every message case mhandler handles,
     * success or failure.
     */
    private ThinkDriveProgressDialog shareDialog;


    /**
     * mhandler is a field initializer, so it is created before this body runs and binds to the
     * looper of the constructing thread.
     */
    public ShareDialogUtil(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        this.context = context;
        shareLinkManager = ShareLinkFactory.getShareLinkManager();
        shareDialog = new ThinkDriveProgressDialog(context);
        shareDialog.setMessage("生成链接...");
    }

    /**
     * Delegates with fragment.getActivity(), so the fragment must already be attached; fragment is
     * stored only after the delegated constructor finishes.
     */
    public ShareDialogUtil(Fragment fragment) {
        this(fragment.getActivity());
        this.fragment = fragment;
    }

    private void sendMail(String body, String subject){
        Intent intent =
                new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        ((Activity) context).startActivity(intent);

    }

    /**
     * Wraps the single id in a list, so the item count later shown in the share text is 1.
     */
    public void creatShareDialog(String fileIds, int contextType) {
        List<String> fileIdList = new ArrayList<String>();
        fileIdList.add(fileIds);
        creatShareDialog(fileIdList, contextType);
    }

    /**
     * 创建分享链接弹出框
     *
     * @param fileIds
     * @param contextType
     */
    public void creatShareDialog(List<String> fileIds, final int contextType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Copies the ids into a final list that the click listeners capture, so later changes to
        // the caller's list do not alter the request.
        final List<String> fileIdList = new ArrayList<String>();
        fileIdList.addAll(fileIds);
        final Dialog dialog = new Dialog(context, R.style.base_dialog_style);
        CustomView = inflater.inflate(R.layout.share_list_dialog, null);
        dialog.setContentView(CustomView);

        // Touching outside closes the dialog without sending any request.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Each option writes its own selectShareID (1 SMS, 2 mail, 3 WeChat, 4 Weibo) before
        // sendShareLinkReq reads it, then closes the picker.
        CustomView.findViewById(R.id.sms_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectShareID = 1;
                if (shareDialog != null) {
                    shareDialog.show();
                }
                sendShareLinkReq(fileIdList, contextType);
                dialog.dismiss();
            }
        });

        // Swaps the icon between its pressed and default drawables; returning false leaves the
        // event unconsumed so the click listener still fires.
        CustomView.findViewById(R.id.sms_share).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    CustomView.findViewById(R.id.sms_img).setBackgroundResource(R.drawable.sms_icon_p);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    CustomView.findViewById(R.id.sms_img).setBackgroundResource(R.drawable.sms_icon_d);
                }
                return false;
            }
        });

        CustomView.findViewById(R.id.email_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectShareID = 2;
                if(shareDialog != null){
                    shareDialog.show();
                }
                sendShareLinkReq(fileIdList, contextType);
                dialog.dismiss();
            }
        });

        CustomView.findViewById(R.id.email_share).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    CustomView.findViewById(R.id.email_img).setBackgroundResource(R.drawable.email_icon_p);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    CustomView.findViewById(R.id.email_img).setBackgroundResource(R.drawable.email_icon_d);
                }
                return false;
            }
        });

        // WeChat and Weibo have no touch listener, so their icons do not change while pressed.
        CustomView.findViewById(R.id.whcat_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectShareID = 3;
                if (shareDialog != null) {
                    shareDialog.show();
                }
                sendShareLinkReq(fileIdList, contextType);
                dialog.dismiss();
            }
        });

        CustomView.findViewById(R.id.weibo_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectShareID = 4;
                if(shareDialog != null){
                    shareDialog.show();
                }
                sendShareLinkReq(fileIdList, contextType);
                dialog.dismiss();
            }
        });
    }

    /**
     * 发送分享链接信息给handler处理
     * @param messageID
     * @param returnData
     */
    private void sendHandlerMsg(int messageID, Object returnData) {
        // The message is handled later on mhandler's looper thread, which lets link callbacks from
        // any thread reach the UI code.
        Message msg = mhandler.obtainMessage();
        msg.what = messageID;
        msg.obj = returnData;
        mhandler.sendMessage(msg);
    }

    /**
     * 请求生成分享链接
     * @param fileIds
     * @param contextType
     */
    private void sendShareLinkReq(final List<String> fileIds, final int contextType) {
        // Every request carries the same fixed disk type, source, flags and power string; only the
        // file id list differs.
        ShareLinkReq shareLinkReq = new ShareLinkReq();
        // size is the number of requested ids, not the number of links returned; it is the count
        // shown in the share text.
        final int size = fileIds.size();
        final int shareID = selectShareID;
        ArrayList<ShareLinkReq.FilesID> files = new ArrayList<ShareLinkReq.FilesID>();
        shareLinkReq.setDiskType("1");
        shareLinkReq.setComeFrom(21);
        shareLinkReq.setChainFlag(0);
        shareLinkReq.setExtCodeFlag(1);
        shareLinkReq.setChainPower("1110");

        // One FilesID per id, kept in the caller's order.
        for (int i = 0; i < fileIds.size(); i++) {
            ShareLinkReq.FilesID filesID = new ShareLinkReq.FilesID();
            filesID.setAppFileId(fileIds.get(i));
            files.add(filesID);
        }
        shareLinkReq.setFileIdList(files);

        // The result comes back only through the listener; the progress dialog stays up until
        // mhandler receives a message.
        shareLinkManager.getRootShareLinkInfo(context, shareLinkReq, new IGetShareLinkListener() {
            @Override
            public void onSuccessCallback(List<ShareLinkRsp.MainChain> mainChains) {
                EvtLog.w(TAG, mainChains.toString());
                // shareID was taken when the request was sent, so a later tap does not redirect
                // this result. Payload order is {chains, size, contextType}.
                if(shareID ==1){
                    sendHandlerMsg(Constant.MSG_SMS_SHARE_SUC, new Object[]{mainChains, size, contextType});
                }
                if(shareID ==2){
                    sendHandlerMsg(Constant.MSG_MAIL_SHARE_SUC, new Object[]{mainChains, size, contextType});
                }
                if(shareID ==3){
                    sendHandlerMsg(Constant.MSG_WECHAT_SHAE_SUC, new Object[]{mainChains, size, contextType});
                }
                if(shareID ==4){
                    sendHandlerMsg(Constant.MSG_WEIBO_SHAE_SUC, new Object[]{mainChains, size, contextType});
                }
            }

            // The Var response is ignored here; only the chain list path produces a share.
            @Override
            public void onSuccessCallbackRsp(ShareLinkRsp.Var var) {

            }

            // Every failure, whatever the target, becomes MSG_ALL_SHARE_FAIL with no payload; the
            // error code and text are dropped.
            @Override
            public void onFailCallback(int errorCode, String returnMsg) {
                sendHandlerMsg(Constant.MSG_ALL_SHARE_FAIL, null);
            }
        });
    }

    /**
     * The four success cases share one pattern: dismiss the progress dialog, unpack {chains, size,
     * contextType}, then append one entry per chain giving file name, download URL, expiry date
     * and access code.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String fileMessage;
            // Created on every message, so text from an earlier share never leaks into the next.
            StringBuffer urlBuffer = new StringBuffer();
            WXTextObject textObj;
            WXMediaMessage msgWx;
            SendMessageToWX.Req reqWx;
            switch (msg.what) {
                case Constant.MSG_MAIL_SHARE_SUC:
                    shareDialog.dismiss();
                    Object[] params2 = (Object[]) msg.obj;
                    List<ShareLinkRsp.MainChain> mainChains1 = (List<ShareLinkRsp.MainChain>) params2[0];
                    int size1 = (Integer) params2[1];
                    int contextType1 = (Integer)params2[2];
                    for (int i = 0; i < mainChains1.size(); i++) {
                        urlBuffer.append(mainChains1.get(i).getFileName()
                                + ", "
                                + "文件下载地址："
                                + mainChains1.get(i).getChainUrl()
                                + "\n"
                                + ","
                                + "有效期至："
                                + mainChains1.get(i).getExpiredDate()
                                + " ；"
                                + "访问密码："
                                + mainChains1.get(i).getExtractionCode()
                                + "；");
                    }
                    // With two requested ids the text reads "hi，我正在使用企业云盘，给你分享了文件（共2项）：" followed
                    // by both entries. The FILENAME extra takes the first chain's name, so this
                    // branch expects at least one chain.
                    fileMessage = "hi，我正在使用企业云盘，给你分享了文件（共" + size1 + "项）：" + urlBuffer;
                    ((Activity) context).startActivity(new Intent(context, MailShareActivity.class)
                            .putExtra("FILENAME", mainChains1.get(0).getFileName()).putExtra("MAILMSG", fileMessage));
                    break;
                case Constant.MSG_SMS_SHARE_SUC:
                    shareDialog.dismiss();
                    Object[] params = (Object[]) msg.obj;
                    List<ShareLinkRsp.MainChain> mainChains = (List<ShareLinkRsp.MainChain>) params[0];
                    int size = (Integer) params[1];
                    for (int i = 0; i < mainChains.size(); i++) {
                        urlBuffer.append(mainChains.get(i).getFileName()
                                + ", "
                                + "文件下载地址："
                                + mainChains.get(i).getChainUrl()
                                + "\n"
                                + ","
                                + "有效期至："
                                + mainChains.get(i).getExpiredDate()
                                + " ；"
                                + "访问密码："
                                + mainChains.get(i).getExtractionCode()
                                + "；");
                    }
                    fileMessage = "hi，我正在使用企业云盘，给你分享了文件（共" + size + "项）：" + urlBuffer;
                    // smsto with no number opens the SMS composer without a recipient; the text
                    // goes in the sms_body extra.
                    Uri smsToUri = Uri.parse("smsto:");
                    Intent intentsms = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intentsms.putExtra("sms_body", fileMessage);
                    // Unlike the mail and Weibo branches, this one calls startActivity on the
                    // plain context, so it needs no Activity cast.
                    context.startActivity(intentsms);
                    break;
                case Constant.MSG_WECHAT_SHAE_SUC:
                    shareDialog.dismiss();
                    Object[] paramsWx = (Object[]) msg.obj;
                    List<ShareLinkRsp.MainChain> mainChainsWx = (List<ShareLinkRsp.MainChain>) paramsWx[0];
                    int sizeWx = (Integer) paramsWx[1];
                    for (int i = 0; i < mainChainsWx.size(); i++) {
                        urlBuffer.append(mainChainsWx.get(i).getFileName()
                                + ", "
                                + "文件下载地址："
                                + mainChainsWx.get(i).getChainUrl()
                                + "\n"
                                + ","
                                + "有效期至："
                                + mainChainsWx.get(i).getExpiredDate()
                                + " ；"
                                + "访问密码："
                                + mainChainsWx.get(i).getExtractionCode()
                                + "；");
                    }
                    fileMessage = "hi，我正在使用企业云盘，给你分享了文件（共" + sizeWx + "项）：" + urlBuffer;
                    // The same text serves as both the WeChat text object and the message
                    // description.
                    msgWx = new WXMediaMessage();
                    textObj = new WXTextObject();
                    textObj.text = fileMessage;
                    msgWx.mediaObject = textObj;
                    msgWx.description = fileMessage;
                    reqWx = new SendMessageToWX.Req();
                    // buildTransaction gives a timestamped id for this request.
                    reqWx.transaction = buildTransaction("text");
                    reqWx.message = msgWx;
                    // Session scene sends to a single chat rather than to moments.
                    reqWx.scene = SendMessageToWX.Req.WXSceneSession;
                    // When sendReq returns false, the no_wechat warning is shown and nothing else
                    // happens.
                    if (!api.sendReq(reqWx))
                        MessageBarUtil.showAppMsg(context.getString(R.string.no_wechat), TipType.warn.getValue(), context);

                    break;
                case Constant.MSG_WEIBO_SHAE_SUC:
                    shareDialog.dismiss();
                    Object[] paramsWb = (Object[]) msg.obj;
                    List<ShareLinkRsp.MainChain> mainChainsWb = (List<ShareLinkRsp.MainChain>) paramsWb[0];
                    int sizeWb = (Integer) paramsWb[1];
                    for (int i = 0; i < mainChainsWb.size(); i++) {
                        urlBuffer.append(mainChainsWb.get(i).getFileName()
                                + ", "
                                + "文件下载地址："
                                + mainChainsWb.get(i).getChainUrl()
                                + "\n"
                                + ","
                                + "有效期至："
                                + mainChainsWb.get(i).getExpiredDate()
                                + " ；"
                                + "访问密码："
                                + mainChainsWb.get(i).getExtractionCode()
                                + "；");
                    }
                    fileMessage = "hi，我正在使用企业云盘，给你分享了文件（共" + sizeWb + "项）：" + urlBuffer;
                    Intent mIntent1 = new Intent(context, SinaShareActivity.class);
                    mIntent1.putExtra("share_link", fileMessage);

                    // contextType decides which component starts SinaShareActivity for
                    // REQUESTCODE_SHARE, so the result returns to the Activity or to the fragment.
                    // Any other value starts nothing.
                    if ((Integer)paramsWb[2] == ContextType.activity.getValue()) {
                        ((Activity)context).startActivityForResult(mIntent1, Constant.REQUESTCODE_SHARE);
                    }
                    else if ((Integer)paramsWb[2] == ContextType.fragment.getValue()) {
                        fragment.startActivityForResult(mIntent1, Constant.REQUESTCODE_SHARE);
                    }
                    break;

                case Constant.MSG_ALL_SHARE_FAIL:
                    shareDialog.dismiss();
                    // The fail payload is null, so only a generic error tip is shown.
                    MessageBarUtil.showAppMsg("生成链接失败", TipType.error.getValue(), context);
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Appends the current millisecond count to type: with type "text" and 123456 ms it returns
     * "text123456". A null type yields just "123456".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Holds a string resource id; any error code other than the three listed maps to
        // errcode_unknown.
        int result = 0;

        switch (resp.errCode) {
            // 分享成功
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            // 分享取消
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            // 分享拒绝
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }

        // Resolved through ToastUtil, so a reply on a background thread shows a toast only when
        // context is an Activity.
        ToastUtil.showToast(context, result);
    }

    @Override
    public void onReq(BaseReq arg0) {
    }

}
