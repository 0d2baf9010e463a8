/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.draletro.core.api;

public class AddressConfig {
}
