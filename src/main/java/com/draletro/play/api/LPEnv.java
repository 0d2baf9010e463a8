/*
 * Three named environments as plain constants: DEBUG, RELEASE and SIT.
 */
package com.draletro.play.api;

public enum LPEnv {
    DEBUG, RELEASE, SIT;
}
