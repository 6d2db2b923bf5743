/*
 * Builds a fixed-position credits dialog with text rows and link buttons stacked in its content
 * table, plus a close button. The link buttons open a web address through the platform's net
 * module, and the close button removes the dialog from its stage.
 */
package com.melnelor.rummy.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class CreditsDialog extends Dialog {

    public CreditsDialog(Skin skin) {
        super("Credits", skin);

        float fontScale = 1.25f;

        Label eric = new Label("Programming and Original Assets by Jordan Vale", skin);
        eric.setFontScale(fontScale, fontScale);
        addToContentTable(eric);

        Label byron = new Label("Card Images by Casey Lind", skin);
        byron.setFontScale(fontScale, fontScale);
        addToContentTable(byron);

        TextButton byronButton = new TextButton("Go to Casey's Website", skin);
        byronButton.addListener(
                new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        Gdx.net.openURI("http://www.caseylind.example/");
                        return true;
                    }
        });
        addToContentTable(byronButton);

        Label vecteezy = new Label("Additional Assets from Vecteezy.com", skin);
        vecteezy.setFontScale(fontScale, fontScale);
        addToContentTable(vecteezy);

        TextButton vecteezyButton = new TextButton("Go to Vecteezy.com", skin);
        vecteezyButton.addListener(
                new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        Gdx.net.openURI("https://www.vecteezy.com/");
                        return true;
                    }
                });
        addToContentTable(vecteezyButton);

        //back button
        TextButton cancel = new TextButton("Close", skin);
        cancel.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CreditsDialog.this.remove();
                return true;
            }
        });
        // Close goes in the separate button table, in a 200 by 100 cell.
        getButtonTable().add(cancel).width(200).height(100);

        //misc
        setMovable(false);
        // Sizes the dialog to its rows and buttons, so it has to run after all of them are added.
        pack();
    }

    /**
     * Puts the actor in its own row, centred and pinned to the top of its cell; row() makes the
     * next addition start below it.
     */
    private void addToContentTable(Actor actor) {
        getContentTable().add(actor).expand().center().top();
        getContentTable().row();
    }
}
