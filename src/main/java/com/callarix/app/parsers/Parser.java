/*
 * Base for parsers: parse creates an empty ParsedValues, lets the subclass hook fill it from the
 * input and returns it; parseAndStore runs parse, then hands those same values to store.
 */
package com.callarix.app.parsers;

import android.content.Context;

public abstract class Parser {
	public ParsedValues parse(Context context, Object toParse) throws Exception {
		ParsedValues parsedValues = new ParsedValues();
		parse(context, parsedValues, toParse);
		return parsedValues;
	}
	
	protected abstract void parse(Context context, ParsedValues parsedValues, Object toParse) throws Exception;
	
	public ParsedValues parseAndStore(Context context, Object toParse) throws Exception {
		ParsedValues parsedValues = parse(context, toParse);
		store(context, parsedValues);
		return parsedValues;
	}
	
	public abstract void store(Context context, ParsedValues parsedValues);
}
