package com.draletro.play.binding.monitor;

public interface MonitorReporter {
}
