/*
 * Builds the store screen: a background, the chip balance, a back button, and two rows of six
 * items (backgrounds and card backs) whose ownership comes from the "13Rummy" preferences. The
 * constructor lays out the fixed elements and then calls establishWares, which rebuilds both item
 * rows from per-item flag strings and refreshes the chip count. Pressing an item opens a purchase
 * confirmation dialog priced by the item's kind; pressing back replaces this stage with the menu
 * through the stage manager. disposeStage releases the textures and owned actors, then the stage
 * itself.
 */
package com.melnelor.rummy.Stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.melnelor.rummy.Actors.Button;
import com.melnelor.rummy.Actors.ChalkdusterLabel;
import com.melnelor.rummy.Actors.ChipCount;
import com.melnelor.rummy.Actors.Ware;
import com.melnelor.rummy.Dialogs.PurchaseConfirmationDialog;
import com.melnelor.rummy.GameObjects.Background;
import com.melnelor.rummy.Rummy;
import com.melnelor.rummy.Swift.CGPoint;
import com.melnelor.rummy.Swift.CGRect;

import java.util.LinkedList;

public class StoreStage extends Stage implements ButtonListener, WareListener {

    private final CGRect safeArea = Rummy.safeArea;
    public ChipCount chipCount;
    /**
     * Chip prices per item kind; warePressed chooses between them by the first letter of the item
     * name.
     */
    private final int backgroundPrice = 30, cardBackPrice = 50;
    private StageManager sm;
    /**
     * Every actor created by establishWares is kept here, so a rebuild can remove them from the
     * stage and disposeStage can free them.
     */
    LinkedList<Actor> wares = new LinkedList<Actor>();
    Button back = new Button("backMenu");
    Texture checkTexture = new Texture("miscellaneous/check.png");
    Texture lineTexture = new Texture("miscellaneous/dividerLine.png");
    Background background;

    public StoreStage(Viewport screen, Batch batch, StageManager sm)
    {
        super(screen, batch);
        this.sm = sm;
        // Routes touch and key input to this stage so the back button and wares receive presses.
        Gdx.input.setInputProcessor(this);
        //Add background to stage
        background = new Background("backgroundGreen");
        addActor(background);
        //Create chip count and add to stage
        Preferences pref = Gdx.app.getPreferences("13Rummy");
        int chips = pref.getInteger("chips");
        chipCount = new ChipCount(chips, new CGRect(safeArea.width / 2 - 50, safeArea.maxY - 110, 200, 100), 2);
        addActor(chipCount);
        //Add back button
        back.setPosition(safeArea.minX + 15, safeArea.maxY - 105);
        addActor(back);
        //Create Section labels
        createAndAddDividerLine(new CGPoint(safeArea.minX, safeArea.maxY - 140));
        Label backgrounds = ChalkdusterLabel.create("Backgrounds:", 1);
        backgrounds.setPosition(safeArea.minX + 15, safeArea.maxY - 140 - backgrounds.getHeight() - 10);
        addActor(backgrounds);
        createAndAddDividerLine(new CGPoint(safeArea.minX, safeArea.maxY - 440));
        Label cardBacks = ChalkdusterLabel.create("Card Backs:", 1);
        cardBacks.setPosition(safeArea.minX + 15, safeArea.maxY - 520);
        addActor(cardBacks);
        createAndAddDividerLine(new CGPoint(safeArea.minX, safeArea.maxY - 800));

        // Must run after chipCount is built, because establishWares ends by calling
        // chipCount.update.
        establishWares();
    }

    public void draw()
    {
        // Advances actor actions each frame before rendering; super.draw alone would not run them.
        act();
        super.draw();
    }

