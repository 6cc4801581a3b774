// Stand-in for the serialization codec registry (stubs/): codecs by class; nothing reads it.
package codec.core;

import java.util.HashMap;
import java.util.Map;

public final class CodecRegistry {
	private static final Map<Class<?>, Object> codecs = new HashMap<Class<?>, Object>();

	public static void clear() {
		codecs.clear();
	}

	// the stand-in has no default codecs
	public static void registerDefaults() {
	}

	public static <T> void register(Class<T> type, Object codec) {
		codecs.put(type, codec);
	}
}
