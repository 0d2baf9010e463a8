package com.draletro.core.controlstreamer;

/** Why a location request failed. */
public enum ErrorType {
    NO_PERMISSION, NO_PROVIDER
}
