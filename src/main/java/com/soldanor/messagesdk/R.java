package com.soldanor.messagesdk;

public final class R {

    private R() {
    }
}
