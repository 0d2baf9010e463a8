/*
 * Holds the channel name, pay type and item as static strings shared across the process. Each
 * getter returns whatever its setter last stored, and null before any setter has been called.
 */
package com.prisazo.base.config;

public class ChannelConfig {


    private static String CHANNEL_NAME;

    private static String CHANNEL_PAY_TYPE;

    private static String CHANNEL_ITEM;

    public static String getChannelName() {
        return CHANNEL_NAME;
    }

    public static void setChannelName(String channelName) {
        CHANNEL_NAME = channelName;
    }

    public static String getChannelPayType() {
        return CHANNEL_PAY_TYPE;
    }

    public static void setChannelPayType(String channelPayType) {
        CHANNEL_PAY_TYPE = channelPayType;
    }

    public static String getChannelItem() {
        return CHANNEL_ITEM;
    }

    public static void setChannelItem(String channelItem) {
        CHANNEL_ITEM = channelItem;
    }
}
