/*
 * The draw pile: a 54-slot array whose first index entries are live, with the top at index - 1.
 * The constructor builds an ordered deck with one wild rank plus two jokers and loads the card
 * back and empty images into its own AssetManager. Touching the image draws a card for the human
 * while Table.humanDraw is set and passes it to the GameStage. toData and loadDeck save and
 * restore the pile, and reset rebuilds it.
 */
package com.melnelor.rummy.GameObjects;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.melnelor.rummy.Stages.GameStage;

import java.util.Random;

public class Deck
{
    private int    index = 0;
    private AssetManager manager = new AssetManager();
    /**
     * Records which back texture is loaded so changeCardBack can unload it after
     * GameStage.cardBackName changes.
     */
    private String cardBackName = GameStage.cardBackName;

    public Card[]  cards = new Card[54];
    public Image   sprite;

    public Deck(int cardCount)
    {
        // This local shadows the field; the field is set to 54 once filling is done.
        int index = 0;
        for (int i = 0; i < 13; i++)
        {
            for (int j = 0; j < 4; j++)
            {
                // Cards whose 1-based rank equals cardCount are wild, e.g. cardCount 3 makes the
                // four value-2 cards wild.
                Card newCard = new Card(i, j, (i + 1) == cardCount);
                cards[index] = newCard;
                index++;
            }
        }

        Card rj = new Card(-1, -1, true);
        Card bj = new Card(-1, -2, true);
        // Both jokers are wild; the red joker sits at the top slot until the deck is shuffled.
        cards[52] = bj;
        cards[53] = rj;

        this.index = 54;

        manager.load("card_backs/" + GameStage.cardBackName + ".png", Texture.class);
        manager.load("cards/empty.png", Texture.class);

        manager.finishLoading();

        sprite = new Image(manager.get("card_backs/" + GameStage.cardBackName + ".png", Texture.class));

        sprite.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                if (Table.humanDraw) {
                    // The flag is cleared before drawing so a second touch can't draw again this
                    // turn; the cast needs the deck's image to be on a GameStage.
                    Table.humanDraw = false;

                    Card draw = draw();

                    GameStage game = ((GameStage) event.getStage());

                    game.addToHumanHand(draw, true);
                    game.humanTurnContinue();
                }
                return true;
            }
        });
    }

    public int count()
    {
        return index;
    }

    public Card draw()
    {
        // The pile must not be empty, or index - 1 goes out of range; taking the last card
        // switches the image to the empty texture.
        Card ret = this.cards[this.index - 1];
        this.cards[this.index - 1] = null;
        this.index--;

        if (this.index  <= 0)
        {
            sprite.setDrawable(new SpriteDrawable(new Sprite(manager.get("cards/empty.png", Texture.class))));
        }

        return ret;
    }

    public void shuffle()
    {
        Card temp;
        int randomNum;
        Random rn = new Random();

        // Each live position swaps with a random live position, so only the first index slots are
        // touched.
        for (int i = 0; i < this.index; i++)
        {
            temp = this.cards[i];
            randomNum = rn.nextInt(this.index);
            this.cards[i] = this.cards[randomNum];
            this.cards[randomNum] = temp;
        }
    }

    public void reset(int cardCount)
    {
        // Only the card array of the fresh deck is kept, and its textures are released. The count
        // returns to the full 54 and the back image is restored.
        Deck reset = new Deck(cardCount);
        this.cards = reset.cards;
        reset.dispose();
        this.index = 54;
        setNotEmpty();
    }

    public Card topNonWild()
    {
        Card top = this.cards[this.index - 1];
        // Reshuffles the whole pile until the top card isn't wild, then draws it, so at least one
        // non-wild card must remain.
        while (top.isWild)
        {
            this.shuffle();
            top = this.cards[this.index - 1];
        }

        return this.draw();
    }

    public void addCards(Card[] toAdd, int ind)
    {
        // Only the first ind slots are overwritten; later slots keep their old references but fall
        // outside the live count.
        for (int i = 0; i < ind; i++)
        {
            this.cards[i] = toAdd[i];
        }

        this.index = ind;
    }

    public String toData()
    {
        String ret = "";
        // Concatenates three-character card codes from bottom to top, e.g. two cards give six
        // characters.
        for (int i = 0; i < this.index; i++)
        {
            Card each = this.cards[i];
            ret += each.toData();
        }

        return ret;
    }

    public void loadDeck(Card[] newDeck)
    {
        this.index = 0;
        // newDeck must hold at most 54 cards; the image is left unchanged.
        this.cards = new Card[54];

        for (int i = 0; i < newDeck.length; i++)
        {
            this.cards[this.index] = newDeck[i];
            this.index++;
        }
    }

    public void changeCardBack() {
        manager.unload("card_backs/" + cardBackName + ".png");

        cardBackName = GameStage.cardBackName;

        manager.load("card_backs/" + cardBackName + ".png", Texture.class);
        manager.finishLoading();

        // An empty pile keeps showing the empty texture even after the back changes.
        if (index > 0) {
            sprite.setDrawable(new SpriteDrawable(new Sprite(manager.get("card_backs/" + cardBackName + ".png", Texture.class))));
        }
    }

    public void dispose()
    {
        manager.dispose();
    }

    public void setEmpty()
    {
        // Changes only the image, not the cards or the count.
        Texture emptyTexture = manager.get("cards/empty.png", Texture.class);
        sprite.setDrawable(new SpriteDrawable(new Sprite(emptyTexture)));
    }

    public void setNotEmpty()
    {
        Texture tex = manager.get("card_backs/" + GameStage.cardBackName + ".png", Texture.class);
        sprite.setDrawable(new SpriteDrawable(new Sprite(tex)));
    }
}
