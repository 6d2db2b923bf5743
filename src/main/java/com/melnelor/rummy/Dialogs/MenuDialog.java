/*
 * In-game menu dialog that shows the current difficulty and end round, with buttons to save and
 * quit, open the scoreboard, open the customize dialog, or close. Every button listener casts the
 * touched actor's stage to GameStage, so this dialog must be shown on a game stage. The scoreboard
 * and customize dialogs open over this one on that same stage.
 */
package com.melnelor.rummy.Dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.melnelor.rummy.Rummy;
import com.melnelor.rummy.Stages.GameStage;
import com.melnelor.rummy.Stages.MenuStage;

public class MenuDialog extends Dialog {

    public MenuDialog(Skin skin, int difficulty, int endRound) {
        super("Menu", skin);

        float fontScale = 1.25f;

        //Show the difficulty and endRound on the menu
        HorizontalGroup stats = new HorizontalGroup();
        String difficultyString;

        // 0 is Beginner, 1 is Intermediate, and any other value, including a negative one, is
        // Expert.
        switch(difficulty) {
            case 0:
                difficultyString = "Beginner";
                break;
            case 1:
                difficultyString = "Intermediate";
                break;
            default:
                difficultyString = "Expert";
        }

        Label difficultyLabel = new Label("Difficulty: " + difficultyString, skin);
        difficultyLabel.setFontScale(fontScale, fontScale);
        stats.addActor(difficultyLabel);

        Label endRoundLabel = new Label("End Round: " + Integer.toString(endRound), skin);
        endRoundLabel.setFontScale(fontScale, fontScale);
        stats.addActor(endRoundLabel);

        // Both labels share one horizontal group in a single content cell.
        getContentTable().add(stats).expand().center();

        TextButton saveAndQuit = new TextButton("Save and Quit", skin);
        saveAndQuit.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Saves first, then builds a menu stage from the game's viewport and batch and
                // passes it to sm.set. The game stage is disposed only after that.
                GameStage game = (GameStage) event.getTarget().getStage();
                game.saveGame();

                MenuStage menu = new MenuStage(game.getViewport(), game.getBatch(), game.sm);
                game.sm.set(menu);
                game.dispose();
                return true;
            }
        });
        addToButtonTable(saveAndQuit);

        //scoreboard button
        TextButton scoreboard = new TextButton("Scoreboard", skin);
        scoreboard.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameStage game = (GameStage)event.getTarget().getStage();
                // Uses the shared Rummy.skin rather than this dialog's skin argument.
                ScoreboardDialog scoreboard = new ScoreboardDialog(Rummy.skin, game.table.players);
                scoreboard.show(game);
                return true;
            }
        });
        addToButtonTable(scoreboard);

        //customize button
        TextButton customize = new TextButton("Customize", skin);
        customize.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                GameStage game = (GameStage)event.getTarget().getStage();
                CustomizeDialog customize = new CustomizeDialog(Rummy.skin);
                customize.show(game);
                return true;
            }
        });
        addToButtonTable(customize);

        //close button
        TextButton close = new TextButton("Close", skin);
        close.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Removes only this dialog; dialogs opened from it are separate actors on the
                // stage and stay open.
                remove();
                return true;
            }
        });
        addToButtonTable(close);

        //misc
        pack();
        setMovable(false);
    }

    /**
     * Each button gets a 200 by 100 cell in one row of the button table.
     */
    private void addToButtonTable(Actor actor) {
        getButtonTable().add(actor).width(200).height(100);
    }
}
