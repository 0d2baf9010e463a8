/*
 * Unchecked exception with no members; callers need not declare it.
 */
package com.draletro.core.common.exception;

public class LaunchException extends java.lang.RuntimeException {
}