    //Establishes all items within the background and card back subsections
    public void establishWares()
    {
        //Remove all items in wares linked list from the stage
        for(int i = 0;i < wares.size();i++)
        {
            // Takes the previous row actors off the stage so a repeated call does not stack new
            // actors on top of old ones.
            Actor ware = wares.get(i);
            ware.remove();
        }

        //Get the status of wares
        Preferences pref = Gdx.app.getPreferences("13Rummy");
        String purchasedBackgrounds = pref.getString("purchasedBackgrounds");
        String[] availableBackgrounds = {"backgroundGreen", "backgroundBlue", "backgroundOrange",
            "backgroundPink", "backgroundPurple", "backgroundRed"};
        // An empty string means no flags were stored yet; the default marks only index 0
        // (backgroundGreen) as owned and saves it at once.
        if(purchasedBackgrounds.equals(""))
        {
            purchasedBackgrounds = "TFFFFF";
            pref.putString("purchasedBackgrounds", purchasedBackgrounds);
            pref.flush();
        }

        //Create and draw Ware items
        float x = safeArea.width / 7 - 71.5f, y = safeArea.maxY - 350;
        // Six items are spaced one seventh of the safe width apart; with a width of 700, x runs
        // 28.5, 128.5, and so on up to 528.5.
        for(int i = 0;i < availableBackgrounds.length;i++)
        {
            String backgroundName = availableBackgrounds[i];
            // Flag i in the string belongs to the name at index i, so the stored string needs at
            // least six characters or charAt throws.
            char isBought = purchasedBackgrounds.charAt(i);
            Ware background = new Ware("backgrounds/" + backgroundName + "_frame.png");
            //Check to see if background is bought, if not, then display price
            if(isBought == 'F')
            {
                // The item name is set only on unbought wares.
                background.item = backgroundName;
                // The price tag is placed 50 units below the ware's position.
                ChipCount price = new ChipCount(backgroundPrice, new CGRect(x, y - 50, 75, 50),
                    0);
                addActor(price);
                wares.add(price);
            }
            //Else, display item with check mark
            else
            {
                // Any flag other than 'F' counts as owned and shows a check mark at x + 55,
                // beneath the frame.
                Image check = new Image(checkTexture);
                check.setPosition(x + 70 - 15, y - 50);
                addActor(check);
                wares.add(check);
            }
            background.setPosition(x, y);
            addActor(background);
            wares.add(background);
            x += (safeArea.width / 7);
        }

        //Get the purchased card backs from preferences
        String purchasedCardBacks = pref.getString("purchasedCardBacks");
        String[] availableCardBacks = {"card_back1", "card_back2", "card_back3", "card_back4",
            "card_back5", "card_back6"};
        if(purchasedCardBacks.equals(""))
        {
            purchasedCardBacks = "TFFFFF";
            pref.putString("purchasedCardBacks", purchasedCardBacks);
            pref.flush();
        }

        //Create and draw Ware items
        x = safeArea.width / 7 - 62.5f;
        y = safeArea.maxY - 710;
        for(int i = 0;i < availableCardBacks.length;i++)
        {
            String cardBackName = availableCardBacks[i];
            char isBought = purchasedCardBacks.charAt(i);
            Ware cardBack = new Ware("card_backs/" + cardBackName + "s.png");
            if(isBought == 'F')
            {
                cardBack.item = cardBackName;
                ChipCount price = new ChipCount(cardBackPrice, new CGRect(x, y - 50, 75, 50), 0);
                addActor(price);
                wares.add(price);
            }
            else
            {
                Image check = new Image(checkTexture);
                check.setPosition(x + 65 - 15, y - 50);
                addActor(check);
                wares.add(check);
            }
            cardBack.setPosition(x, y);
            addActor(cardBack);
            wares.add(cardBack);
            x += (safeArea.width / 7);
        }
        // Reloads the stored balance so the displayed count matches preferences after each
        // rebuild.
        int chips = pref.getInteger("chips");
        chipCount.update(chips);
    }

    public void buttonPressed(String name)
    {
        if(name == "backMenu")
        {
            // Builds a new menu stage that reuses this stage's viewport and batch, then hands it
            // to the stage manager.
            MenuStage menu = new MenuStage(getViewport(), getBatch(), sm);
            sm.set(menu);
        }
        else
        {
            // Any other button name is only printed to standard output.
            System.out.println(name);
        }

    }

    public void disposeStage()
    {
        back.dispose();
        chipCount.dispose();
        background.dispose();
        checkTexture.dispose();
        lineTexture.dispose();
        // Runs after the shared textures are released; only actors that own resources are disposed
        // here.
        for(int i = 0;i < wares.size();i++)
        {
            Actor temp = wares.get(i);
            // Price tags and Wares hold their own textures; the check marks share checkTexture.
            if(temp instanceof ChipCount)
            {
                ChipCount chip = (ChipCount)temp;
                chip.dispose();
            }
            else if(temp instanceof Ware)
            {
                ((Ware)temp).dispose();
            }
        }
        // The Stage itself is disposed last, after the actors it holds have freed their resources.
        dispose();
    }

    public void warePressed(String name)
    {
        //Find out, based on key, if item is background or card_back
        boolean isBackground = false;
        // Background names begin with 'b' and card back names with 'c', so "backgroundBlue" costs
        // 30 chips and "card_back3" costs 50.
        if(name.charAt(0) == 'b')
        {
            isBackground = true;
        }

        //Get the price of item
        int price;
        if(isBackground)
            price = backgroundPrice;
        else
            price = cardBackPrice;
        PurchaseConfirmationDialog purchaseConfirm = new PurchaseConfirmationDialog(Rummy.skin,
            name, isBackground, price);
        // The dialog receives the item name, its kind and its price, and is displayed on this
        // stage.
        purchaseConfirm.show(this);
    }

    /**
     * Places one divider at the given point; the constructor calls it at three heights to frame
     * the two sections.
     */
    private void createAndAddDividerLine(CGPoint point)
    {
        // The divider lines share one texture.
        Image line = new Image(lineTexture);
        line.setPosition(point.x, point.y);
        addActor(line);
    }
}
