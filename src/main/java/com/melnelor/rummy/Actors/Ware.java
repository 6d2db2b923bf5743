/*
 * An image actor for a store item. A touch reports its item string to the stage, which must
 * implement WareListener, and is ignored while item is null. The texture is created from the given
 * path and kept so that dispose can free it.
 */
package com.melnelor.rummy.Actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melnelor.rummy.Stages.WareListener;

public class Ware extends Image {
    public String name;
    public String item;
    private Texture texture;
    public Ware(String textureName) {
        super(new Texture(textureName));
        texture = ((TextureRegionDrawable) getDrawable()).getRegion().getTexture();
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (item != null) {
                    WareListener store = (WareListener) event.getTarget().getStage();
                    store.warePressed(item);
                }
                    // true is returned even when there is no item, so the touch is still consumed.
                    return true;
            }
        });
    }

    public void dispose() {
        texture.dispose();
    }
}
