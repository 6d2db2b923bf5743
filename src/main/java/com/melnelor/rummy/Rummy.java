/*
 * The game's entry point, which sets up shared state in create: the stage manager, the label
 * fonts, a safe-area rectangle, a UI skin and the first MenuStage. Other classes read the static
 * fields safeArea, sm, skin and adListener, so those are valid only after create and setAdListener
 * have run. render clears the screen and has the stage manager draw.
 */
package com.melnelor.rummy;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.melnelor.rummy.Actors.ChalkdusterLabel;
import com.melnelor.rummy.Stages.MenuStage;
import com.melnelor.rummy.Stages.StageManager;
import com.melnelor.rummy.Swift.CGRect;

public class Rummy extends ApplicationAdapter {
	public static final String TITLE = "13 Rummy";
	public static final int SCREENWIDTH = 1280;
	public static final int SCREENHEIGHT = 724;
	public static AdListener adListener;

	public static CGRect safeArea;
	private SpriteBatch batch;
	public static StageManager sm;
	public static Skin skin;

	@Override
	public void create () {
		batch = new SpriteBatch();

		sm = new StageManager();
		// The fonts must be built before any stage creates labels.
		ChalkdusterLabel.initialize();
		float screenHeight = Gdx.graphics.getHeight();
		float screenWidth = Gdx.graphics.getWidth();
		// For a 2400 by 1080 screen the ratio is 0.45, so the world below is 2048 by 921.6 units.
		// It matches the screen's shape, so FillViewport has nothing to crop.
		float heightWidthRatio = screenHeight / screenWidth;

		// World is 2048 units wide; its height follows the screen's aspect ratio
		FillViewport view = new FillViewport(2048, 2048 * heightWidthRatio);
		// The safe area is the whole world rectangle, starting at the origin.
		safeArea = new CGRect(0, 0, 2048, 2048 * heightWidthRatio);
		String path = "skins/light-hdpi/Holo-light-hdpi";
		TextureAtlas atlas = new TextureAtlas(Gdx.files.internal(path + ".atlas"));
		skin = new Skin(Gdx.files.internal(path + ".json"), atlas);

		// The menu gets the viewport, the batch and the manager, and pushing it onto sm makes it
		// the first stage.
		MenuStage menu = new MenuStage(view, batch, sm);
		sm.push(menu);
	}

	@Override
	public void render () {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		sm.draw();
	}
	
	@Override
	public void dispose () {
		batch.dispose();
		// Also disposes the atlas.
		skin.dispose();
	}

	public void setAdListener(AdListener adListener) {
		Rummy.adListener = adListener;
	}
}
