/*
 * An Image showing a background texture that it loads through its own AssetManager. It starts from
 * a shared default texture, switches at once to the named file, and changeBackground unloads the
 * current file before loading the next, so the manager holds one background at a time.
 */
package com.melnelor.rummy.GameObjects;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

public class Background extends Image
{
    /**
     * Static, so it is loaded once when the class initialises and shared by all instances; it only
     * feeds the super call.
     */
    private static Texture defaultTexture = new Texture("backgrounds/backgroundGreen.png");
    private AssetManager manager = new AssetManager();
    String fileName;

    public Background(String name)
    {
        super(defaultTexture);

        fileName = "backgrounds/" + name + ".png";

        manager.load(fileName, Texture.class);
        // finishLoading blocks until the texture is ready, which the manager.get on the next line
        // needs.
        manager.finishLoading();

        setDrawable(new SpriteDrawable(new Sprite(manager.get(fileName, Texture.class))));
    }

    public void dispose()
    {
        manager.dispose();
    }

    public void changeBackground(String name) {
        // Unloading first keeps only the current background in memory; fileName must still hold
        // the old path here.
        manager.unload(fileName);

        fileName = "backgrounds/" + name + ".png";

        manager.load(fileName, Texture.class);
        manager.finishLoading();

        setDrawable(new SpriteDrawable(new Sprite(manager.get(fileName, Texture.class))));
    }
}
