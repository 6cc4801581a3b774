package net.brateto.smotor;

/** Interface for StagePager. */
public interface PageListener {
	
	/** When StagePager reaches a point where it is settled. */
	public void onPageSettled(int i);
	
	/** When StagePager has been touched or has started moving to another page. */
	public void onDragStarted();
	
}
