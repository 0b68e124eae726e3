/*
 * Wraps OkHttp for synchronous and asynchronous GET, POST, PUT, DELETE and multipart upload
 * requests, then reads an errorCode, errorMsg and result envelope out of the reply text. Every
 * request method first asks getOkHttpClientHasCookie for a new client. All those clients read and
 * write the cookieStore map of this object, so cookies from one response go out with later
 * requests to the same host. Synchronous methods return the one-key map built by getSyncResult,
 * while asynchronous ones enqueue the call with the caller's Callback. syncCookie later copies the
 * stored cookies into the WebView CookieManager.
 */
package com.nz.baseutils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {
    /**
     * Keyed by host name. Each entry holds the cookie list that the most recent response from that
     * host passed to the cookie jar.
     */
    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();
    /**
     * Public and not final, and it stays null until getInstance is first called.
     */
    public static OkHttpUtils instance;
    private OkHttpUtils(){

    }
    /**
     * Creates the object on the first call and returns that same object on later calls.
     */
    public static OkHttpUtils getInstance(){
        if(instance==null){
            instance=new OkHttpUtils();
        }
        return instance;
    }
    /**
     * The map always holds exactly one key. "success" maps to the body text of a 2xx response.
     * "fail" maps to either the IOException message or "code:message", e.g. "404:Not Found". The
     * body is only read on success, and closed unread otherwise.
     */
    private  HashMap<String,String> getSyncResult(Response response){
        HashMap<String,String> resultmap=new HashMap<>();
        if (response.isSuccessful()){
            String json = null;
            try {
                json = response.body().string();
                resultmap.put("success",json);

            } catch (IOException e) {
                resultmap.put("fail",e.getMessage());
                e.printStackTrace();
            }


        }else {

            resultmap.put("fail",response.code()+":"+response.message());
            response.close();
        }

        return resultmap;
    }
    /**
     * A network failure is thrown as IOException, while a non-2xx status comes back in the map
     * under "fail" instead of being thrown.
     */
    public HashMap<String, String> getSync(String url) throws IOException {
        OkHttpClient client=getOkHttpClientHasCookie();
        Request request = new Request.Builder()
                .url(url)
                .build();
        // 同步请求  不可以在main线程中调用
        Response response = client.newCall(request).execute();

        return getSyncResult(response);
    }

    /**
     * The json text is sent as it is, with no validation, under the application/json type.
     */
    public HashMap<String, String> postSyncForJson(String url, String json) throws IOException {
        OkHttpClient client=getOkHttpClientHasCookie();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // 同步请求  不可以在main线程中调用
        Response response = client.newCall(request).execute();

        return getSyncResult(response);
    }

    /**
     * Same flow as postSyncForJson, but the body is labelled text/plain.
     */
    public HashMap<String, String> postSyncForString(String url, String json) throws IOException {
        OkHttpClient client=getOkHttpClientHasCookie();
        RequestBody body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // 同步请求  不可以在main线程中调用
        Response response = client.newCall(request).execute();

        return getSyncResult(response);
    }

    /**
     * The string is sent raw under the form-urlencoded type, so the caller must pass text that is
     * already encoded, such as a=1&b=2.
     */
    public HashMap<String, String> postSyncForParms(String url, String json) throws IOException {
        OkHttpClient client=getOkHttpClientHasCookie();
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // 同步请求  不可以在main线程中调用
        Response response = client.newCall(request).execute();

        return getSyncResult(response);
    }

    /**
     * Each map entry becomes one encoded form field. Unlike the asynchronous form methods, this
     * one does not skip null values, and parms itself must be non-null.
     */
    public HashMap<String, String> postSyncForFormParams(String url, HashMap<String,String> parms) throws IOException {
        OkHttpClient client=getOkHttpClientHasCookie();
        FormBody.Builder builder = new FormBody.Builder();

        for (String key : parms.keySet()){
            builder.add(key,parms.get(key));
        }
        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // 同步请求  不可以在main线程中调用
        Response response = client.newCall(request).execute();

        return getSyncResult(response);
    }


    /**
     * Enqueues a GET with extra headers, leaving out entries whose value is null; headMap itself
     * must be non-null. OkHttp runs the callback on its own worker thread, not the UI thread.
     */
    public void getAsync(String url, Callback callback,HashMap<String,String> headMap) {
        OkHttpClient client=getOkHttpClientHasCookie();
        Request.Builder builder = new Request.Builder()
                .url(url);
        for (String key : headMap.keySet()){
            if(headMap.get(key)==null)
                continue;
            Log.e("getAsync.129","headkey="+key);
            builder.addHeader(key,headMap.get(key));
        }
        Request request = builder
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }
    /**
     * The query string is built by hand. The first non-null entry gets "?" and later ones "&", so
     * {a=1, b=2} appends "?a=1&b=2" (order follows HashMap iteration). Values are URL-encoded.
     */
    public void getAsync(String url,HashMap<String,String> parms, Callback callback,HashMap<String,String> headMap) {
        OkHttpClient client=getOkHttpClientHasCookie();
        Log.e("getAsync","parms="+parms.toString());
         // i counts only the non-null entries, so a null first entry does not use up the "?".
         int i=0;
        for(String key:parms.keySet()){
            if(parms.get(key)==null){
                continue;
            }
            if(i==0){
                url=url+"?";
            }else {
                url=url+"&";
            }
            // Only the value is encoded; the key is appended as it is.
            url=url+key+"="+Uri.encode(parms.get(key));
            i++;
        }
        Log.e("getAsync","url="+url);
        Request.Builder builder = new Request.Builder()
                .url(url);
        for (String key : headMap.keySet()){
            if(headMap.get(key)==null)
                continue;
            Log.e("getAsync161","headkey="+key);
            builder.addHeader(key,headMap.get(key));
        }
        Request request = builder
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * A plain GET with no headers and no query parameters added.
     */
    public void getAsync(String url,  Callback callback) {
        OkHttpClient client=getOkHttpClientHasCookie();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }




    public void postAsyncFoString(String url, String json, Callback callback) {
        OkHttpClient client=getOkHttpClientHasCookie();
        RequestBody body = RequestBody.create(MediaType.parse("text/plain;charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public void postAsyncForJson(String url, String json, Callback callback) {
        OkHttpClient client=getOkHttpClientHasCookie();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Like postSyncForParms, json must already be form-encoded text, because it goes into the body
     * unchanged.
     */
    public void postAsyncForParms(String url, String json, Callback callback) {
        MediaType mediaTypeParms = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        OkHttpClient client=getOkHttpClientHasCookie();
        RequestBody body = RequestBody.create(mediaTypeParms
                , json);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Null values are dropped, so {a=1, b=null} posts only a=1.
     */
    public void postAsyncForFormParms(String url, HashMap<String,String> parms, Callback callback) {
        Log.e("postAsyncForFormParms","parms="+parms.toString());
        OkHttpClient client=getOkHttpClientHasCookie();
        FormBody.Builder builder = new FormBody.Builder();
        if(parms!=null){
            for (String key : parms.keySet()){
                if(parms.get(key)==null)
                    continue;
                builder.add(key,parms.get(key));
            }
        }


        RequestBody body = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Builds the same form body as the three-argument overload and then adds headers. Here parms
     * and headMap must both be non-null.
     */
    public void postAsyncForFormParms(String url, HashMap<String,String> parms, Callback callback,HashMap<String,String> headMap) {
        Log.e("postAsyncForFormParms","parms="+parms.toString());
        OkHttpClient client=getOkHttpClientHasCookie();
        FormBody.Builder builder = new FormBody.Builder();

        for (String key : parms.keySet()){
            if(parms.get(key)==null)
                continue;
            builder.add(key,parms.get(key));
        }
        RequestBody body = builder.build();
        Request.Builder builderRe = new Request.Builder()
                .url(url)
                .post(body);
        for (String key : headMap.keySet()){
            if(headMap.get(key)==null)
                continue;
            Log.e("250post","headkey="+key);
            builderRe.addHeader(key,headMap.get(key));
        }
        Request request = builderRe
                .build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * A PUT whose encoded form body and headers are built the same way as in the POST form
     * overload.
     */
    public void putAsyncForFormParms(String url, HashMap<String,String> parms, Callback callback,HashMap<String,String> headMap) {
        OkHttpClient client=getOkHttpClientHasCookie();
        FormBody.Builder builder = new FormBody.Builder();

        for (String key : parms.keySet()){
            if(parms.get(key)==null)
                continue;
            builder.add(key,parms.get(key));
        }
        RequestBody body = builder.build();
        Request.Builder builderPut = new Request.Builder()
                .url(url)
                .put(body);
        for (String key : headMap.keySet()){
            if(headMap.get(key)==null)
                continue;
            builderPut.addHeader(key,headMap.get(key));
        }
        Request request =builderPut.build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * OkHttp's delete(RequestBody) puts the form fields into the request body, not into the query
     * string.
     */
    public void deleteAsyncForFormParms(String url, HashMap<String,String> parms, Callback callback,HashMap<String,String> headMap) {
        OkHttpClient client=getOkHttpClientHasCookie();
        FormBody.Builder builder = new FormBody.Builder();

        for (String key : parms.keySet()){
            if(parms.get(key)==null)
                continue;
            builder.add(key,parms.get(key));
        }
        RequestBody body = builder.build();
        Request.Builder builderPut = new Request.Builder()
                .url(url)
                .delete(body);
        for (String key : headMap.keySet()){
            if(headMap.get(key)==null)
                continue;
            builderPut.addHeader(key,headMap.get(key));
        }
        Request request =builderPut.build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Issues a plain GET and leaves reading the body to the callback.
     */
    private void downAsynFile(String url, Callback callback) {
        OkHttpClient client=getOkHttpClientHasCookie();
        Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Keys containing "file" or "images" hold file paths. Every such file is sent under the field
     * "images[]", whatever its key; other entries become text parts. Each file is sent as image/png
     * when its name contains "png" or "PNG", otherwise as image/jpeg.
     */
    public void upFile(String url, HashMap<String,String> parms, Callback callback,HashMap<String,String> headMap) {
        // parms.toString() runs before the null check below, so this overload needs a non-null
        // parms.
        Log.e("upFile","parms="+parms.toString());
        OkHttpClient client=getOkHttpClientHasCookie();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // Reassigned for each file, so every part gets the type chosen from its own name.
        MediaType mediaType = MediaType.parse("image/jpeg");
        if(parms!=null){
            for (String key : parms.keySet()){
                // Keys are matched by substring, so a key such as "profile_name" also counts as a
                // file key, because it contains "file".
                if(!key.contains("file")&&!key.contains("images")){
                    builder.addFormDataPart(key,parms.get(key));
                }else {
                    String fileName = SystemUtil.getPathFileName(parms.get(key));
                    // This is a substring test on the whole name, so "a.png.jpg" is also sent as
                    // image/png.
                    if(fileName.contains("png")||fileName.contains("PNG")){
                        mediaType = MediaType.parse("image/png");
                    }else {
                        mediaType = MediaType.parse("image/jpeg");
                    }
                    File file = new File(parms.get(key));
                    builder.addFormDataPart("images[]", fileName, RequestBody.create(mediaType, file) );
                }

            }
        }
        RequestBody body = builder.build();
        Request.Builder builderRe = new Request.Builder()
                .url(url)
                .post(body);
        for (String key : headMap.keySet()){
            if(headMap.get(key)==null)
                continue;
            builderRe.addHeader(key,headMap.get(key));
        }
        Request request =builderRe.build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Works like upFile, but file keys must map to File objects and every other key to a String;
     * any other value type makes the cast throw ClassCastException.
     */
    public void upParmsAndFile(String url, HashMap<String,Object> parms, Callback callback,HashMap<String,String> headMap) {
        OkHttpClient client=getOkHttpClientHasCookie();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        MediaType mediaType = MediaType.parse("image/jpeg");
        if(parms!=null){
            for (String key : parms.keySet()){
                if(!key.contains("file")&&!key.contains("images")){
                    builder.addFormDataPart(key,(String)parms.get(key));
                }else {
                    File file = (File) parms.get(key);
                    String fileName = SystemUtil.getPathFileName(file.getAbsolutePath());
                    if(fileName.contains("png")||fileName.contains("PNG")){
                        mediaType = MediaType.parse("image/png");
                    }else {
                        mediaType = MediaType.parse("image/jpeg");
                    }
                    builder.addFormDataPart("images[]", fileName, RequestBody.create(mediaType, file) );
                }

            }
        }
        RequestBody body = builder.build();
        Request.Builder builderRe = new Request.Builder()
                .url(url)
                .post(body);
        for (String key : headMap.keySet()){
            if(headMap.get(key)==null)
                continue;
            builderRe.addHeader(key,headMap.get(key));
        }
        Request request =builderRe.build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }
    /**
     * Sends one file under the caller's field name fileParms. Only the filename text chooses
     * between image/png and the default image/jpeg.
     */
    public void upFile(String url,String fileParms,String filename,File file, Callback callback,HashMap<String,String> headMap) {
        OkHttpClient client=getOkHttpClientHasCookie();
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        MediaType mediaType = MediaType.parse("image/jpeg");
        if(filename.contains("png")||filename.contains("PNG")){
            mediaType = MediaType.parse("image/png");
        }
        builder.addFormDataPart(fileParms, filename, RequestBody.create(mediaType, file) );
        RequestBody body = builder.build();
        Request.Builder builderRe = new Request.Builder()
                .url(url)
                .post(body);
        for (String key : headMap.keySet()){
            if(headMap.get(key)==null)
                continue;
            builderRe.addHeader(key,headMap.get(key));
        }
        Request request =builderRe.build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }

    public void initOkHttp(Context context){
        File sdcache = context.getExternalCacheDir();
        // 10 * 1024 * 1024 = 10,485,760 bytes, the size limit for the response cache.
        int cacheSize = 10 * 1024 * 1024;
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(sdcache.getAbsoluteFile(), cacheSize));
        OkHttpClient client=builder.build();
    }
    /**
     * Returns true only when the text is non-empty and its errorCode is 0 or 200. For example,
     * {"errorCode":500} and {"result":1} both give false.
     */
    public boolean checkResponsIsOk(String respon){
        if(TextUtils.isEmpty(respon)){
            return false;
        }
        JSONObject jsonObject = JSON.parseObject(respon);
        if(jsonObject.containsKey("errorCode")){
            if(jsonObject.getInteger("errorCode")==0||jsonObject.getInteger("errorCode")==200){
                return true;
            }

        }
        return false;
    }
    /**
     * Returns "" when errorMsg is missing, null or exactly "success", so a caller can treat an
     * empty string as meaning there is no error to show.
     */
    public String getErrorMsg(String respon){
        JSONObject jsonObject = JSON.parseObject(respon);
        String erroMsg="";
        if(jsonObject.containsKey("errorMsg")){
            erroMsg=jsonObject.getString("errorMsg");
            if(erroMsg==null||erroMsg.equals("success"))
            erroMsg="";
        }
        return erroMsg;
    }

    /**
     * The result field is read as text and parsed a second time into clazz. The method returns
     * null when the key is absent.
     */
    public <T> T getReuslt(String respon,Class<T> clazz){
        JSONObject jsonObject = JSON.parseObject(respon);
        T t = null;
        if(jsonObject.containsKey("result")){
            t=JSONObject.parseObject(jsonObject.getString("result"),clazz);
        }
        return t;
    }

    /**
     * Returns "" when result is absent. A nested object comes back as its JSON text.
     */
    public String getReuslt(String respon){
        JSONObject jsonObject = JSON.parseObject(respon);
        String t = "";
        if(jsonObject.containsKey("result")){
            t=jsonObject.getString("result");
        }
        return t;
    }
    private String unicodeToString(String str) {

        if(TextUtils.isEmpty(str)){
            return str;
        }
        if(!str.contains("\\u")){
            return str;
        }
        String mstr=str.replace("0x","\\");
        String[] temp = mstr.split("\\\\u");
        StringBuffer tempstr=new StringBuffer();
        for(int i=1;i<temp.length;i++){
            // The cast keeps the low 16 bits, so each piece yields exactly one UTF-16 char.
            char aa=(char) Integer.parseInt(temp[i], 16);
            tempstr.append(aa);
        }
        return tempstr.toString();

    }
    public String hhUnicode(String unicode) {
        String unicodeTemp = "";
        String chaTemp = "";
        String unstr = unicode;
        String[] unsIdx = unstr.split("\\\\u");
        // unsIdx[0] is the plain text before the first escape and is kept as it is.
        for (int idx = 1; idx < unsIdx.length; idx++) {
            String chaIdx = unsIdx[idx];
            if (chaIdx.length() == 4) {
                chaTemp = unicodeToString("\\u" + chaIdx.substring(0, 4));
                unsIdx[idx] = chaTemp;
            }
            if (chaIdx.length() > 4) {
                unicodeTemp = "\\u" + chaIdx.substring(0, 4);
                chaTemp = unicodeToString(unicodeTemp);
                chaIdx = chaTemp + chaIdx.substring(4, chaIdx.length());
                unsIdx[idx] = chaIdx;
            }
        }
        StringBuffer buffer=new StringBuffer();
        for(int i=0;i<unsIdx.length;i++){
            buffer.append(unsIdx[i]);
        }
        return buffer.toString();
    }

    /**
     * POSTs an empty form body with a Basic Authorization header, so base64user must already be
     * the Base64 text of user:password.
     */
    public void postAsyncForParmsAddHeadAuthoBase(String url, String base64user, Callback callback) {
        MediaType mediaTypeParms = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
        OkHttpClient client=getOkHttpClientHasCookie();
        RequestBody body = RequestBody.create(mediaTypeParms
                , "");
        Request request = new Request.Builder()
                .url(url).addHeader("Authorization","Basic "+base64user)
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(callback);
    }
    /**
     * Both overloads run ErrorMsgRunable with the activity and msg on the UI thread, so they can
     * be called from an OkHttp callback thread.
     */
    public void onMsgShow(Activity activity, String msg, Dialog dialog){
        activity.runOnUiThread(new ErrorMsgRunable(activity,msg));
    }
    public void onMsgShow(Activity activity, String msg){
        activity.runOnUiThread(new ErrorMsgRunable(activity,msg));
    }
    /**
     * Builds a new client with OkHttp defaults on every call, sharing this instance's cookie store;
     * no cache or timeouts are set here.
     */
    public OkHttpClient getOkHttpClientHasCookie(){
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Cookies set by a response are kept per host for later requests and for syncCookie.
        builder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                // A later response from the same host replaces the whole list instead of merging
                // into it.
                cookieStore.put(url.host(), cookies);
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                List<Cookie> cookies = cookieStore.get(url.host());
                // Returns an empty list rather than null when nothing has been stored for the
                // host.
                return cookies != null ? cookies : new ArrayList<Cookie>();
            }
        });
        // -Ddingdong.server=http://127.0.0.1:8600 sends every request there, keeping path and query.
        final String server = System.getProperty("dingdong.server");
        if (server != null) {
            // HttpUrl.get throws IllegalArgumentException for a malformed value, so a bad property
            // value makes client creation fail.
            final HttpUrl target = HttpUrl.get(server);
            // newBuilder carries the method, headers and body over from the original request.
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(chain.request().url().newBuilder()
                    .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build()));
        }
        return builder.build();
    }
    /**
     * Returns 0 when errorCode is absent, which is the same value as an explicit code of 0.
     */
    public int getErrorCode(String respon){
        JSONObject jsonObject = JSON.parseObject(respon);
        int errorCode=0;
        if(jsonObject.containsKey("errorCode")){
            errorCode=jsonObject.getInteger("errorCode");

        }
        return errorCode;
    }

    /**
     * Copies every stored cookie into the WebView CookieManager under its host key, as name=value
     * only, so path, expiry and secure flags are not carried over.
     */
    public void syncCookie(Context context,String url){
        // On releases before Lollipop, CookieSyncManager has to be created before CookieManager is
        // used.
        if  (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            CookieSyncManager.createInstance(context);
        for(String key:getCookieStore().keySet()){
            List<Cookie> cookies = getCookieStore().get(key);

            for (int i=0;i<cookies.size();i++){
                CookieManager.getInstance().setCookie(key,cookies.get(i).name()+"="+cookies.get(i).value());
                CookieManager.getInstance().getCookie(url);
                Log.e("syscookie",cookies.get(i).name());
            }
        }
    }

    private HashMap<String, List<Cookie>> getCookieStore() {
        return cookieStore;
    }
}
