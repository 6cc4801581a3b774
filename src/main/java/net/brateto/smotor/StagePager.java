package net.brateto.smotor;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;

import net.brateto.resource.OutlinedLabel;

/**
 * Renders items in a group as pages and allows you to switch between them by
 * dragging. Scrolls pages to neatly fit on screen.
 * */
public final class StagePager extends Group {
	
	/** Touch state of the Pager. */
	boolean			touched	=	false;
	
	/** Current offset of the pager. */
	float			scrollOffset		=	0.0f;
	
	/**
	 * Scrolling direction of the pager.
	 * Positive: moving forward
	 * Negative: moving backward
	 * */
	private int				direction			=	0;
	
	/** Current target offset of the pager. */
	private float			targetOffset		=	0.0f;
	
	/** Pager's snapping speed. */
	private float			snapSpeed			=	2000.0f;
	
	/**	Current index of the pager. **/
	private int				currentIndex		=	1;
	
	/** Fallback scrolling speed (unused). */
	private float			fallbackSpeed		=	1000.0f;
	
	/**
	 * Pager can go beyond it's bounds(left to right)
	 * up to given constant limit. 
	 * */
	float			overscrollLimit		=	200.0f;
	
	/** Bounds rectangle (unused). */
	private	Rectangle		bounds				=	new Rectangle();
	
	/** PageListener interface instance. */
	PageListener		listener;
	
	/** Pager's group. */
	Group		content;
	
	/** Gesture listener of the Pager. */
	private ActorGestureListener	gestureListener;
	
	/** Currently pressed actor. */
	Actor		pressedActor;
	
	/** Whether the pager has settled on a page and notified the listener. */
	boolean				settled				=	true;
	
	/** Should pager background hide offscreen actors. */
	public	boolean				hideOffscreen		=	false;
	
	/** Size data for the pager. */
	private float width,height;
	
	/** Width of the items inside the pager. */
	float itemWidth;
	/**
	 * Always set together with height, and handed to items as their layout height.
	 */
	private float initialHeight;

	
	/**
	 * Initializes StagePager.
	 * @param width
	 * @param height
	 * @param itemWidth
	 */
	public StagePager(float width,float height,float itemWidth) {

		this.width = width;
		this.height = height;
		this.itemWidth = itemWidth;
		this.initialHeight=height;

		setSize(width, height);

		content = new Group();
		content.setZIndex(1);
		addActor(content);
		
		// Add gesture listener to the background.
		gestureListener =new PagerGestureListener(this);
		addListener(gestureListener);

	}
	
	/**
	 * Re-lays out every page for a new size. The zero-based page is read before itemWidth changes,
	 * so the same page stays shown. Example: offset 600 with itemWidth 300 is page 2; with
	 * itemWidth 400, scrollToIndex(2) sets offset 800.
	 */
	public final void layout(float width,float height,float itemWidth)
	{
		
		int currentIndex=snapIndex();
		

		this.width = width;
		this.height = height;
		this.itemWidth = itemWidth;
		this.initialHeight=height;

		setSize(width, height);
		
		// Pages sit at i * itemWidth, the same rule addItem uses.
		for (int i=0;i<content.getChildren().size;i++)
		{
			Actor	actor=content.getChildren().get(i);
			
			actor.setX(i * itemWidth);
			actor.setY(0);
			
			if (actor instanceof MenuItemGroup)
			{
				MenuItemGroup item=(MenuItemGroup)actor;
				
				item.width=itemWidth;
				item.height=initialHeight;
				
				// Background is 780x440 at the item's current scale, centred in the item.
				item.background.setSize(780 * item.scale,440 * item.scale);
				item.background.setX((item.width - 780 *item.scale) / 2);
				item.background.setY((item.height - 440 * item.scale) / 2);
				
				item.label.setX(item.width /2);
				item.label.setY(item.height / 2);
				
				// The label is hidden whenever its preferred size exceeds the background.
				if (item.label.getPrefWidth() > item.background
						.getWidth()
						|| item.label.getPrefHeight() > item.background
								.getHeight()) {

					item.label.setVisible(false);
				} else {
					
					item.label.setVisible(true);
				}
			}
			else if (actor instanceof InfoPanel)
			{
				InfoPanel	item=(InfoPanel)actor;
				
				item.designWidth=itemWidth;
				item.designHeight=initialHeight;
				
				item.image.setSize(900 * item.scale,540 * item.scale);
				item.image.setX((item.designWidth - 900 *item.scale) / 2);
				item.image.setY((item.designHeight - 540 * item.scale) / 2);
				
				item.table.setX(item.designWidth /2);
				item.table.setY(item.designHeight / 2);
				
				if (item.table.getPrefWidth() > item.image
						.getWidth()
						|| item.table.getPrefHeight() > item.image
								.getHeight()) {

					item.table.setVisible(false);
				} else {
					
					item.table.setVisible(true);
				}
			}
			
			
		}
		
		scrollToIndex(currentIndex);
	}
	
