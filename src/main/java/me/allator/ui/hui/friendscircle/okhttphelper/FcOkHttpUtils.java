/*
 * Sends the friends-circle HTTP requests. Each endpoint constant is a relative path that formatUrl
 * joins onto a base chosen by getBaseUrl: REMOTE_URL when it is set, otherwise the host picked by
 * EDITION. doGet, doPost and the file helpers attach the same three headers (user agent from
 * EDITION, the stored authorization token, and the current account's user id). They hand the
 * result to a callback or, in the Syn variants, return it. getToken keeps the stored token usable:
 * with no token it fetches one, otherwise it checks the token and fetches a new one when the check
 * reports false, then calls the listener.
 */
package me.allator.ui.hui.friendscircle.okhttphelper;

import android.content.Context;
import android.text.TextUtils;

import com.jalriza.comm.net.utils.HttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.socks.library.KLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import me.allator.javaBean.fc.BaseResponseBean;
import me.allator.javaBean.fc.FcTokenBean;
import me.allator.messenger.AccountInstance;
import me.allator.messenger.UserConfig;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FcOkHttpUtils {
    /**
     * Chooses the host when REMOTE_URL is empty, matched against ENV_PROD, ENV_TEST and ENV_GRAY.
     * It also picks the user agent, where any value other than ENV_PROD, ENV_TEST included, gives
     * USER_AGENT_GRAY.
     */
    public static int EDITION;
    /**
     * When non-empty, replaces every environment host. Endpoint paths are appended directly, so
     * like the BASE_ constants it needs a trailing slash.
     */
    public static String REMOTE_URL = "";

    /**
     * Shared by getEncryptDataStr for serialising and by getNewToken for parsing the token
     * response.
     */
    private static Gson gson=new Gson();

    public static  String  BASE_URL = "https://m.chatapp.example/";
    public static  String  BASE_GRAY_URL = "https://beta.chatapp.example/"; //线上测试
    public static  String  BASE_TEST_URL = "http://m.testchat.example/"; //线下测试

    /**
     * Joined onto the current base by getBaseFileUrl, so it follows any REMOTE_URL override.
     */
    public static final String FILE_URI_PATH = "momentdownload/downloadfile/"; //文件访问路径

    public static final String USER_AGENT_STR = "prod"; //useragent
    public static final String USER_AGENT_GRAY = "beta";

    public static final String PUBLISH_URL = "momentforum/forum/PostForum";

    public static final String GET_FRONT_PAGE = "momentforum/frontpage/get";
    public static final String CHANGE_FRONT_PAGE = "momentforum/frontpage/add";

    public static final String PUBLISH_FILE_UPLOAD_URL = "/momentupload/uploadfile";

    public static final String GET_UPLOAD_ADDR = "momentsetting/upload/get";

    public static final String GetUserAndForumsList = "v1/GetUserAndForumsList";

    public static final String MARK_ALLREADED="v1/ignore/UpdateUserStatus";

    public static final String NO_READ_MSG_FC = "momentforum/unread/all";

    public static final String NO_READ_MSG_FC_TOP = "momentforum/unread/top";

    public static final String SET_FC_PRIVATE = "momentforum/forum/private";

    public static final String GET_IS_ATTENTION = "momentforum/focususer/check";
    public static final String FOCUS_FC = "momentforum/focususer/add";
    public static final String CANCEL_FOCUS_FC = "momentforum/focususer/cancel";

    public static final String LIKE_FC = "momentforum/likeforum/like";
    public static final String CANCEL_LIKE_FC = "momentforum/likeforum/unlike";

    public static final String GET_FC_LIST = "momentforum/forum/main";
    public static final String GET_FC_LIST_MINE = "momentforum/forum/self";
    public static final String GET_FC_LIST_USER = "momentforum/forum/friendmain";

    public static final String GET_FC_DETAIL = "momentforum/forum/get";

    public static final String GET_FC_ATTENTION_LIST = "momentforum/forum/focusmain";

    public static final String GET_FC_ATTENTION_USER_LIST = "momentforum/focususer/list";
    public static final String GetUserFocusFirend = "momentforum/focususer/top";

    public static final String GetForumReply = "momentforum/reployforum/list";
    public static final String GET_TOKEN = "momentsetting/token";

    public static final String DELETE_FC = "momentforum/forum/delete";

    public static final String DELETE_ForumReply = "momentforum/reployforum/deletereplyforum";

    public static final String REPLY_FC = "momentforum/reployforum/postreplyforum";

    public static final String REFRESH_TOKEN = "momentsetting/refreshtoken";

    public static final String HAS_UNREAD = "momentforum/forum/checknews";

    public static final String UPDATE_USER_IGNORE_SETTING = "momentsetting/ignore/set";
    public static final String GET_USER_IGNORE_SETTING = "momentsetting/ignore/get";

    public static final String CHECK_TOKEN = "momentsetting/checktoken";

    public static final String REPORT_FC = "momentforum/report/add";

    public static final String GET_IP_LOCATION = "http://ip-api.com/json/";

    public static final String ACTIVATE_FC = "momentforum/userstate/check";

    public static final String GET_ACTION_COUNT = "momentforum/userstate/get";

    public static final int PAGE_SIZE = 20;

    /**
     * These values are the cases switched on by getBaseUrl(int).
     */
    public static final int ENV_PROD=0;
    public static final int ENV_TEST=1;
    public static final int ENV_GRAY=2;

    /**
     * Source-only marker for int parameters meant to hold one of the ENV_ constants; it adds no
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface EnvType{}

    /**
     * With REMOTE_URL empty and EDITION 1 this gives BASE_TEST_URL; with REMOTE_URL set, EDITION
     * is ignored.
     */
    static String getBaseUrl(){

        if(TextUtils.isEmpty(REMOTE_URL)){
            return getBaseUrl(EDITION);
        }else {
            return REMOTE_URL;
        }
    }

    /**
     * Plain concatenation: with EDITION 0, GET_FC_LIST becomes BASE_URL followed by
     * momentforum/forum/main.
     */
    private static String formatUrl(String url){
        return getBaseUrl()+url;
    }

    /**
     * The parameter shadows the static field. Any value outside the three constants falls through
     * to BASE_URL, so an unknown edition uses the production host.
     */
    private static String getBaseUrl(@EnvType int EDITION){
        switch (EDITION){
            case ENV_PROD:
                return BASE_URL;
            case ENV_TEST:
                return BASE_TEST_URL;
            case ENV_GRAY:
                return BASE_GRAY_URL;
        }
        return BASE_URL;
    }
    /**
     * 文件访问的基础地址
     */
    public static String getBaseFileUrl(){
        String baseUrl = getBaseUrl();
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl).append(FILE_URI_PATH);
        return sb.toString();
    }

    public static String getUserAgent(){
        return EDITION==ENV_PROD? USER_AGENT_STR: USER_AGENT_GRAY;
    }

    /**
     * Returns data serialised to JSON by the shared Gson instance.
     */
    public static String getEncryptDataStr(Object data, AESHelper aesHelper, String key) {
        return gson.toJson(data);
    }

    public static String getEncryptDataStr(String data, AESHelper aesHelper, String key,boolean encrypt) {
        // When encrypt is true, passes the default-charset bytes of data and key to aesHelper and
        // hex-encodes the result; otherwise returns data unchanged. A null data throws
        // NullPointerException when encrypting.
        return encrypt?EncodeUtils.byte2Hex(aesHelper.encrypt(data.getBytes(), key.getBytes())):data;
    }

    /**
     * Parses data as a JSON object and returns its Data field, so {"Data":"abc"} gives abc.
     * Invalid JSON or a missing Data key is caught and logged, and the method returns an empty
     * string.
     */
    public static String getdecodeDataStr(String data,AESHelper aesHelper,String key){
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            String encryptedData = jsonObject.getString("Data");
            result = encryptedData;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Posts obj verbatim as the body to formatUrl(action), with the JSON type set both as a header
     * and as the media type. The outcome goes to callBack asynchronously.
     */
    public static void doPost(String action,String key,String obj,OkHttpStringCallBack callBack){

        HashMap<String, String> params = new HashMap<>();
        params.put("Content-type", "application/json");
        params.put("User-Agent", getUserAgent());
        // Read at call time from HttpUtils, so a token saved by getNewToken applies to every later
        // request.
        params.put("authorization",getTokenFromLocal());
        params.put("user-id",String.valueOf( AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id));
        OkHttpUtils.postString()
                .url(formatUrl(action))
                .content(obj)
                .headers(params).mediaType(MediaType.parse("application/json"))
                .build()
                .execute(callBack);

    }

    /**
     * The entries of obj become query parameters; the empty maps passed by checkToken and
     * getNewToken send none.
     */
    public static void doGet(String action,String key,Map<String,String> obj,OkHttpStringCallBack callBack){
        //header
        HashMap<String, String> params = new HashMap<>();
        params.put("User-Agent", getUserAgent());
        params.put("authorization",getTokenFromLocal());
        params.put("user-id", String.valueOf(AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id));
        OkHttpUtils.get()
                .url(formatUrl(action))
                .headers(params)
                .params(obj)
                .build().execute(callBack);
    }

    /**
     * Uploads mfile as a multipart part whose field name is file, plus a name field from
     * getPicName. Any exception while building or starting the request is logged and not rethrown.
     */
    public static void doPostFile(String action,String key,String file,File mfile,OkHttpStringCallBack callBack){
        //header
        HashMap<String, String> params = new HashMap<>();
        params.put("User-Agent", getUserAgent());
        params.put("authorization", getTokenFromLocal());
        params.put("user-id", String.valueOf(AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id));
        try {
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .addFile(file, mfile.getName(), mfile);
            postFormBuilder.addParams("name", getPicName(mfile));
            postFormBuilder
                    .url(formatUrl(action))
                    .headers(params)
                    .build().execute(callBack);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Same upload as doPostFile, but action is used as the full URL without formatUrl. The request
     * is tagged upload so OkHttpUtils can find or cancel it by that tag.
     */
    public static void doNewPostFile(String action,String file,File mfile,OkHttpStringCallBack callBack){
        //header
        try {
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .addFile(file, mfile.getName(), mfile);
            postFormBuilder.tag("upload")
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("authorization", getTokenFromLocal())
                    .addHeader("user-id",String.valueOf( AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id));
            postFormBuilder.addParams("name", getPicName(mfile));
            postFormBuilder.url(action);
            postFormBuilder.build().execute(callBack);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Blocking variant that runs on the calling thread. It returns null when an IOException
     * occurs; otherwise the caller receives the OkHttp Response and must close it.
     */
    public static Response doPostFilesSyn(String action, String key,String file, File mfile){
        //header
        Response response=null;
        HashMap<String, String> params = new HashMap<>();
        params.put("User-Agent", getUserAgent());
        params.put("authorization", getTokenFromLocal());
        params.put("user-id", String.valueOf( AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id));
        try {
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .addFile(file, mfile.getName(), mfile);
            postFormBuilder.addParams("name", getPicName(mfile));
            postFormBuilder.url(formatUrl(action));
            response = postFormBuilder.headers(params).build().execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds md5_length_1_1.extension; a 2048-byte photo.jpg gives its hash followed by
     * _2048_1_1.jpg. If hashing fails, the hash part becomes the text null. A name without a dot
     * keeps the whole name as the extension, since lastIndexOf returns -1 and substring starts at
     * 0.
     */
    public static String getPicName(File mFile){
        String md5FileName = null;
        try {
            md5FileName = MD5Utils.getFileMD5String(mFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        String fileLengthLong = mFile.length() + "";
        String fileName = md5FileName + "_" + fileLengthLong + "_" + "1_1." +
                mFile.getName().substring(mFile.getName().lastIndexOf(".")+1);
        return fileName;
    }

    /**
     * Uses url as given, without the base URL. The FileCallBack decides where the downloaded bytes
     * are written and receives progress and completion.
     */
    public static void downloadFile(String url, FileCallBack fileCallBack){
        OkHttpUtils.get()
                .addHeader("User-Agent", getUserAgent())
                .addHeader("authorization", getTokenFromLocal())
                .addHeader("user-id", String.valueOf(AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id))
                .url(url).build().execute(fileCallBack);
    }

    /**
     * Blocking GET to a full url on the calling thread. It returns null after an IOException;
     * otherwise the caller must close the Response.
     */
    public static Response doGetSyn(String url){
        Response response = null;
        try {
            response = OkHttpUtils.get()
                    .addHeader("User-Agent", getUserAgent())
                    .addHeader("authorization", getTokenFromLocal())
                    .addHeader("user-id",String.valueOf( AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id))
                    .url(url)
                    .build().execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * The token lives in the HttpUtils singleton, so it is shared with whatever else reads or
     * writes that authorization.
     */
    private static String getTokenFromLocal(){
        return HttpUtils.getInstance().getAuthorization();
    }

    /**
     * Called once a token is confirmed valid or a fresh one has been saved; it is not called on
     * failure.
     */
    public interface GetTokenListener{
        void doGetTokenCallback();
    }

    /**
     * An empty or null stored token skips the check and requests a new one directly.
     */
    public static void getToken(GetTokenListener mGetTokenListener, Context mContext) {
        if (TextUtils.isEmpty(getTokenFromLocal())) {
            getNewToken(mGetTokenListener,mContext);
        } else {
            checkToken(mGetTokenListener,mContext);
        }
    }

    public static void checkToken(GetTokenListener mGetTokenListener, Context mContext) {
        Map map = new HashMap<String, String>();
        // Goes through doGet, so the current token rides in the authorization header that the
        // server validates.
        doGet(CHECK_TOKEN,null,map,new OkHttpStringCallBack(mContext){
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onResponse(String response, int id) {
                KLog.json("------refreshToken-", response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A non-JSON body or a missing State key throws here and is caught, so neither
                    // the listener nor a new-token fetch runs.
                    boolean state = object.getBoolean("State");
                    if (state){
                        mGetTokenListener.doGetTokenCallback();
                    } else {
                        // The check reported false, so a fresh token is fetched; on success that
                        // request calls this same listener.
                        getNewToken(mGetTokenListener, mContext);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests a new token and stores it in HttpUtils, then calls the listener if one was given.
     */
    private static void getNewToken(GetTokenListener mGetTokenListener, Context mContext) {
        Map map = new HashMap<String, String>();
        doGet(FcOkHttpUtils.GET_TOKEN,null,map,new OkHttpStringCallBack(mContext){
            @Override
            public void onError(Call call, Exception e, int id) {
                super.onError(call, e, id);
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // The TypeToken keeps the generic argument so Data is deserialised as
                    // FcTokenBean rather than a map.
                    BaseResponseBean<FcTokenBean> baseResponseBean = gson.fromJson(response, new TypeToken<BaseResponseBean<FcTokenBean>>(){}.getType());
                    // When State is false, nothing is saved and the listener is skipped. A null
                    // Data or token error throws, and the catch below logs it.
                    if (baseResponseBean.isState()){
                        // Saved before the callback, so requests the listener starts already carry
                        // the new token.
                        HttpUtils.getInstance().setAuthorization(baseResponseBean.getData().getToken());
                        if(mGetTokenListener!=null)
                            mGetTokenListener.doGetTokenCallback();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
