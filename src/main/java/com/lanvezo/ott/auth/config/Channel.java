/*
 * Passes the two KeyProvider keys on under channel names: the ID goes into device-id hashing and
 * the key goes into request signing.
 */
package com.lanvezo.ott.auth.config;

import com.lanvezo.ott.config.KeyProvider;

public class Channel {
    public static String getChannelID() {

        String channelid = KeyProvider.getPrimaryKey();
        return channelid;
    }

    public static String getChannelKey() {

        String channelid = KeyProvider.getSecondaryKey();
        return channelid;
    }

}
