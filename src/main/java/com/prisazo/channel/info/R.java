package com.prisazo.channel.info;

public final class R {
  private R() {}
}
