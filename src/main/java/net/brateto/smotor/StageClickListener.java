/*
 * Handles taps on an unlocked StageMap node. Tapping the node that is already current chooses it
 * through the map's listener. Tapping another node saves it as the chapter's selected stage, makes
 * it current, refreshes the labels and moves the arrow onto it.
 */
package net.brateto.smotor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import net.brateto.resource.ChoiceLabel;
import net.brateto.resource.SaveManager;

/** Click handler for StageMap's button. **/
final class StageClickListener extends ClickListener
{
	final StageMap map;
	private final ChoiceLabel	button;
	private final int			stageIndex;
	private final int			chapter;
	
	StageClickListener(StageMap map,ChoiceLabel button,int i,int currentChapter)
	{
		this.map=map;
		this.button=button;
		stageIndex=i;
		chapter=currentChapter;
	}
	
	@Override
	public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
	{
        if (map.listener!=null)
        map.listener.onPressStarted();
		
    	return super.touchDown(event, x, y, pointer, button);
	}
	
    @Override
    public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    	
    	// Coordinates are local, so a release outside the node only runs super. With no listener
    	// on the map nothing happens at all, not even a change of selection.
    	if(x>=0&&x<this.button.getWidth()&&y>=0&&y<this.button.getHeight())
    	{
    		if(map.listener!=null)
    		{
    	
    		if(stageIndex<=map.completedStages)
    		{
    		
    			if(map.currentStage==stageIndex)
    			{
    				map.listener.onStageChosen(stageIndex);

    			}
    			else
    			{
    				
    				SaveManager.getInstance().setStageBestIndex(chapter, stageIndex);
    				
    				map.currentStage=stageIndex;
    				
    				map.updateLabels(chapter, map.currentStage);
                    // Centres the arrow horizontally on the node, with its bottom edge at the
                    // node's vertical centre, as StageMap.setup does.
                    map.moveArrow(this.button.getX()+this.button.getWidth()/2-map.arrow.getWidth()/2,this.button.getY()+this.button.getHeight()/2);

    				
    			}
    		
    		}
    		
    		}
    		
    	}
    	
        super.touchUp(event, x, y, pointer, button);
    	
    }

}
