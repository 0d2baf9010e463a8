/*
 * Marker class without fields or methods; its type alone distinguishes it.
 */
package com.draletro.core.eventsystem;

public class SystemEvent {
}
