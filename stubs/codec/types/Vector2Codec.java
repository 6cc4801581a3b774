// Stand-in for the Vector2 codec (stubs/): only registered, never called.
package codec.types;

public final class Vector2Codec {
}
