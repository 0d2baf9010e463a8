package com.draletro.play.binding.video;

public interface VideoControl {
}
