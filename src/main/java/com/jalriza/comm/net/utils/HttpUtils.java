package com.jalriza.comm.net.utils;

import android.text.TextUtils;

import me.allator.messenger.UserConfig;

/**
 * Where the friends-circle requests go and who they are sent as. BASE_URL must end with "/".
 * Runs and tests point it at the backend stand-in with setServer(backend.url() + "/fc/"), which
 * also sends the ip lookup (a full outside URL in the callers) to the stand-in's "ip" path.
 */
public class HttpUtils {
    public static String BASE_URL = "https://m.chatapp.example/";
    /** When not empty, ApiFactory sends every request for IP_LOOKUP_HOST here instead. */
    public static String IP_LOOKUP_URL = "";
    public static final String IP_LOOKUP_HOST = "ip-api.com";
    public static final String FILE_URI_PATH = "momentdownload/downloadfile/";
    public static String USER_AGENT = "prod";

    private static final HttpUtils instance = new HttpUtils();
    private String authorization;

    public static HttpUtils getInstance() {
        return instance;
    }

    public static void setServer(String baseUrl) {
        BASE_URL = baseUrl;
        IP_LOOKUP_URL = baseUrl + "ip";
    }

    /** Files are read from here followed by the path the upload answered with. */
    public String getBaseFileUrl() {
        return BASE_URL + FILE_URI_PATH;
    }

    public String getUserAgent() {
        return USER_AGENT;
    }

    /** A token set by setAuthorization, else the signed-in user's id, as the server knows them. */
    public String getAuthorization() {
        if (!TextUtils.isEmpty(authorization)) {
            return authorization;
        }
        return String.valueOf(UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId());
    }

    public void setAuthorization(String authorization) {
        this.authorization = authorization;
    }
}
