/*
 * Shows a store item with its price and lets the player buy it with chips. The constructor loads
 * the item's preview image, reads the chip balance from the "13Rummy" preferences and adds a
 * Purchase button only when the balance covers the price. A purchase sets the item's flag in a
 * stored ownership string, subtracts the price, saves both, then has the StoreStage redraw and
 * closes the dialog. The dialog owns the preview texture and frees it in remove, which both
 * buttons use to close it.
 */
package com.melnelor.rummy.Dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.melnelor.rummy.Stages.StoreStage;

public class PurchaseConfirmationDialog extends Dialog
{
    /**
     * Created in the constructor and disposed in remove, so it lives exactly as long as the dialog
     * is open.
     */
    private Texture wareTexture;

    public PurchaseConfirmationDialog(final Skin skin, final String wareName, final boolean isBackground, final int price)
    {
        super("Purchase", skin);

        final float fontScale = 1.25f;

        String imagePath;
        // Backgrounds use a "_frame" preview and card backs an "s" suffix, e.g. wareName
        // "card_back2" gives "card_backs/card_back2s.png".
        if (isBackground)
        {
            imagePath = "backgrounds/" + wareName + "_frame.png";
        }
        else
        {
            imagePath = "card_backs/" + wareName + "s.png";
        }

        wareTexture = new Texture(imagePath);
        Image wareImage = new Image(wareTexture);
        getContentTable().add(wareImage).expand().center();
        getContentTable().row();

        Preferences pref = Gdx.app.getPreferences("13Rummy");
        // Preferences.getInteger returns 0 for a missing key, so a fresh install reads as no
        // chips.
        int funds = pref.getInteger("chips");
        // Equal is enough: 500 chips and a price of 500 give canBuy true, and the balance would
        // fall to 0.
        boolean canBuy = (funds >= price);
        String priceLabelText;
        if (canBuy)
        {
            priceLabelText = "Purchase for " + Integer.toString(price) + " chips?";
        }
        else
        {
            priceLabelText = "Not enough chips";
        }
        Label priceLabel = new Label(priceLabelText, skin);
        priceLabel.setFontScale(fontScale, fontScale);
        getContentTable().add(priceLabel).expand().center();

        // When the player can't afford the item, only the Close button is added, so no purchase
        // path exists.
        if (canBuy)
        {
            TextButton purchase = new TextButton("Purchase", skin);
            purchase.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    makeAPurchase(wareName, isBackground, price);
                    // The cast requires the dialog to be shown on a StoreStage. establishWares
                    // then redraws the store with the new ownership, and the dialog closes so the
                    // purchase is made once.
                    StoreStage stage = (StoreStage) event.getTarget().getStage();
                    stage.establishWares();
                    remove();
                    return true;
                }
            });
            addToButtonTable(purchase);
        }

        TextButton close = new TextButton("Close", skin);
        close.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                remove();
                return true;
            }
        });
        addToButtonTable(close);

        setMovable(false);
    }

    @Override
    public boolean remove()
    {
        // The texture is freed here, before detaching, so closing the dialog either way releases
        // the preview image.
        wareTexture.dispose();
        return super.remove();
    }

    private void addToButtonTable(Actor actor)
    {
        // Every button gets the same fixed 200 by 100 cell.
        getButtonTable().add(actor).width(200).height(100);
    }

    /**
     * Rebuilds the ownership string one character per item in the fixed list order below: the
     * bought item's position becomes 'T' and every other position is copied from the stored
     * string, so that string needs at least six characters. Example: buying "backgroundOrange"
     * replaces the third character and keeps the other five.
     */
    private void makeAPurchase(String wareName, boolean isBackground, int price)
    {
        Preferences pref = Gdx.app.getPreferences("13Rummy");

        String[] wareNames;
        String dataKey;
        if (isBackground)
        {
            wareNames = new String[] {"backgroundGreen", "backgroundBlue", "backgroundOrange", "backgroundPink", "backgroundPurple", "backgroundRed"};
            dataKey = "purchasedBackgrounds";
        }
        else
        {
            wareNames = new String[] {"card_back1", "card_back2", "card_back3", "card_back4", "card_back5", "card_back6"};
            dataKey = "purchasedCardBacks";
        }

        String data = pref.getString(dataKey);
        String newData = "";

        for (int i = 0; i < wareNames.length; i++) {
            String name = wareNames[i];
            if (wareName.equals(name)) {
                newData += "T";
            }
            else
            {
                newData += data.charAt(i);
            }
        }

        pref.putString(dataKey, newData);

        // The balance is read again here rather than taken from the constructor, then reduced by
        // the price.
        int funds = pref.getInteger("chips");
        funds -= price;
        pref.putInteger("chips", funds);

        // One flush writes the new ownership string and the new balance together.
        pref.flush();
    }
}
