/*
 * Receives push broadcasts and branches on the intent action. It logs registration ids,
 * notification arrivals, rich-push callbacks and connection changes, and forwards custom messages
 * as an in-app broadcast. A tapped notification opens a screen. Each action's extras are first
 * rendered into one log line by printBundle. The tapped-notification path reads the shared login
 * state in GlobleInfo; when a user is known, it fetches the message list asynchronously and opens
 * the list page from the callback, also updating GlobleInfo's read and cache flags.
 */
package cn.evledex.thinkdrive.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.messagecenter.MessageCenterFactory;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageCenterManager;
import cn.evledex.thinkdrive.logic.messagecenter.interfaces.IMessageListListener;
import cn.evledex.thinkdrive.logic.model.MessageInfo;
import cn.evledex.thinkdrive.logic.model.response.MessageCenterRsp;
import cn.evledex.thinkdrive.ui.activities.MessageListActivity;
import cn.evledex.thinkdrive.ui.activities.SplashActivity;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* @ClassName: JpushReceiver
* @Description:推送相应广播接收者类
* 
*/
public class JpushReceiver extends BroadcastReceiver {       
    private static final String TAG = "JPush";       
            
    @Override       
    public void onReceive(final Context context, Intent intent) {       
        Bundle bundle = intent.getExtras();       
        // printBundle runs for every incoming action, before the action is checked.
        Log.d(TAG, "[JpushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));          
        
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {       
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");       
            Log.d(TAG, "[JpushReceiver] 接收Registration Id : " + regId);   
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {       
            Log.d(TAG, "[JpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));       
            processCustomMessage(context, bundle);       
            
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {       
            Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知");       
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");       
            Log.d(TAG, "[JpushReceiver] 接收到推送下来的通知的ID: " + notifactionId);       
                    
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {       
            Log.d(TAG, "[JpushReceiver] 用户点击打开了通知");                 
            IMessageCenterManager messageCenterManager = MessageCenterFactory.getMessageCenterManager();
            // A user counts as logged in only when both userInfo and its usn are set; otherwise
            // the splash screen opens instead.
            if (GlobleInfo.userInfo != null && GlobleInfo.userInfo.getUsn() != null) {
                // 已登录：拉取消息列表后打开消息列表页
                messageCenterManager.getMessageList(GlobleInfo.userInfo.getUsn(), new IMessageListListener() {
                    @Override
                    public void onSuccessCallback(List<MessageInfo> list) {
                        // One unread item (isReaded 0) is enough to clear the flag; an empty list
                        // leaves it true.
                        boolean allReaded = true;
                        for (MessageInfo info : list) {
                            if (info.getIsReaded() == 0) {
                                allReaded = false;
                            }
                        }
                        GlobleInfo.isAllMsgReaded = allReaded;
                        GlobleInfo.isClosedGlobleCache = false;
                        // The context is the receiver's, not an Activity, so
                        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from it. CLEAR_TOP
                        // closes activities above an existing instance of the list page in its
                        // task.
                        Intent listIntent = new Intent(context, MessageListActivity.class);
                        // The list travels as a Serializable extra, so the List the manager
                        // returns must itself be serializable.
                        listIntent.putExtra("messageInfo", (Serializable) list);
                        listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(listIntent);
                    }

                    // On failure, and on the item-response callback, nothing is opened.
                    @Override
                    public void onFailCallback(int code, String msg) {
                    }

                    @Override
                    public void onSuccessCallbackRsp(List<MessageCenterRsp.MessageItem> list) {
                    }
                });
            } else {
                // 未登录：打开启动页
                Intent splashIntent = new Intent(context, SplashActivity.class);
                splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(splashIntent);
            }
        } else if("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())){
        	Log.d(TAG, "[JpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));       
         }else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
        	 	// Defaults to false when the extra is missing.
        	 	boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",false);      
                Log.w(TAG, "[JpushReceiver]" + intent.getAction() +" connected state change to "+connected);   
         } else {       
            Log.d(TAG, "[JpushReceiver] Unhandled intent - " + intent.getAction());       
        }       
    }       
    
    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {       
        StringBuilder sb = new StringBuilder();       
        // Each key becomes a line "key:..., value:...". The two keys known to hold an int and a
        // boolean are read with matching getters, the extra JSON string is expanded field by
        // field, and the rest are read as strings.
        for (String key : bundle.keySet()) {       
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {       
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));       
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
            	sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));       
            } else if(key.equals("cn.jpush.android.EXTRA")){       
               // An empty extra string is logged and skipped, adding no line to the output.
               if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {       
                  Log.i(TAG, "This message has no Extra data");       
                 continue;       
               }       
               
               try {       
                  JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));       
                  Iterator<String> it =  json.keys();       
                       
                  while (it.hasNext()) {       
                      String myKey = it.next().toString();       
                     // For example, the extra {"a":"1","b":"2"} adds two lines, value: [a - 1] and
                     // value: [b - 2]; malformed JSON adds none and is only logged.
                     sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");       
                 }       
              } catch (JSONException e) {       
                  Log.e(TAG, "Get message extra JSON error!");       
              }       
              
           } else {       
              sb.append("\nkey:" + key + ", value:" + bundle.getString(key));       
            }       
         }       
         return sb.toString();       
      }       
    
    // 将自定义消息以广播形式转发
    private void processCustomMessage(Context context, Bundle bundle) {       
        String message = bundle.getString("cn.jpush.android.MESSAGE");       
        String extras = bundle.getString("cn.jpush.android.EXTRA");       
        Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");       
        // setPackage limits delivery of the forwarded broadcast to receivers inside this app.
        msgIntent.setPackage(context.getPackageName());
        msgIntent.putExtra("message", message);       
        // Extras are attached only when they parse as a non-empty JSON object: "{}" has length 0
        // and "abc" throws, so in both cases only the message goes out.
        if (!JpushUtil.isEmpty(extras)) {       
          try {       
             JSONObject extraJson = new JSONObject(extras);       
             if (null != extraJson && extraJson.length() > 0) {       
                 msgIntent.putExtra("extras", extras);       
              }       
          } catch (JSONException e) {       
          }      
      }       
      // Sent whether or not extras were attached, so listeners always receive the message text.
      context.sendBroadcast(msgIntent);       
 }   
	


}
