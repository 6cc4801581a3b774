package net.brateto.util;

/**
 * Converts a value of type S to type T.
 */
public interface Converter<T, S> {
	T convert(S value);
}
