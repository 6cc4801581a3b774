/*
 * Builds one menu tile: an atlas image scaled down and centred in a width by height box, with an
 * outlined text label on top. The save's isStageBonus for the tile's index picks a blue label, or
 * an orange label over a grey-tinted image. Releasing a touch on the image sends the index to the
 * IndexListener through MenuItemClickListener.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.brateto.resource.OutlinedLabel;
import net.brateto.resource.SaveManager;
import net.brateto.util.FileChecker;

public final class MenuItemGroup extends Group {
	public MenuItemGroup(int index, String text, String imgName, TextureAtlas atlas, float width, float height, IndexListener callback) {
		this.callback = callback;
		this.index = index;
		
		this.background = FileChecker.toImage(atlas.findRegion(imgName));
		baseColor = this.background.getColor();

		label = new Table();
		// The label sits over the image, so it ignores touches and lets them reach the image's
		// listener.
		label.setTouchable(Touchable.disabled);
		
		final boolean unlocked = SaveManager.getInstance().isStageBonus(index);
		
		if (unlocked) {
			final Color color = Color.BLUE.cpy();
			color.a = 0.5f;
			label.add(new OutlinedLabel(text, 3f, color));
		} else {
			final Color color = Color.ORANGE.cpy();
			color.a = 0.5f;
			label.add(new OutlinedLabel(text, 3f, color));
			
			this.background.setColor(Color.GRAY);
		}
		
		this.scale = 0.3f;
		this.width = width;
		this.height = height;
		
		label.setX(this.width / 2);
		label.setY(this.height / 2);

		// At scale 0.3 the image is 234 by 132; in a 300 by 200 box it lands at x 33 and y 34.
		background.setSize(780f * scale, 440f * scale);
		background.setX((this.width - 780f * scale) / 2f);
		background.setY((this.height - 440f * scale) / 2f);
		
		// A label wider than the image is hidden rather than drawn past its edges.
		if (label.getPrefWidth() > background.getWidth()) {
			label.setVisible(false);
		} else {
			label.setVisible(true);
		}
		
		addActor(background);
		addActor(label);
		
		background.addListener(new MenuItemClickListener(this));
	}
	
	IndexListener callback;
	int index;

	float width = 1280f;
	float height = 768f;
	float scale = 1f;

	Image background;
	Color baseColor;

	Table label;
}
