/*
 * A lazily created singleton with double-checked locking, whose volatile field publishes a fully
 * built instance; release has an empty body.
 */
package com.draletro.play.manager;

public class PlayManager {
    private static volatile com.draletro.play.manager.PlayManager instance;
    public static com.draletro.play.manager.PlayManager getInstance() { if (instance == null) { synchronized (PlayManager.class) { if (instance == null) instance = new PlayManager(); } } return instance; }
    public void release() {}
}
