/*
 * Wraps a single integer color value in a model object.
 */
package com.obrera.library.model

class Color(val color: Int)
