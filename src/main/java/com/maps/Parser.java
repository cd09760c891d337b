/*
 * A source of a Route; GoogleParser reads one from a directions URL.
 */
package com.maps;

/** Reads a route from its source. */
public interface Parser {

	Route parse();
}
