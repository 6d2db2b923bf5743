/*
 * Shows the backgrounds and card backs the player owns and applies whichever one is touched.
 * Ownership comes from two six-character preference strings, where a 'T' at index i unlocks the
 * i-th name in the matching array. Each owned item gets a texture and a touchable image. Touching
 * the image writes its name into a static GameStage field and calls updateCustomization on the
 * dialog's stage. Every texture is disposed when the dialog is removed, and a touch outside the
 * dialog closes it.
 */
package com.melnelor.rummy.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.melnelor.rummy.Stages.GameStage;

import java.util.LinkedList;

public class CustomizeDialog extends Dialog {
    /**
     * The frames and backs loaded for this dialog, disposed when it is removed.
     */
    private LinkedList<Texture> textures = new LinkedList<Texture>();

    public CustomizeDialog(Skin skin) {
        super("Customize", skin);

        //Load the preferences for purchased items
        Preferences pref = Gdx.app.getPreferences("13Rummy");

        //Backgrounds
        Label backgroundLabel = new Label("Backgrounds:", skin);
        getContentTable().add(backgroundLabel).left();
        getContentTable().row();

        HorizontalGroup backgroundsGroup = new HorizontalGroup();
        HorizontalGroup cardBacksGroup = new HorizontalGroup();
        backgroundsGroup.space(25);
        cardBacksGroup.space(25);

        //Check what the player has purchased
        String purchasedBackgrounds = pref.getString("purchasedBackgrounds");
        String[] availableBackgrounds = new String[] {"backgroundGreen",
                                            "backgroundBlue",
                                            "backgroundOrange",
                                            "backgroundPink",
                                            "backgroundPurple",
                                            "backgroundRed",};

        // An empty string means nothing has been stored yet. It is seeded with only the first item
        // owned and flushed so that this default persists. A stored value must hold at least six
        // characters, because the loop reads indices 0 to 5.
        if(purchasedBackgrounds.equals("")) {
            purchasedBackgrounds = "TFFFFF";
            pref.putString("purchasedBackgrounds", purchasedBackgrounds);
            pref.flush();
        }

        //Add all purchased items
        for(int i=0; i<6; i++) {
            char purchased = purchasedBackgrounds.charAt(i);

            if(purchased == 'T') {
                final String backgroundName = availableBackgrounds[i];
                Texture frame = new Texture("backgrounds/" + backgroundName + "_frame.png");
                // Tracked so that remove() can free it.
                textures.add(frame);
                Image background = new Image(frame);
                background.addListener(new InputListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Casts the touched image's stage to GameStage, so the dialog must be
                        // shown on one.
                        GameStage game = (GameStage)event.getTarget().getStage();
                        GameStage.backgroundName = backgroundName;
                        game.updateCustomization();
                        return true;
                    }});
                backgroundsGroup.addActor(background);
            }
        }
        getContentTable().add(backgroundsGroup);
        getContentTable().row();

        //Card Backs
        Label cardBacksLabel = new Label("Card Backs:", skin);
        getContentTable().add(cardBacksLabel).left();
        getContentTable().row();

        String purchasedCardBacks = pref.getString("purchasedCardBacks");

        if(purchasedCardBacks.equals("")) {
            purchasedCardBacks = "TFFFFF";
            pref.putString("purchasedCardBacks", purchasedCardBacks);
            pref.flush();
        }

        String[] availableCardBacks = {"card_back1",
                                        "card_back2",
                                        "card_back3",
                                        "card_back4",
                                        "card_back5",
                                        "card_back6",};

        //Add purchased items
        for(int i=0; i<6; i++) {
            char purchased = purchasedCardBacks.charAt(i);

            if(purchased == 'T') {
                final String cardBackName = availableCardBacks[i];
                // Card backs load from card_backs/<name>s.png and are tracked the same way as the
                // frames.
                Texture back = new Texture("card_backs/" + cardBackName + "s.png");
                textures.add(back);
                Image cardBack = new Image(back);
                cardBack.addListener(new InputListener(){
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        GameStage game = (GameStage)event.getTarget().getStage();
                        GameStage.cardBackName = cardBackName;
                        game.updateCustomization();
                        return true;
                    }});
                cardBacksGroup.addActor(cardBack);
            }
        }
        getContentTable().add(cardBacksGroup);

        //misc
        setMovable(false);

        //Close when touched outside the dialog
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // x and y are local to the dialog, so any value below 0 or beyond the width or
                // height lies outside its edges. Touches inside the dialog are consumed without
                // closing it.
                if(x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                    remove();
                }

                return true;
            }
        });
    }

    /**
     * Frees every texture this dialog loaded before detaching it, so its images must not be drawn
     * after removal.
     */
    @Override
    public boolean remove() {
        for (Texture texture : textures) {
            texture.dispose();
        }
        return super.remove();
    }
}
