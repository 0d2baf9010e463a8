package com.draletro.play.utils;

public interface StepEventListener {
}
