/*
 * The discard pile: a 54-slot array with the top at index - 1, whose image shows the top card's
 * face. Each card's face texture is loaded into the pile's AssetManager when the card arrives and
 * unloaded when it leaves, keeping the manager's reference counts matched. Touching the pile draws
 * its top card for the human like the deck, passing false to addToHumanHand.
 */
package com.melnelor.rummy.GameObjects;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.melnelor.rummy.Actors.CardSprite;
import com.melnelor.rummy.Stages.GameStage;

public class Discard
{
    private int   index = 0;
    private AssetManager manager = new AssetManager();

    public Card[] cards = new Card[54];
    public Image sprite;

    public Discard()
    {
        manager.load("cards/empty.png", Texture.class);

        manager.finishLoading();

        sprite = new Image(manager.get("cards/empty.png", Texture.class));

        sprite.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (Table.humanDraw) {
                    Table.humanDraw = false;

                    Card draw = draw();

                    GameStage game = ((GameStage) event.getStage());

                    game.addToHumanHand(draw, false);
                    game.humanTurnContinue();
                }
                return true;
            }
        });
    }

    public Card draw()
    {
        // The pile must not be empty, or index - 1 goes out of range.
        Card ret = this.cards[index - 1];
        this.cards[this.index - 1] = null;
        this.index--;
        // Balances the load made when the card was added.
        manager.unload("cards/" + ret.image() + ".png");

        // After removal the image shows the new top card, or the empty texture if none is left.
        if (this.index <= 0) {
            sprite.setDrawable(new SpriteDrawable(new Sprite(manager.get("cards/empty.png", Texture.class))));
        }
        else
        {
            String cardImage = top().image();
            sprite.setDrawable(new SpriteDrawable(new Sprite(manager.get("cards/" + cardImage + ".png", Texture.class))));
        }

        return ret;
    }

    public void add(CardSprite sprite)
    {
        // The parameter shadows the field: sprite is the played CardSprite, disposed at the end,
        // while this.sprite is the pile's image.
        Card toAdd = sprite.card;

        this.cards[index] = toAdd;
        this.index++;
        String cardImage = toAdd.image();
        // AssetManager counts references, so two cards with the same face load it twice, and the
        // single unload per draw or reset keeps the count even.
        manager.load("cards/" + cardImage + ".png", Texture.class);
        manager.finishLoading();

        Texture tex = manager.get("cards/" + cardImage + ".png", Texture.class);
        this.sprite.setDrawable(new SpriteDrawable(new Sprite(tex)));

        sprite.dispose();
    }

    public int count()
    {
        return index;
    }

    public void reset()
    {
        // One unload per card here matches one load per card in add or loadDiscard.
        for (int i = 0; i < index; i++)
        {
            Card card = cards[i];
            manager.unload("cards/" + card.image() + ".png");
        }

        cards = new Card[54];
        index = 0;

        setEmpty();
    }

    public Card top()
    {
        // Returns null on an empty pile, which loadDiscard checks.
        if ( this.index > 0 )
        {
            return cards[index - 1];
        }
        else return null;
    }

    public  String toData()
    {
        String ret = "";
        // Uses the same three-character codes as Deck.toData, from bottom to top.
        for (int i = 0; i < index; i++)
        {
            Card each = cards[i];
            ret += each.toData();
        }

        return ret;
    }

    public void loadDiscard(Card[] newDiscard)
    {
        this.index = 0;
        this.cards = new Card[54];

        for (int i = 0; i < newDiscard.length; i++)
        {
            Card each = newDiscard[i];
            cards[index] = each;
            // Every face is queued and loaded by a single finishLoading before the top texture is
            // read.
            manager.load("cards/" + each.image() + ".png", Texture.class);
            index++;
        }

        manager.finishLoading();

        Card top = top();
        if (top != null) {
            Texture tex = manager.get("cards/" + top.image() + ".png", Texture.class);
            sprite.setDrawable(new SpriteDrawable(new Sprite(tex)));
        }
        else
        {
            setEmpty();
        }
    }

    public void dispose()
    {
        manager.dispose();
    }

    public void setEmpty()
    {
        // Get the empty texture through libgdx asset manager function
        Texture emptyTexture = manager.get("cards/empty.png", Texture.class);
        sprite.setDrawable(new SpriteDrawable(new Sprite(emptyTexture)));
    }
}
