package com.draletro.play.api;

/** The app may take over a step of a cloud file task: return true when it did. */
public interface FileTransferAction {
    boolean onAction(ActionType type, Object data);
}
