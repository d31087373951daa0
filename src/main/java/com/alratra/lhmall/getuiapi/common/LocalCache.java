/*
 * Stores push state in a single SharedPreferences file through SharedPreferManager and the
 * application context. The state is the tapped notice's JSON, the push client id and a flag that
 * says whether notifications should be shown. The receivers write these values, and GetuiModule
 * reads and resets them for JavaScript.
 */
package com.alratra.lhmall.getuiapi.common;

import com.alratra.lhmall.MainApplication;

public class LocalCache {
    private static final String FILENAME_NOTICE_INFO = "noticeInfo";
    private static final String KEY_NOTICE_INFO_JSON = "noticeInfoJson";
    private static final String KEY_PUSH_CLIENTID = "pushClientId";
    private static final String KEY_PUSH_HAVE_NOTIFY = "haveNotify";

    public static void setNoticeInfoJson(String noticeInfoJson) {
        SharedPreferManager.put(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_NOTICE_INFO_JSON, noticeInfoJson);
    }

    public static String getNoticeInfoJson() {
        // Returns an empty string when nothing was stored. clearNoticeInfo writes that same empty
        // string back to mark the notice as consumed.
        return SharedPreferManager.get(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_NOTICE_INFO_JSON, "");
    }

    public static void setClientId(String clientId) {
        SharedPreferManager.put(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_PUSH_CLIENTID, clientId);
    }

    public static String getClientId() {
        // Yields an empty string until the client id broadcast has been handled once.
        return SharedPreferManager.get(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_PUSH_CLIENTID, "");
    }

    public static void setHaveNotify(boolean haveNotify) {
        SharedPreferManager.putBoolean(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_PUSH_HAVE_NOTIFY, haveNotify);
    }

    public static boolean haveNotify() {
        // Defaults to true, so notifications are shown until setOpenNotify writes false.
        return SharedPreferManager.getBoolean(MainApplication.appContext, FILENAME_NOTICE_INFO, KEY_PUSH_HAVE_NOTIFY, true);
    }
}
