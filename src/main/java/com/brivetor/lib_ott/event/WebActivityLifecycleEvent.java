/*
 * Declares an event class with no fields or methods, so only its type carries meaning.
 */
package com.brivetor.lib_ott.event;

public class WebActivityLifecycleEvent {
}
