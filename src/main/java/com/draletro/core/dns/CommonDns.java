package com.draletro.core.dns;

public class CommonDns {
}
