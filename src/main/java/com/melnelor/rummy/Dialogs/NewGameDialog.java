/*
 * Collects the difficulty and end round for a new game through two select boxes, then starts the
 * game. The fields start at 1 and 21, and the boxes are preset from them through the getCurrent
 * helpers. Each box's change listener writes the choice back to its field, so Start Game reads
 * whatever was selected last.
 */
package com.melnelor.rummy.Dialogs;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.melnelor.rummy.Stages.GameStage;
import com.melnelor.rummy.Stages.StageManager;

public class NewGameDialog extends Dialog {
    /**
     * 0 is Beginner, 1 is Intermediate, 2 is Expert.
     */
    private int difficulty = 1;
    /**
     * Only 11 or 21 is ever set here.
     */
    private int endRound = 21;

    public NewGameDialog(Skin skin, Viewport screen, Batch batch, StageManager sm) {
        super("New Game", skin);

        float fontScale = 1.25f;

        //difficulty
        Label difficultyLabel = new Label("Difficulty:", skin);
        difficultyLabel.setFontScale(fontScale, fontScale);

        final SelectBox<String> difficultySelect = new SelectBox<>(skin);
        difficultySelect.setItems("Beginner", "Intermediate", "Expert");
        difficultySelect.setSelected(getCurrentDifficulty());
        difficultySelect.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String selected = difficultySelect.getSelected();
                // Maps the label back to its number; any label other than the first two gives 2.
                if(selected == "Beginner") {
                    difficulty = 0;
                } else if (selected == "Intermediate") {
                    difficulty = 1;
                } else {
                    difficulty = 2;
                }

                System.out.println(difficulty);
            }
        });

        getContentTable().add(difficultyLabel).expand().center().width(300);
        getContentTable().add(difficultySelect).expand().left().width(200).height(150);
        getContentTable().row();

        //end round
        Label endRoundLabel = new Label("End Round:", skin);
        endRoundLabel.setFontScale(fontScale, fontScale);

        final SelectBox<String> endRoundSelect = new SelectBox<>(skin);
        endRoundSelect.setItems("11", "21");
        endRoundSelect.setSelected(getCurrentEndRound());
        endRoundSelect.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                String selected = endRoundSelect.getSelected();
                // Any selection other than "11" gives 21.
                if(selected == "11") {
                    endRound = 11;
                } else {
                    endRound = 21;
                }
            }
        });

        getContentTable().add(endRoundLabel).expand().center().width(300).height(200);
        getContentTable().add(endRoundSelect).expand().center().width(200).height(150);

        //buttons
        TextButton close = new TextButton("Close", skin);
        TextButton start = new TextButton("Start Game", skin);
        start.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Builds the game stage on the same viewport, batch and sm, and sets both choices
                // before newRound is called. sm.peek() is disposed before sm.set installs the
                // game.
                GameStage game = new GameStage(screen, batch, sm);
                game.difficulty = difficulty;
                game.endRound = endRound;
                sm.peek().dispose();
                sm.set(game);
                game.newRound();
                return true;
            }
        });
        close.addListener( new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                remove();
                return true;
            }
        });
        // Start and Close share one row of 200 by 100 cells.
        getButtonTable().add(start).height(100).width(200);
        getButtonTable().add(close).height(100).width(200);

        //misc
        pack();
        setMovable(false);
    }

    /**
     * Turns difficulty into the label the select box holds; values other than 0 and 1 show as
     * Expert.
     */
    private String getCurrentDifficulty() {
        String s;
        switch(difficulty) {
            case 0:
                s = "Beginner";
                break;
            case 1:
                s = "Intermediate";
                break;
            default:
                s = "Expert";
        }

        return s;
    }

    /**
     * Any value up to 11 shows as "11" and anything larger as "21"; for example, 15 shows "21".
     */
    private String getCurrentEndRound() {
        String s;
        if(endRound <= 11) {
            s = "11";
        } else {
            s = "21";
        }

        return s;
    }
}
