/*
 * An image actor for a named button. Its picture is read from buttons/<name>.png and swapped for
 * the _blocked or _pressed variant of that name. A touch reports the button's name to the stage it
 * sits on, which must implement ButtonListener. Each state change unloads the current file from
 * the button's own AssetManager and loads the new one, so the manager holds one variant at a time.
 * The isBlocked and isPressed flags only record the last call; the listener does not check them
 * before reporting a touch.
 */
package com.melnelor.rummy.Actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melnelor.rummy.Stages.ButtonListener;

public class Button extends Image {
    public boolean isBlocked = false;
    public boolean isPressed = false;
    private AssetManager manager = new AssetManager();
    private String currentName;
    private Texture texture;
    public String name;

    public Button(String name) {
        // The first texture is created directly, not through the manager, and is kept in texture
        // so that dispose can free it.
        super(new Texture("buttons/" + name + ".png"));
        texture = ((TextureRegionDrawable) getDrawable()).getRegion().getTexture();

        // The same file is also loaded into the manager, so currentName names a loaded asset that
        // changeTexture can unload.
        manager.load("buttons/" + name + ".png", Texture.class);
        manager.finishLoading();
        currentName = "buttons/" + name + ".png";

        this.name = name;


        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The target is cast to Button and its stage to ButtonListener, so the button must
                // sit on a stage of that type. Returning true keeps this listener receiving the
                // rest of the touch.
                Button pressedButton = (Button) event.getTarget();
                ButtonListener stage = (ButtonListener) pressedButton.getStage();
                stage.buttonPressed(pressedButton.name);
                return true;
            }
        });
    }

    public void block() {
        changeTexture("buttons/" + name + "_blocked.png");
        isBlocked = true;
    }

    public void unblock() {
        changeTexture("buttons/" + name + ".png");
        isBlocked = false;
    }

    public void press() {
        changeTexture("buttons/" + name + "_pressed.png");
        isPressed = true;
    }

    public void unpress() {
        changeTexture("buttons/" + name + ".png");
        isPressed = false;
    }

    /**
     * The unload comes before the load, so switching to the path already shown reloads the file.
     * finishLoading blocks until the new texture is ready to draw.
     */
    private void changeTexture(String newName) {
        manager.unload(currentName);
        currentName = newName;
        manager.load(newName, Texture.class);
        manager.finishLoading();
        setDrawable(new SpriteDrawable(new Sprite(manager.get(newName, Texture.class))));
    }

    public void dispose() {
        manager.dispose();
        texture.dispose();
    }
}
