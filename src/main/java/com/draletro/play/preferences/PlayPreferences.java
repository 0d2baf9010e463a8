package com.draletro.play.preferences;

import android.content.Context;
import android.text.TextUtils;

import com.draletro.core.datacenter.DataCenter;
import com.draletro.core.datacenter.DataCenter3;

/** The play settings of the renderer and the input: the app and user the SDK was started with, audio on. */
public class PlayPreferences {
    public String appId;
    public String appUserId;
    public boolean enableAudio = true;
    public boolean multiController;
    public boolean nonce;
    public boolean sign;
    public boolean startLongPressEnabled;

    /** The settings of this SDK session (its init's app id and user; sign and nonce when init gave them). */
    public static PlayPreferences create(Context context) {
        DataCenter control = DataCenter3.getInstance().getControl();
        PlayPreferences preferences = new PlayPreferences();
        preferences.appId = control.appId;
        preferences.appUserId = control.appUserId;
        preferences.sign = !TextUtils.isEmpty(control.sign);
        preferences.nonce = !TextUtils.isEmpty(control.nonce);
        return preferences;
    }

    /** The input's settings: the same as the session's. */
    public static PlayPreferences load(Context context) {
        return create(context);
    }
}
