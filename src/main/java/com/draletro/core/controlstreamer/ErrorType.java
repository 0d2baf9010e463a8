package com.draletro.core.controlstreamer;

public class ErrorType {
}
