/*
 * An empty type that declares no fields, methods or constructors.
 */
package com.draletro.core.datacenter.entity;

public class PrintScreenEntity {
}
