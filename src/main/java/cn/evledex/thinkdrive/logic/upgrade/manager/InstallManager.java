/*
 * Checks for a newer app build with a blocking HTTP POST in the productId overload of
 * upgradeCheck. It serializes an UpgradeCheckReq holding the product id and channel to JSON, sends
 * it to a fixed check URL, reads the whole reply as text and decodes it as UpgradeCheckRsp. The
 * decoded latest version code is compared with the installed one, and the listener is told whether
 * a new version exists or that the check failed. The connection is opened, written and read on the
 * calling thread, which waits until the reply arrives.
 */
package cn.evledex.thinkdrive.logic.upgrade.manager;

import android.content.Context;

import cn.evledex.thinkdrive.logic.model.request.UpgradeCheckReq;
import cn.evledex.thinkdrive.logic.model.response.UpgradeCheckRsp;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeManager;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 安装类，用于检测升级闪屏页单独使用时的接口
 */
public class InstallManager implements IUpgradeManager {
    private static final String TAG = "InstallManager";

    @Override
    public void upgradeCheck(Context context, int productId, IUpgradeCheckListener listener) {
        String result = "";
        // URL请求地址
        String path = "http://demo.example/AppClientUpgrade/upgradeCheck.do";
        // 建立连接并请求对象
        URL postUrl = null;
        try {
            postUrl = new URL(path);
        } catch (MalformedURLException e) {
            e.getMessage();
        }
        // A malformed path leaves postUrl null, so the request is skipped and the listener is not
        // called.
        if (postUrl != null) {
            HttpURLConnection httpConn = null;
            try {
                // 创建连接对象，设置连接参数
                httpConn = (HttpURLConnection) postUrl.openConnection();
                postUrl.openConnection();
                // 设置连接属性
                httpConn.setDoInput(true);
                httpConn.setDoOutput(true);
                httpConn.setRequestMethod("POST");
                httpConn.setUseCaches(false);
                httpConn.setInstanceFollowRedirects(true);

                // 设置请求内容类型
                httpConn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                httpConn.connect();

                // 创建输出流将请求数据写入对象
                DataOutputStream out = new DataOutputStream(httpConn.getOutputStream());

                UpgradeCheckReq req = new UpgradeCheckReq();
                req.setProductId(String.valueOf(productId));
                req.setChannelName(MetaDataUtil.getUmengChannel(context));
                Gson gson = new Gson();
                // The body is the JSON form of the request, encoded as UTF-8 to match the declared
                // content type.
                out.write(gson.toJson(req).getBytes("UTF-8"));

                // 缓冲一下
                out.flush();
                out.close();

                // 建立输入流，并从请求中获取结果数据
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                String line = "";
                // Each line is appended with a newline, so only an empty reply leaves result
                // empty, which is reported below as a failure.
                while (null != (line = reader.readLine())) {
                    result += line + "\n";
                }
                reader.close();
                httpConn.disconnect();

                // 解析返回结果
                if (!result.equals("")) {
                    try {
                        UpgradeCheckRsp rsp = gson.fromJson(result, UpgradeCheckRsp.class);
                        // 与UpgradeManager相同：无版本信息或不高于当前版本时视为没有新版本
                        UpgradeCheckRsp.Var var = rsp == null ? null : rsp.getVar();
                        // A new version is reported only when the response has a Var with a URL
                        // and a latest version code strictly above the installed one; e.g.
                        // installed 80 with latest 80 gives no new version, while latest 81 gives
                        // one.
                        if (var == null || var.getUrl() == null || var.getLatestVersionNo() <= PackageUtil.getVersionCode(context)) {
                            listener.onUnFindNewVersion();
                        } else {
                            // The version name is passed as null; only the URL, description and
                            // upgrade level come from the response.
                            listener.onFindNewVersion(null, var.getUrl(), var.getDesc(), var.getUpgradeLevel());
                        }
                    } catch (JsonSyntaxException e) {
                        EvtLog.e(TAG, e.getMessage());
                        listener.onCheckFail("升级检测失败!");
                    }

                } else {
                    listener.onCheckFail("升级检测失败!");
                }
            } catch (IOException e) {
                // Any I/O failure while connecting, writing or reading is reported with the same
                // generic failure text.
                EvtLog.e(TAG, e.getMessage());
                listener.onCheckFail("升级检测失败!");
            } finally {
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
        }

    }

    @Override
    public void upgradeCheck(Context context, IUpgradeCheckListener listener) {

    }

    @Override
    public void initUpgradeData(Context context, String phoneNum) {

    }

    @Override
    public void upgradeVersion(Context context, String phoneNum) {

    }

    @Override
    public int checkUpgrade(Context context, String version) {
        return 0;
    }

}
