package com.obrera.library.model.converter;

/**
 * Turns one value into another, for example JSON into a user or an item into a renderer's scene.
 */
public interface Converter<From, To> {
	To convert(From from) throws Exception;
}
