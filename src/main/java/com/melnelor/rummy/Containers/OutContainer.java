/*
 * Places the cards of each out, followed by the loose ins, at half size in rows that start at the
 * top-left of a safe area and wrap downward. setSlots computes one point per card, all the out
 * cards in order and then the ins. animateToSlots must be passed the same lists, because it walks
 * those points with a single running index and fetches each card's sprite from the hand container.
 */
package com.melnelor.rummy.Containers;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.melnelor.rummy.Actors.CardSprite;
import com.melnelor.rummy.GameObjects.Card;
import com.melnelor.rummy.GameObjects.Out;
import com.melnelor.rummy.Swift.CGPoint;
import com.melnelor.rummy.Swift.CGRect;

import java.util.LinkedList;

public class OutContainer {
    private float scale = 0.5f;

    private LinkedList<CGPoint> slots = new LinkedList<CGPoint>();

    private CGRect safeArea;

    public OutContainer(CGRect safeArea) {
        this.safeArea = safeArea;
    }

    //Sets the slots for the outs and ins
    public void setSlots(LinkedList<Out> outs, LinkedList<Card> ins) {
        slots.clear();

        // At scale 0.5 a card is 125 wide and 181.5 tall. Cards within an out step by 25, so they
        // overlap, while ins step by 130.
        float cardWidth = 250f * scale;
        float cardHeight = 363f * scale;

        float farLeft = safeArea.minX;
        float outSpacing = cardWidth * 0.2f;
        float inSpacing = cardWidth + 5f;

        float x = farLeft;
        float y = safeArea.maxY - cardHeight;

        for (int i = 0; i < outs.size(); i++) {
            Out out = outs.get(i);

            // Right edge of the out's last card. Example: a three-card out at x 0 ends at
            // 2*25+0+125 = 175. Past maxX, the out starts a new row 1.1 card heights lower, at
            // farLeft.
            float rightMost = ((out.cards.size()-1) * outSpacing) + x + cardWidth;

            if(rightMost > safeArea.maxX) {
                x = farLeft;
                y -= (0.1f * cardHeight) + cardHeight;
            }

            for(int j = 0; j < out.cards.size(); j++) {
                CGPoint point = new CGPoint(x,y);
                slots.add(point);
                x += outSpacing;
            }

            x += inSpacing;
        }

        for(int i=0; i<ins.size(); i++) {
            float rightMost = x + cardWidth;

            if(rightMost > safeArea.maxX) {
                x = farLeft;
                y -= (0.1f * cardHeight) + cardHeight;
            }

            CGPoint point = new CGPoint(x,y);
            slots.add(point);
            x += inSpacing;
        }
    }

    /**
     * Moves and shrinks each sprite to its slot over 0.5 seconds and makes it non-interactive.
     * Every card must be in the container's hand, because getCardSprite returns null for any card
     * that is not.
     */
    public void animateToSlots(LinkedList<Out> outs, LinkedList<Card> ins, HandContainer container) {
        int i = 0;
        float duration = 0.5f;

        for(int j = 0; j < outs.size(); j++) {
            Out out = outs.get(j);

            for(int m = 0; m < out.cards.size(); m++) {
                Card card = out.cards.get(m);

                CGPoint point = slots.get(i);
                CardSprite sprite = container.getCardSprite(card);
                sprite.interactable = false;

                Action move = Actions.moveTo(point.x, point.y, duration);
                Action scaleAction = Actions.scaleTo(0.5f, 0.5f, duration);
                ParallelAction parallel = new ParallelAction(move, scaleAction);

                if(sprite.getScaleX() <= 0.99) {
                    sprite.flip();
                }

                // Raising the out cards in order makes each overlapping card draw over the one to
                // its left; ins are not raised.
                sprite.toFront();
                sprite.addAction(parallel);

                i++;
            }
        }

        for(int j = 0; j < ins.size(); j++) {
            CGPoint point = slots.get(i);
            Card card = ins.get(j);
            CardSprite sprite = container.getCardSprite(card);
            sprite.interactable = false;

            Action move = Actions.moveTo(point.x, point.y, duration);
            Action scaleAction = Actions.scaleTo(0.5f, 0.5f, duration);
            ParallelAction parallel = new ParallelAction(move, scaleAction);

            if(sprite.getScaleX() <= 0.99) {
                sprite.flip();
            }

            sprite.addAction(parallel);

            i++;
        }
    }
}
