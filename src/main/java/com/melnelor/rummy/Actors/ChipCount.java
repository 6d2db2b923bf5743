/*
 * Draws a chip icon with a number beside it at the lower-left corner of the given safe area. The
 * icon's scale is the safe area's height divided by 100, and the label sits just to the right of
 * the scaled icon. update changes only the text.
 */
package com.melnelor.rummy.Actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.melnelor.rummy.Swift.CGRect;

public class ChipCount extends Actor {
    private Texture chipTexture = new Texture("miscellaneous/chip.png");
    Image chip = new Image(chipTexture);
    Label count;


    public ChipCount(int chipCount, CGRect safeArea, int size) {
        // newLength is 100 units times that scale, so it equals safeArea.height. For a height of
        // 1152, the scale is 11.52 and the label starts at minX + 1162.
        float scaleHeight = safeArea.height / 100;
        float newLength = 100 * scaleHeight;
        chip.setScale(scaleHeight);
        chip.setPosition(safeArea.minX, safeArea.minY);
        // size is an index into ChalkdusterLabel's styles, from 0 to 2.
        count = ChalkdusterLabel.create(Integer.toString(chipCount), size);
        count.setPosition(safeArea.minX + newLength + 10, safeArea.minY);
    }

    /**
     * The chip and the label are drawn directly rather than added as children, so their positions
     * are absolute and this actor's own position has no effect.
     */
    public void draw(Batch batch, float parentAlpha) {
        chip.draw(batch, parentAlpha);
        count.draw(batch, parentAlpha);
    }

    public void update(int newCount) {
        count.setText(Integer.toString(newCount));
    }

    public void dispose() {
        chipTexture.dispose();
    }
}
