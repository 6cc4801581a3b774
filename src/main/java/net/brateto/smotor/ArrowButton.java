/*
 * Draws the stage map's pointer arrow as one of two images and swaps to the pressed image while
 * the button is held. Each frame the button's position, size, origin, scale and rotation are
 * copied onto the chosen image, so actions added to the arrow show on it.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Arrow button for pointing current stage on the StageMap. **/
final class ArrowButton extends Button
{
	
	/** Tidier access to StageMap. **/
	final StageMap map;
	
	/** Normal image. **/
	private	Image img;
	
	/** Pressed image. **/
	private	Image imgPressed;

	public ArrowButton(StageMap map,Image img,Image imgPressed) {
		this.map=map;
		this.img=img;
		this.imgPressed=imgPressed;
		
	}
	
	@Override
	public final void draw (Batch batch, float parentAlpha)
	{
		// The normal image is the fallback when no pressed image was given. The Button's own draw
		// is never called, so only the image is drawn.
		if (isPressed() && imgPressed != null) {
			imgPressed.setPosition(getX(), getY());
			imgPressed.setSize(getWidth(), getHeight());
			imgPressed.setOrigin(getOriginX(), getOriginY());

			imgPressed.setScale(getScaleX(), getScaleY());

			imgPressed.setRotation(getRotation());
			imgPressed.draw(batch, parentAlpha);
		} else {
			img.setPosition(getX(), getY());
			img.setSize(getWidth(), getHeight());	
			img.setOrigin(getOriginX(), getOriginY());
			img.setScale(getScaleX(), getScaleY());

			img.setRotation(getRotation());
			img.draw(batch, parentAlpha);
		}
	}	

}
