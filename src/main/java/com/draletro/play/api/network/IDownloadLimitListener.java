/*
 * Marker interface with no methods to implement.
 */
package com.draletro.play.api.network;

public interface IDownloadLimitListener {
}
