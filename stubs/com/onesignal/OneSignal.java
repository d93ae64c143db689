// Stand-in for the OneSignal push SDK, which can't be had here: it keeps what it is given and sends nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum LOG_LEVEL { NONE, VERBOSE }

    static LOG_LEVEL logLevel, visualLevel;
    static Context context;
    static String appId;

    public static void setLogLevel(LOG_LEVEL log, LOG_LEVEL visual) {
        logLevel = log;
        visualLevel = visual;
    }

    public static void initWithContext(Context appContext) {
        context = appContext;
    }

    public static void setAppId(String id) {
        appId = id;
    }
}
