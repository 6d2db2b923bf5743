/*
 * Lays out the hand as one row of card sprites along the bottom edge of a safe area and animates
 * the cards as the hand changes. The sprites list holds the cards from left to right, and slots
 * holds their matching x positions at the same indices. Each method that changes the card count
 * first rebuilds slots through updateSlots and then moves the sprites to them. During a drag,
 * movedCardSprite swaps a card with any neighbour it passes, and resetCardSprite sends the card
 * back to its current slot.
 */
package com.melnelor.rummy.Containers;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.melnelor.rummy.Actors.CardSprite;
import com.melnelor.rummy.GameObjects.Card;
import com.melnelor.rummy.Swift.CGPoint;
import com.melnelor.rummy.Swift.CGRect;

import java.util.LinkedList;

public class HandContainer {
    public LinkedList<CardSprite> sprites = new LinkedList<>();
    public LinkedList<Float> slots = new LinkedList<>();

    private CGRect safeArea;
    /**
     * Multiplier on the 250-unit card width in updateSlots; refresh also applies it as the sprite
     * scale.
     */
    public float scale;
    /**
     * Lowest z index for hand cards; cards further right get higher values, so they draw over the
     * cards to their left.
     */
    public int startZ;

    public float y;

    public HandContainer(CGRect safeArea, float scale) {
        this.safeArea = safeArea;
        this.scale = scale;
        this.startZ = 15;

        this.y = safeArea.minY;
    }

    /**
     * Appends the sprite on top with z startZ plus the new size, slides the other cards to their
     * new slots, and returns the last slot at the hand's y. The new card gets no action here, so
     * the caller must move it to that point.
     */
    public CGPoint addCardSprite(CardSprite sprite) {
        sprites.add(sprite);
        sprite.setZIndex(sprites.size()+startZ);
        updateSlots(sprites.size());

        for (int i = 0; i < sprites.size() - 1; i++) {
            CardSprite temp = sprites.get(i);
            float slot = slots.get(i);
            // Absolute move, so a reflow still under way does not carry the card past its slot.
            temp.addAction(Actions.moveTo(slot, temp.getY(), 0.1f));
        }

        return new CGPoint(slots.getLast(), y);
    }

    /**
     * Rebuilds slots for the smaller hand and renumbers z from startZ, so the remaining cards keep
     * a gap-free stacking order from left to right.
     */
    public void removeCardSprite(CardSprite sprite) {
        sprites.remove(sprite);
        updateSlots(sprites.size());

        int z = startZ;
        for(int i=0; i<sprites.size(); i++) {
            CardSprite temp = sprites.get(i);
            float slot = slots.get(i);
            temp.setZIndex(z);
            temp.addAction(Actions.moveTo(slot, temp.getY(), 0.1f));
            z++;
        }
    }

    /**
     * Builds one x per card, using a card width of 250*scale and 10-unit gaps. Example at scale
     * 0.5 in a 1000-wide area starting at 0: five cards need 5*135-10 = 665, so they are centred
     * from 500-332.5 = 167.5 in steps of 135.
     */
    public void updateSlots(int cardCount) {
        slots.clear();

        float cardWidth = 250f * scale;
        float spacing = cardWidth + 10f;
        float containerWidth = cardCount * spacing - 10f;

        float x;

        // If the row is too wide, the cards overlap so that the first starts at minX and the last
        // ends at maxX. Example at scale 1 with five cards: 1290 > 1000, so spacing is
        // (1000-250)/4 = 187.5 and the last slot is 750.
        if(containerWidth > safeArea.width) {
            spacing = (safeArea.width - cardWidth) / (cardCount - 1);
            x = safeArea.minX;
        } else {
            x = safeArea.minX + (safeArea.width / 2) - (containerWidth / 2);
        }

        for (int i = 0; i < cardCount; i++) {
            slots.add(x);
            x += spacing;
        }
    }

    /**
     * The sprite must be in the hand, because an index of -1 makes slots.get throw.
     */
    public void resetCardSprite(CardSprite sprite) {
        int index = sprites.indexOf(sprite);
        float destinationX = slots.get(index);

        sprite.addAction(Actions.moveTo(destinationX,
                                    sprite.getY(),
                                0.1f));
    }

    /**
     * Once the dragged card's x passes a neighbour's slot, the two cards swap their list positions
     * and their z indices. The neighbour then slides by the slot difference into the dragged
     * card's old slot. Example with slots 0, 135 and 270: the card at index 2 dragged to x 130
     * takes index 1, and its neighbour moves by +135.
     */
    public void movedCardSprite(CardSprite sprite) {
        int index = sprites.indexOf(sprite);

        if(index > 0) {
            float leftX = slots.get(index-1);

            if(sprite.getX() < leftX) {
                CardSprite staticSprite = sprites.get(index-1);

                int staticZ = staticSprite.getZIndex();
                staticSprite.setZIndex(sprite.getZIndex());
                sprite.setZIndex(staticZ);

                sprites.set(index, staticSprite);
                sprites.set(index-1, sprite);

                staticSprite.addAction(Actions.moveBy(slots.get(index) - slots.get(index-1),
                                                    0,
                                                0.1f));
            }
        }

        if(index < sprites.size()-1) {
            float rightX = slots.get(index+1);

            if(sprite.getX() > rightX) {
                CardSprite staticSprite = sprites.get(index+1);

                int staticZ = staticSprite.getZIndex();
                staticSprite.setZIndex(sprite.getZIndex());
                sprite.setZIndex(staticZ);

                sprites.set(index, staticSprite);
                sprites.set(index+1, sprite);

                staticSprite.addAction(Actions.moveBy(slots.get(index) - slots.get(index+1),
                                                0,
                                            0.1f));
            }
        }
    }

    /**
     * Takes each sprite off the stage and disposes it, then empties both lists, so the hand can be
     * filled again with addCardSprite.
     */
    public void reset() {
        for (int i = 0; i < sprites.size(); i++) {
            CardSprite sprite = sprites.get(i);
            sprite.remove();
            sprite.dispose();
        }

        this.sprites.clear();
        this.slots.clear();
    }

    /**
     * Cancels all running actions on each card, moves it to its slot at the hand's y over 0.4
     * seconds, and applies the hand scale. Above scale 0.5, a flipped card is turned back over.
     * slots must already match the number of sprites.
     */
    public void refresh() {
        for (int i = 0; i <sprites.size(); i++) {
            CardSprite sprite = sprites.get(i);
            float x = slots.get(i);

            Array<Action> actions = sprite.getActions();
            // Backwards, as each removal shifts the later actions down.
            for(int j = actions.size - 1; j >= 0; j--) {
                Action action = actions.get(j);
                sprite.removeAction(action);
            }

            Action move = Actions.moveTo(x, y, .4f);
            sprite.addAction(move);
            sprite.setScale(scale);

            if(scale > 0.5f && sprite.isFlipped) {
                sprite.flip();
            }
        }
    }

    public void refreshZ() {
        int z = startZ;
        for (int i = 0; i < sprites.size(); i++) {
            CardSprite sprite = sprites.get(i);
            sprite.setZIndex(z);
            z++;
        }
    }

    /**
     * Linear search using Card.equals; returns null when no sprite holds the card.
     */
    public CardSprite getCardSprite(Card card) {
        for (int i = 0; i < sprites.size(); i++) {
            CardSprite sprite = sprites.get(i);

            if(sprite.card.equals(card)) {
                return sprite;
            }
        }

        return null;
    }
}
