/*
 * Answers cross-process requests for third-party login authorization through a binder stub.
 * getPerson has the authorization server check an access token on a worker thread and waits on a
 * latch for it. It then builds a JSON reply from either the current logged-in account or user info
 * stored earlier by setPerson. setAuthResult and getAuthResult only hold an integer for callers to
 * exchange. The fields are shared between the worker thread and the binder call, and getPerson is
 * synchronized so its checks run one at a time.
 */
package me.allator.service;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import me.allator.javaBean.ThirdLoginBean;
import me.allator.messenger.AccountInstance;
import me.allator.messenger.AndroidUtilities;
import me.allator.messenger.UserConfig;
import me.allator.messenger.beta.IInfoExchange;
import me.allator.tgnet.TLRPC;
import me.allator.ui.hui.friendscircle.okhttphelper.EncodeUtils;
import me.allator.ui.hui.friendscircle.okhttphelper.FcOkHttpUtils;

import okhttp3.Response;

import org.json.JSONObject;

/**
 * description: 主要用于获取登录授权的结果
 */
public class IInfoExchangeImpl extends IInfoExchange.Stub{
    /**
     * Server of the token check (check_user_authorize); runs and tests point it at the backend stand-in
     */
    public static String AUTH_SERVER = "https://203.0.113.10:12098";

    /**
     * 第三方授权 人员  信息
     */
    private String mstUserInfo = null;

    /**
     * 授权结果
     */
    private int authResult = -1;

    /**
     * 用户id
     */
    private int id = -1;


    /**
     * Written by the worker thread in getPerson and read by the caller only after the latch is
     * released.
     */
    private Response response;

    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {
    }

    @Override
    public synchronized String getPerson(String access_token, String userId) {
        // Count of one, released once the worker has finished both the HTTP request and any
        // user-id polling, so await blocks the caller until both are done.
        final CountDownLatch CAL = new CountDownLatch(1);
        // Cleared on every call so a previous call's response and id are never reused.
        response = null;
        id = -1;
        new Thread(() -> {
            response = FcOkHttpUtils.doGetSyn(AUTH_SERVER + "/connect/oauth2/check_user_authorize?access_token=" + access_token + "&user_id=" + userId);
            // Polling for the current account is skipped when setPerson has stored user info,
            // leaving id at -1 so the stored JSON is used later.
            if(mstUserInfo == null) {
                // Up to 300 tries with a 10 ms sleep each, about 3 seconds in all, stopping as
                // soon as a current user id is read; exceptions such as no user yet are printed
                // and the loop retries.
                for (int i = 0; i < 300 && id == -1; i++) {
                    try {
                        Thread.sleep(10);
                        id = AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().id;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Counted down only after polling, so the caller sees the final id and response.
            CAL.countDown();
        }).start();
        try {
            CAL.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // These defaults are returned unchanged when the body is empty or has no result_code.
        ThirdLoginBean entity = new ThirdLoginBean();
        entity.setCode(10001);
        entity.setMsg("check token error!");
        if (response != null) {
            try {
                String result = response.body().string();
                String retStr;
                if (!TextUtils.isEmpty(result)) {

                    JSONObject retObject = new JSONObject(result);
                    if (retObject.has("result_code")) {
                        int retInt = retObject.getInt("result_code");
                        // A result_code of 0 means the token is valid; any other code is copied
                        // with its result_desc into the reply.
                        if (retInt == 0) {
                            ThirdLoginBean.UserinfoBean bean;
                            // An id other than -1 means a logged-in account was found, so its
                            // profile is used; otherwise the JSON from setPerson is parsed as the
                            // user info.
                            if(id != -1){
                                bean = new ThirdLoginBean.UserinfoBean();
                                TLRPC.User currentUser = AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser();
                                // A null last_name gives just first_name; otherwise the two are
                                // joined with one space.
                                bean.setNickname(currentUser.first_name + (currentUser.last_name != null ? " " + currentUser.last_name : ""));

                                bean.setUsername(AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().username);
                                if(bean.getUsername() == null) bean.setUsername("");

                                // An empty profile photo gives an empty avatar; otherwise the
                                // cached avatar file is sent as Base64, or a fixed error text if
                                // that file is absent.
                                if(AccountInstance.getInstance(UserConfig.selectedAccount).getUserConfig().getCurrentUser().photo instanceof TLRPC.TL_userProfilePhotoEmpty){
                                    bean.setAvatar("");
                                }else{
                                    if(new File(AndroidUtilities.getCacheDir().getPath() + File.separator + "user_avatar.jpg").exists()) {
                                        bean.setAvatar(EncodeUtils.imageToBase64(AndroidUtilities.getCacheDir().getPath() + File.separator + "user_avatar.jpg"));
                                    }else{
                                        bean.setAvatar("get avatar error");
                                    }
                                }
                            }else {
                                Gson gson = new Gson();
                                bean = gson.fromJson(mstUserInfo, ThirdLoginBean.UserinfoBean.class);
                            }
                            entity.setCode(0);
                            entity.setMsg("success");
                            entity.setUserinfo(bean);
                            retStr = new Gson().toJson(entity);
                            return retStr;
                        } else {
                            entity.setCode(retObject.getInt("result_code"));
                            entity.setMsg(retObject.getString("result_desc"));
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure reading or parsing the body falls back to the token-error code.
                entity.setCode(10001);
                entity.setMsg("check token error!");
            }
        } else {
            // Code 10008 marks that the request returned no response at all.
            entity.setCode(10008);
            entity.setMsg("server response null!");
        }

        return new Gson().toJson(entity);
    }

    @Override
    public int getAuthResult() throws RemoteException {
        // Stays -1 until a client calls setAuthResult.
        return authResult;
    }

    @Override
    public void setAuthResult(int aint) throws RemoteException {
        authResult = aint;
    }

    @Override
    public void setPerson(String user_info) throws RemoteException {
        this.mstUserInfo = user_info;

    }
}
