package com.lanvezo.blog.config;

/** How the user logged in; toString() is the value sent. */
public enum LoginType {
    AUTH("auth");

    private final String value;

    LoginType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
