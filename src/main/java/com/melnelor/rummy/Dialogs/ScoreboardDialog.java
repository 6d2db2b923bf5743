/*
 * Shows the names and scores of the first three players as two centered rows, and closes when a
 * touch falls outside its own bounds.
 */
package com.melnelor.rummy.Dialogs;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.melnelor.rummy.GameObjects.Player;

public class ScoreboardDialog extends Dialog
{
    public ScoreboardDialog(final Skin skin, final Player[] players)
    {
        super("Scoreboard", skin);

        final float fontScale = 1.25f;

        HorizontalGroup nameGroup = new HorizontalGroup();
        HorizontalGroup scoreGroup = new HorizontalGroup();
        // Reads exactly players[0] to players[2], so the array must hold at least three non-null
        // players.
        for (int i = 0; i < 3; i++)
        {
            Player player = players[i];

            Label name = new Label(player.name, skin);
            name.setAlignment(Align.center);
            nameGroup.addActor(name);

            Label score = new Label(Integer.toString(player.score), skin);
            score.setFontScale(fontScale, fontScale);
            score.setAlignment(Align.center);
            scoreGroup.addActor(score);
        }
        // Only the score row gets the 80-unit gap; the name row keeps default spacing.
        scoreGroup.space(80);

        getContentTable().add(nameGroup).expand().center();
        getContentTable().row();
        getContentTable().add(scoreGroup).expand().center();

        setMovable(false);

        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // x and y are local to the dialog, so a value below 0 or beyond the width or
                // height means the touch landed outside it; touches inside are still consumed by
                // returning true.
                if (x < 0 || x > getWidth() || y < 0 || y > getHeight()) {
                    remove();
                }
                return true;
            }
        });
    }
}
