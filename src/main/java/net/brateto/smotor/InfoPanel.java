/*
 * Builds one bike choice: an image from the atlas centred in a width by height area, with a
 * translucent orange name label over it while the bike at index is still locked. Clicks on the
 * image go to a ChoiceClickListener built from this panel, which carries the index and the
 * IndexCallback owner.
 */
package net.brateto.smotor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.brateto.util.FileChecker;
import net.brateto.resource.OutlinedLabel;
import net.brateto.resource.SaveManager;

/**
 * 이미지와 잠금 상태일 때의 이름 라벨을 묶은 그룹
 */
public final class InfoPanel extends Group {

    /**
     * Starting values that the constructor replaces with the given area size and a scale of 0.3.
     */
    float designWidth = 1280, designHeight = 768, scale = 1;
    IndexCallback owner;
    Image image;
    Table table;
    int index;

    public InfoPanel(int index, String name, String imageName, TextureAtlas atlas, float width, float height, IndexCallback owner) {

        this.owner = owner;
        this.index = index;

        image = FileChecker.toImage(atlas.findRegion(imageName));
        table = new Table();
        table.setTouchable(Touchable.disabled);

        Color color = Color.ORANGE.cpy();
        color.a = 0.4f;

        //해금되지 않은 경우에만 이름 라벨을 추가한다
        if (!SaveManager.getInstance().isBikeUnlocked(index)) {
            table.add(new OutlinedLabel(name, 2, color));

        }

        //이미지 크기와 위치 조절하는 부분

        scale = 0.3f;
        designWidth = width;
        designHeight = height;


        // The label table is anchored at the centre point of the area.
        table.setX(designWidth / 2);
        table.setY(designHeight / 2);
        // The image is 0.3 of 900 by 540, so 270 by 162, and centred. Example: an area 400 wide
        // gives x = (400-270)/2 = 65.
        image.setSize(scale * 900, scale * 540);
        image.setX((designWidth - scale * 900) / 2);
        image.setY((designHeight - scale * 540) / 2);
        //라벨이 이미지보다 넓으면 숨긴다
        if (table.getPrefWidth() > image.getWidth()) {
            // An unlocked bike's table is empty, so its preferred width is under the image width
            // and it stays visible.
            table.setVisible(false);
        } else {
            table.setVisible(true);

        }
        addActor(image);
        addActor(table);

        // 이미지 클릭 리스너
        image.addListener(new ChoiceClickListener(this));
    }

}
