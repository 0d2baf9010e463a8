/*
 * Consumer for forwarded data; DataChannel passes needBlock as reliable.
 */
package com.draletro.adapter.xrtc.base.datachannel;

public interface DataReceiver<T> {
    boolean receive(T src, long sendStartTime, long renderTime, boolean reliable);

}
