package net.brateto.data;

import net.brateto.util.Converter;

/**
 * Utility for casting a object as a TileObject.
 *
 */
final class TileCaster implements Converter {
	@Override
	public final Object convert( Object obj ) {
		// Anything that isn't a TileObject, null included, gives null and throws nothing.
		return obj instanceof TileObject ? (TileObject)obj : null;
	}
}
