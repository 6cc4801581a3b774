/*
 * Feeds touch gestures on a StagePager into the pager's fields, which the pager's act then reads.
 * Panning moves scrollOffset directly, and a touch marks the pager as touched and unsettled. Pans
 * and flings cancel any press on a child, so a drag is not also taken as a click.
 */
package net.brateto.smotor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

final class PagerGestureListener extends ActorGestureListener
{
	final StagePager pager;
	
	PagerGestureListener(StagePager pager)
	{
		this.pager=pager;
	}
	
	@Override
	public final void tap(InputEvent event, float x, float y, int count, int button)
	{

	}

	@Override
	public final void pan(InputEvent event,float x,float y, float deltaX, float deltaY)
	{
		// Pan deltas apply only while the offset is within overscrollLimit of the first and last
		// pages; e.g. three pages 100 wide with a limit of 200 allow -200 to 400.
		if(pager.scrollOffset<-pager.overscrollLimit||pager.scrollOffset>(pager.content.getChildren().size-1)*pager.itemWidth+pager.overscrollLimit)
			return;
		else
		{
		
			pager.scrollOffset-=deltaX;
			pager.cancelPress();
		
		}
	}

	@Override
	public final void fling(InputEvent event, float velocityX, float velocityY, int button)
	{
		pager.cancelPress();
	}

	@Override
	public final void touchDown(InputEvent event, float x, float y, int pointer	,int button)
	{
		pager.touched=true;
		pager.settled=false;
		
		if (pager.listener != null)
			pager.listener.onDragStarted();
		
		if (event.getTarget() instanceof Actor)
			pager.pressedActor = event.getTarget();
	}
	
	@Override 
	public final void touchUp(InputEvent event, float x,float y, int pointer, int button) 
	{
		pager.touched=false;
		super.touchUp(event, x, y, pointer, button);
	}
}
