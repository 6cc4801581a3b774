package net.brateto.smotor;

/** Listener interface for StageMap. **/
public interface StageListener {
    
	/** When press has just started. */
    public void onPressStarted();
    
    /**
     * When a stage has been chosen, with given stageIndex.
     * @param stageIndex
     */
    public void onStageChosen(int stageIndex);
    
}
