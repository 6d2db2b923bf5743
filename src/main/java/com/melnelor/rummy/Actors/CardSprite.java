/*
 * A card actor that shows either the card face or the current card back, both loaded into its own
 * AssetManager. When interactable, its listener works with the GameStage it belongs to. touchDown
 * records a SelectedCard with the start point, and touchDragged slides the sprite sideways and
 * lets the human hand container react. touchUp either discards the card, when it was dragged far
 * enough up while Table.humanDiscard is set, or hands it back to the container. Sprites that are
 * not interactable take touches but do nothing with them.
 */
package com.melnelor.rummy.Actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.melnelor.rummy.GameObjects.Card;
import com.melnelor.rummy.GameObjects.SelectedCard;
import com.melnelor.rummy.GameObjects.Table;
import com.melnelor.rummy.Rummy;
import com.melnelor.rummy.Stages.GameStage;

public class CardSprite extends Image {
    /**
     * A shared placeholder texture, created when the class loads. It is used only until the
     * constructor swaps in the card's face.
     */
    public static Texture defaultTexture = new Texture("cards/69F.png");
    public boolean isFlipped = false;
    public boolean isElevated = false;
    private AssetManager manager = new AssetManager();
    /**
     * Records which back is loaded in the manager, so changeCardBack can unload it after
     * GameStage.cardBackName changes.
     */
    private String cardBackName = GameStage.cardBackName;
    public Card card;
    public boolean interactable;

    public CardSprite(Card card, boolean interactable) {
        super(new SpriteDrawable(new Sprite(defaultTexture)));

        // The back and the face are both loaded up front, so flip can switch drawables with
        // manager.get and no further loading. The sprite starts face up.
        manager.load("card_backs/" + GameStage.cardBackName + ".png", Texture.class);
        manager.load("cards/" + card.image() + ".png", Texture.class);
        manager.finishLoading();
        Texture tex = manager.get("cards/" + card.image() + ".png", Texture.class);
        setDrawable(new SpriteDrawable(new Sprite(tex)));
        this.card = card;
        this.interactable = interactable;


        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CardSprite me = (CardSprite) event.getTarget();
                if (me.interactable) {
                    GameStage stage = (GameStage) me.getStage();
                    // Only one card can be selected at a time. A touch on a card while another is
                    // held is ignored.
                    if (stage.selectedCard == null) {
                        stage.selectedCard = new SelectedCard(x, y, me);
                        long time = System.currentTimeMillis();
                        // A second touch on the same card within 300 ms toggles its elevation
                        try {
                            // lastTouchedTime is set in touchUp, so the gap runs from the last
                            // release to this press. For example, a release at 1000 ms and a new
                            // press at 1250 ms give 250, which is under 300, so the card moves.
                            if (stage.lastTouchedSprite == me && ((time - stage.lastTouchedTime) < 300)) {
                                    me.elevate();
                            }
                        } catch (Exception e) {
                            stage.lastTouchedSprite = me;
                        }
                    }
                }
                // Returning true keeps touchDragged and touchUp coming to this listener for the
                // same touch, even on cards that are not interactable.
                return true;
            }

            public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
                CardSprite me = (CardSprite) event.getTarget();
                if (me.interactable) {
                    GameStage stage = (GameStage) me.getStage();
                    if (stage.selectedCard != null && stage.selectedCard.sprite == me) {
                        // In scene2d, y grows upward, so a positive diff means the card was
                        // lifted. With a safe-area height of 1000 units, the card must rise more
                        // than 420 units to be discarded.
                        float diff = y - stage.selectedCard.initialTouchY;
                        long time = System.currentTimeMillis();
                        stage.lastTouchedTime = time;
                        if (diff > Rummy.safeArea.height * 0.42F && Table.humanDiscard) {
                            // The flag is cleared before the turn ends, so another drag can't
                            // discard again until something sets it back.
                            Table.humanDiscard = false;
                            stage.removeFromHumanHand(me);
                            stage.turnEnd(stage.table.players[0]);
                        } else {
                            stage.table.players[0].handContainer.resetCardSprite(me);
                        }
                        stage.lastTouchedSprite = me;
                        // Clearing the selection lets the next touchDown select a card.
                        stage.selectedCard = null;
                    }
                }
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                CardSprite me = (CardSprite) event.getTarget();
                if (me.interactable) {
                    GameStage stage = (GameStage) me.getStage();
                    if (stage.selectedCard != null && stage.selectedCard.sprite.equals(me)) {
                        // x is local to the sprite, which moves with each drag, so x minus the
                        // first touch x is the step since the last event. Touching at 40 and
                        // dragging to 55 moves the card 15 units right and keeps it under the
                        // finger.
                        me.moveBy(x - stage.selectedCard.initialTouchX, 0);
                        stage.table.players[0].handContainer.movedCardSprite(me);
                    }
                }
            }
        });

    }

    /**
     * Switches between the face and back textures already held in the manager. When isFlipped is
     * true, the back is showing.
     */
    public void flip() {
        if (isFlipped) {
            setDrawable(new SpriteDrawable(new Sprite(manager.get("cards/" + card.image() + ".png", Texture.class))));
            isFlipped = false;
        } else {
            setDrawable(new SpriteDrawable(new Sprite(manager.get("card_backs/" + GameStage.cardBackName + ".png", Texture.class))));
            isFlipped = true;
        }
    }

    /**
     * Each call toggles a 30-unit upward offset, so two calls bring the card back to where it
     * started.
     */
    public void elevate() {
        final float diff = 30;
        if (isElevated) {
            moveBy(0, -diff);
            isElevated = false;
        } else {
            moveBy(0, diff);
            isElevated = true;
        }
    }

    /**
     * Call this after GameStage.cardBackName changes. A face-down card is redrawn with the new
     * back at once, while a face-up card only has the new back loaded.
     */
    public void changeCardBack() {
        manager.unload("card_backs/" + cardBackName + ".png");
        cardBackName = GameStage.cardBackName;
        manager.load("card_backs/" + cardBackName + ".png", Texture.class);
        manager.finishLoading();
        if (isFlipped) {
            setDrawable(new SpriteDrawable(new Sprite(manager.get("card_backs/" + cardBackName + ".png", Texture.class))));
        }
    }

    /**
     * Frees the textures in this sprite's manager. The shared defaultTexture is not freed here.
     */
    public void dispose() {
        manager.dispose();
    }

}
