/*
 * Marker class with no fields or methods; only its type identifies it.
 */
package com.draletro.core.eventsystem;

public class SurfaceCreatedEvent {
}
