/*
 * Reports arrow presses to StageMap's listener: press start on touch down, and a choice of the
 * map's current stage when the touch is released over the arrow.
 */
package net.brateto.smotor;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/** Click listener for arrow's touchUp event. */
final class ArrowClickListener extends ClickListener
{
	final StageMap map;
	
	ArrowClickListener(StageMap map)
	{
		this.map=map;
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
  
    	// x and y are local to the arrow, so a release dragged off its bounds chooses nothing;
    	// super still runs to reset the click state.
    	if(x>=0&&x<map.arrow.getWidth()&&y>=0&&y<map.arrow.getHeight())
    	{
    		if(map.listener!=null)
    			map.listener.onStageChosen(map.currentStage);
    	}
    	
        super.touchUp(event, x, y, pointer, button);
    	
    }

}