	/**
	 * Sets a PageListener for the pager.
	 * @param l PageListener to be attached.
	 */
	public final void setListener(PageListener l) {
		listener=l;
		
	}
	
	/**
	 * Adds a new actor to the pager.
	 * @param item Actor to be added.
	 */
	public final void addItem(Actor item) {
		// The child count before adding is the new page's zero-based index.
		item.setX(content.getChildren().size * itemWidth);
		item.setY(0);
		content.addActor(item);
	}
	
	/**
	 * Returns the one-based index of the nearest page,
	 * clamped to the count of the children.
	 * @return Nearest index.
	 */
	private int nearestIndex(){
		// One-based and clamped to [1, count]. Example: offset 450, itemWidth 300 gives round(1.5)
		// + 1 = 3. With no children this returns 0.
		int index=Math.round(scrollOffset/itemWidth) + 1;
		
		if(index>(countChildren()))
			return countChildren();
		else if(index<=0)
			return 1;
		else 
			return index;
	}
	
	/**
	 * Returns the count of children that pager has.
	 * @return Count of the children.
	 */
	private int countChildren(){		
		return content.getChildren().size;
	}
	
	/**
	 * @return Snapping index
	 */
	private int snapIndex(){
		// Zero-based and not clamped. This is the value passed to onPageSettled.
		return Math.round(scrollOffset/itemWidth);
	}
	
	/**
	 * @return Count of the children.
	 */
	public final int getItemCount(){
		return countChildren();
	}
	
	
	/** Pager's update function. */
	@Override
	public final void act(float delta) {
		super.act(delta);

		// Shifts content so that the page at scrollOffset is centred in the pager's width.
		content.setX(-scrollOffset + width / 2 - itemWidth / 2);
		
		// While panning, the target is re-picked each frame as the nearest page, and direction
		// records which way the snap must travel.
		if (gestureListener.getGestureDetector().isPanning()) {
			int index =nearestIndex() - 1;

			if (index < 0)
				index = 0;

			if (index > countChildren() - 1)
				index = countChildren() - 1;

			targetOffset = index * itemWidth;

			if (scrollOffset < targetOffset){
				
				direction = 1;

			}
			else{
				direction = -1;

			}

		}
		else{
			
			// The settled flag and the listener call fire once: only after release, and only when
			// the offset exactly equals the target.
			if(!touched&&scrollOffset==targetOffset){
				
				if(settled==false){
				
					settled=true;
					if (listener != null)
					listener.onPageSettled(snapIndex());
				}
			}
			else{
				
				// Steps by snapSpeed * delta toward the target. A step that overshoots reverses
				// the needed direction relative to "direction", and the offset is then set exactly
				// to the target. Without that, it would oscillate.
				if (scrollOffset < targetOffset) {
					
					if (direction == -1) {
						scrollOffset = targetOffset;
						currentIndex=nearestIndex();

					} else {
						scrollOffset += snapSpeed * delta;
					}

				} else if (scrollOffset > targetOffset) {
					
					if (direction == 1) {
						scrollOffset = targetOffset;
						currentIndex=nearestIndex();
					} else {
						scrollOffset -= snapSpeed * delta;

					}

				}
			}
		}
		
		for (int i=0;i<content.getChildren().size;i++)
		{
			Actor	actor=content.getChildren().get(i);
			
			// Calculate scale of the page for scrolling effect.
			float	localScale=0.0f;
			
			// Scale falls linearly from 1 at the centred page to 0.3 one item width away. Example:
			// half a width off gives 0.5. It is clamped to [0.3, 1].
			if(Math.abs(i*itemWidth-scrollOffset)>itemWidth)
				localScale=0.3f;
			else
				localScale=1-Math.abs(i*itemWidth-scrollOffset)/itemWidth;
			
			if(localScale<0.3f)
				localScale=0.3f;
			
			if(localScale>1.0f)
				localScale=1.0f;
			
			// With hideOffscreen, pages at the minimum scale are hidden.
			if(hideOffscreen)
			{
				if(localScale<=0.3f)
				{
					actor.setVisible(false);
				}
				else
				{
					actor.setVisible(true);
				}
			}
			
			if (actor instanceof MenuItemGroup)
			{
				MenuItemGroup item=(MenuItemGroup)actor;
				
				// Layout is redone only when the page's scale changes.
				if(localScale!=item.scale)
				{
					
					item.scale=localScale;
					item.background.setX((item.width - 780 *item.scale) / 2);
					item.background.setY((item.height - 440 * item.scale) / 2);

					item.background.setSize(780 * item.scale,440 * item.scale);
					
					for (int i2 = 0; i2 < item.label.getChildren().size; i2++) {
						
						Actor label2 = item.label.getChildren().get(i2);

						if (label2 instanceof OutlinedLabel) {
							
							float labelWidth = label2.getWidth();
							float labelHeight = label2.getHeight();

							float cx = labelWidth / 2 + label2.getX();
							float cy = label2.getY() - labelHeight / 2;

							label2.setScale(localScale);

							label2.setPosition(
									cx - label2.getWidth() / 2,
									cy + label2.getHeight() / 2);
						}
					}
					
					// Invalidate so the preferred size reflects the new scale before the fit check
					// below.
					item.label.invalidate();
										
					if (item.label.getPrefWidth() > item.background
							.getWidth()
							|| item.label.getPrefHeight() > item.background
									.getHeight()) {

						item.label.setVisible(false);
					} else {
						
						item.label.setVisible(true);
					}

				}
				
			}
			else if (actor instanceof InfoPanel)
			{
				InfoPanel	item=(InfoPanel)actor;
				
				if(localScale!=item.scale)
				{
					
					item.scale=localScale;
					
					item.image.setX((item.designWidth - 900 *item.scale) / 2);
					item.image.setY((item.designHeight - 540 * item.scale) / 2);
					item.image.setSize(900 * item.scale,540 * item.scale);
					
					for (int i2 = 0; i2 < item.table.getChildren().size; i2++) {
						
						Actor label2 = item.table.getChildren().get(i2);

						if (label2 instanceof OutlinedLabel) {
							
							float labelWidth = label2.getWidth();
							float labelHeight = label2.getHeight();

							float cx = labelWidth / 2 + label2.getX();
							float cy = label2.getY() - labelHeight / 2;

							label2.setScale(localScale);

							label2.setPosition(
									cx - label2.getWidth() / 2,
									cy + label2.getHeight() / 2);
						}
					}
					
					item.table.invalidate();
					
					if (item.table.getPrefWidth() > item.image
							.getWidth()
							|| item.table.getPrefHeight() > item.image
									.getHeight()) {

						item.table.setVisible(false);
					} else {
						
						item.table.setVisible(true);
					}
					
				}				
				
			}
			 
			
		}
		
	}
	
