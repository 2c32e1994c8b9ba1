package com.obrera.library.model.converter.json;

import com.obrera.library.model.converter.Converter;

import org.json.JSONException;

/**
 * Base of the project JSON converters: ToItem reads items from JSON, FromItem writes them.
 */
public abstract class ConverterItem<From, To> implements Converter<From, To> {

	@Override
	public abstract To convert(From from) throws JSONException;
}
