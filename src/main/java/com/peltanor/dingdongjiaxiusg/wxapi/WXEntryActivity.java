/*
 * Receives WeChat SDK callbacks, turns a successful authorization into an access token and passes
 * it to the rest of the app by broadcast. onCreate registers the SDK and dispatches the launching
 * intent once. onResp then either exchanges the returned code through sendReqToWxGetToken or
 * closes after a share. The token request parses the reply into wxTokenInfo and picks the
 * broadcast action from the auth state. Each branch of onResp and of the token callback ends with
 * finish(), except the branch that starts the token request.
 */
package com.peltanor.dingdongjiaxiusg.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nz.baseutils.OkHttpUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.peltanor.dingdongjiaxiusg.R;
import com.peltanor.dingdongjiaxiusg.mode.WxTokenInfo;
import com.peltanor.dingdongjiaxiusg.mode.WxUserInfo;
import com.peltanor.dingdongjiaxiusg.utils.Contanst;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * SDK handle assigned in regToWx; onResume and onDestroy dereference it, so regToWx has to run
     * from onCreate first.
     */
    private IWXAPI iwxapi;
    /**
     * Last parsed token reply, written in the HTTP callback and read straight away to fill the
     * broadcast extras.
     */
    private WxTokenInfo wxTokenInfo;
    private WxUserInfo wxUserInfo;
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_pay_status);
        regToWx();
    }

    private void regToWx() {
        // The app is registered before handleIntent so the launching intent can be dispatched to
        // this activity's onReq or onResp.
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        iwxapi.handleIntent(getIntent(), this);
        // Clearing the intent makes the null check in onResume skip it, so the same response is
        // not dispatched a second time when the activity first resumes.
        setIntent(null);
    }

    /**
     * 分享文字到微信
     *
     * @param text 文字
     */
    private void initWxSendData(String text) {
        //初始化一个 WXTextObject 对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        //用 WXTextObject 对象初始化一个 WXMediaMessage 对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.description = text;

        //构造一个 req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());//transaction 字段用于唯一标识一个请求
        req.message = msg;
        // A share sent this way comes back to onResp with a type other than COMMAND_SENDAUTH and
        // takes the share branch.
        iwxapi.sendReq(req);
    }


    /**
     * Requests that start in WeChat are only logged.
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Log.e("LoginWx.onReq", "openId:" + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e("onResp", "wx=" + baseResp.errCode);
        // Any errCode other than ERR_OK, a user cancel for example, closes the activity without
        // sending a broadcast.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                //授权回调
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                Log.e("LoginWx", "openId:" + resp.openId + "__errCode=" + resp.errCode + "__code=" + resp.code + "__state=" + resp.state);
                // The state echoed back from the auth request later decides, in the token
                // callback, which broadcast action is sent.
                sendReqToWxGetToken(resp.code, resp.state);
            } else {  //分享回调
                // Any other successful response type is treated as a finished share.
                WXEntryActivity.this.finish();
                Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
        }
    }

    /**
     * Exchanges the authorization code for an access token with an empty POST body, then
     * broadcasts openid and token under an action chosen by state.
     */
    private void sendReqToWxGetToken(String code, final String state) {
        String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=" + code
                + "&grant_type=authorization_code";
        OkHttpUtils.getInstance().postAsyncFoString(url, "", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                OkHttpUtils.getInstance().onMsgShow(WXEntryActivity.this, e.getMessage());
                finish();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The response body can be read only once, so its text is kept in parms for both
                // branches.
                String parms = response.body().string();
                // A reply counts as an error if its text contains errcode anywhere; the message
                // shown is then its errmsg field.
                if (!parms.contains("errcode")) {
                    wxTokenInfo = JSON.parseObject(parms, WxTokenInfo.class);
                    // State 1234 is what WXLoadActivity.sendAutoWx sends, so it routes to
                    // WX_LOAD_ACTION; any other state sends BIND_WX_ACTION with the same extras.
                    if (state.equals("1234")) {
                        Intent intent = new Intent(Contanst.WX_LOAD_ACTION);
                        // setPackage limits delivery to receivers inside this app.
                        intent.setPackage(getPackageName());
                        intent.putExtra("openid", wxTokenInfo.getOpenid());
                        intent.putExtra("wx_token", wxTokenInfo.getAccess_token());
                        sendBroadcast(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(Contanst.BIND_WX_ACTION);
                        intent.setPackage(getPackageName());
                        intent.putExtra("openid", wxTokenInfo.getOpenid());
                        intent.putExtra("wx_token", wxTokenInfo.getAccess_token());
                        sendBroadcast(intent);
                        finish();
                    }
                } else {
                    OkHttpUtils.getInstance().onMsgShow(WXEntryActivity.this, JSON.parseObject(parms).getString("errmsg"));
                    finish();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("getininent", "" + getIntent());
        if (getIntent() != null) {
            Log.e("handle", "" + iwxapi.handleIntent(getIntent(), this));
        }

    }

    /**
     * Builds a form map with the keys accessToken and openid.
     */
    public HashMap<String, String> getWxLoadParms(String openid, String access_token) {
        HashMap<String, String> parms = new HashMap<>();
        parms.put("accessToken", access_token);
        parms.put("openid", openid);
        return parms;
    }

    @Override
    protected void onDestroy() {
        // The SDK handle is released before super.onDestroy; it is non-null here because regToWx
        // ran in onCreate.
        iwxapi.unregisterApp();
        iwxapi.detach();
        super.onDestroy();
    }
}
