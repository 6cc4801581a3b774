/*
 * Callback that receives the index of an item the user selected.
 */
package net.brateto.smotor;

public interface IndexCallback {
	void onIndexSelected(final int index);
}
