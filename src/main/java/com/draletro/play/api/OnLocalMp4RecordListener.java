package com.draletro.play.api;

public interface OnLocalMp4RecordListener {
}
