/*
 * Builds centred labels in the Chalkduster font at three fixed sizes. initialize must run once,
 * after the graphics context exists, before any call to create, because create reads the style
 * table that initialize fills.
 */
package com.melnelor.rummy.Actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.utils.Align;

public abstract class ChalkdusterLabel {
    private static LabelStyle[] styles = new LabelStyle[3];

    public static void initialize() {
        // Entries 0, 1 and 2 of styles hold 30, 50 and 80 px fonts, so create's size argument is
        // an index, not a pixel size. For example, create("Hi", 1) uses the 50 px font.
        int[] sizes = {30, 50, 80};
        for (int i = 0; i < sizes.length; i++) {
            int size = sizes[i];
            LabelStyle style = new LabelStyle();
            FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Chalkduster.ttf"));
            FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
            parameter.size = size;
            BitmapFont chalkdusterFont = generator.generateFont(parameter);
            // The generator is only needed to draw the glyphs, so it is released at once. The
            // BitmapFont stays alive inside the style.
            generator.dispose();
            style.font = chalkdusterFont;
            styles[i] = style;
        }
    }

    public static Label create(String content, int size) {
        LabelStyle style = styles[size];
        Label ret = new Label(content, style);
        ret.setAlignment(Align.center);
        return ret;

    }
}
