/*
 * Receives a tapped menu item's index from MenuItemClickListener.
 */
package net.brateto.smotor;

public interface IndexListener {
	void onIndexSelected(final int index);
}
