/*
 * Declares an empty class with no members or behaviour.
 */
package com.brivetor.lib_ott.delegate;

public class BridgeJavaScriptDelegate {
}
