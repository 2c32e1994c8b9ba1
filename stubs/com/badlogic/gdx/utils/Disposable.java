// Stands in for com.badlogic.gdx.utils.Disposable of libGDX, widened as in the modified libGDX so every stock disposable is a DisposableOpenGl.
package com.badlogic.gdx.utils;

/** Frees resources. */
public interface Disposable extends DisposableOpenGl {
}
