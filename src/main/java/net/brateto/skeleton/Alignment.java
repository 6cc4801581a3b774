package net.brateto.skeleton;

/**
 * Text alignment in a slot: centre, left, right, top, bottom and the four corners.
 */
public enum Alignment {
	C, L, R, T, B, TL, TR, BR, BL
}