	/**
	 * Cancels any press event.
	 */
	final void cancelPress(){
		
		if (pressedActor != null) {
			
			// getStage() is null when the pager is not on a stage. The exception is swallowed, and
			// pressedActor is still cleared.
			try{
			
			pressedActor.setScale(1.f);
			getStage().cancelTouchFocusExcept(gestureListener, this);
			
			}catch(Exception e){
				
			}
			
			// cancel all press related stuff
			pressedActor = null;
		}
		
		
	}
	
	/**
	 * Scrolls to the next page.
	 */
	public final void scrollNext(){
		
		// No-op at the last page. Only the target moves here; act() animates toward it.
		if(targetOffset>=(countChildren()-1)*itemWidth)
			return;
		else{
			settled=false;
			if (listener != null)
				listener.onDragStarted();
			targetOffset+=itemWidth;
			direction=1;
		}
		
	}
	
	/**
	 * Scrolls to the previous page.
	 */
	public final void scrollPrevious(){
		if(targetOffset<=0)
			return;
		else
		{
			settled=false;
			if (listener != null)
				listener.onDragStarted();
			targetOffset-=itemWidth;
			direction=-1;
		}
				
	}
	
	/**
	 * Jumps with no animation and reports settled at once. The index is zero-based, and values out
	 * of range are ignored.
	 */
	public final void scrollToIndex(int i)
	{
		if(i<0 || i>=countChildren())
			return;
		else
		{
			targetOffset=i*itemWidth;
			scrollOffset=targetOffset;
			settled=true;
			
			if (listener != null)
				listener.onPageSettled(snapIndex());
			
			currentIndex=nearestIndex();

			
		}
		
	}
	
	/**
	 * @return Item width.
	 */
	public final float	getItemWidth()
	{
		return itemWidth;
	}
	
	/**
	 * @return Initial height.
	 */
	public final float	getInitialHeight()
	{
		return initialHeight;
	}
		
	
}
