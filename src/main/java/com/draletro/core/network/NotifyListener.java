package com.draletro.core.network;

public interface NotifyListener {
}
