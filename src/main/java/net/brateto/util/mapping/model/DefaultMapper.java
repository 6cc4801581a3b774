package net.brateto.util.mapping.model;

/**
 * The default mapping, which leaves a value as it is.
 */
public enum DefaultMapper {
	INSTANCE;

	public Object map(Object value) {
		return value;
	}
}
