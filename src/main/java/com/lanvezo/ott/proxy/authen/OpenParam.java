package com.lanvezo.ott.proxy.authen;

/** Parameters of an open request (none are set by the callers). */
public class OpenParam {
}
