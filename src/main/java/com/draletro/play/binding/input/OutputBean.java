/*
 * Plain class with no fields or methods.
 */
package com.draletro.play.binding.input;

public class OutputBean {
}
