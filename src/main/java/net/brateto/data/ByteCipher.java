package net.brateto.data;

import com.badlogic.gdx.utils.Base64Coder;

/**
 * Byte ciphers for the game's files. Asset files are shipped plain, so apply copies them as they
 * are; crypt is a symmetric cipher over a key for the save and the outbox.
 */
public final class ByteCipher {
	public static String key;

	/**
	 * Copies an asset file's bytes into the same-length output.
	 */
	public static void apply(byte[] in, byte[] out) {
		System.arraycopy(in, 0, out, 0, in.length);
	}

	/**
	 * XORs the 7-bit bytes with the key's low 7 bits and leaves the others, so text stays valid
	 * text in the charset it was written with. Running it twice with the same key gives the input.
	 */
	public static void crypt(byte[] in, byte[] out, byte[] key) {
		for (int i = 0; i < in.length; i++) {
			out[i] = in[i] >= 0 ? (byte) (in[i] ^ (key[i % key.length] & 0x7f)) : in[i];
		}
	}

	public static String encode(String text) {
		return Base64Coder.encodeString(text);
	}

	public static String decode(String text) {
		return Base64Coder.decodeString(text);
	}
}
