package com.melnelor.rummy.Stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.melnelor.rummy.Actors.Button;
import com.melnelor.rummy.Actors.CardSprite;
import com.melnelor.rummy.Actors.ChalkdusterLabel;
import com.melnelor.rummy.Containers.HandContainer;
import com.melnelor.rummy.Containers.OutContainer;
import com.melnelor.rummy.Dialogs.MenuDialog;
import com.melnelor.rummy.GameObjects.Background;
import com.melnelor.rummy.GameObjects.Card;
import com.melnelor.rummy.GameObjects.CardGhost;
import com.melnelor.rummy.GameObjects.Out;
import com.melnelor.rummy.GameObjects.Player;
import com.melnelor.rummy.GameObjects.SelectedCard;
import com.melnelor.rummy.GameObjects.Table;
import com.melnelor.rummy.Rummy;
import com.melnelor.rummy.Swift.CGPoint;
import com.melnelor.rummy.Swift.CGRect;

import java.util.LinkedList;
import java.util.Random;

public class GameStage extends Stage implements ButtonListener
{
    public static String backgroundName = "backgroundGreen";
    public static String cardBackName   = "card_back1";
    
    // safe areas for how the user can interact with the game as some screens
    // have notches or cutoffs on back of app
    private CGRect safeArea = Rummy.safeArea;
    
    public int     difficulty = 2; // 0 = beginner, 1 = intermediate, 2 = advanced
    public int     endRound = 21;
    /**
     * Game phase saved and restored by saveGame/loadGame: 0 is a new round, 1 is dealing, 2 to 4
     * are the turn of player index 0 to 2 (index + 2), 5 is end of round, 6 is end of game and 7
     * is chips awarded. loadGame's switch and currentTurnFromCounter depend on this numbering, so
     * changing one value means changing all three places.
     */
    public int     gameCounter = 0;
    /**
     * Set by a background thread when Hand.remaining() finishes. The timer side never waits on the
     * thread; checkDoneDealing, checkDoneRemaining and saveGame poll this flag and reschedule
     * themselves until it is true.
     */
    private volatile boolean doneRemaining = false;
    
    public SelectedCard selectedCard = null;       // card currently selected
    public CardSprite   lastTouchedSprite = null;  // most recent card touched, always card drawn/discarded
    public long         lastTouchedTime = 0;       // most recent time card touched to determine dragging if lastTouchedSprite == CardSprite selected
    
    private Label[] scores = new Label[3]; // index is same as in Table.players
    
    // Timer and move conditions
    private final float moveTime = 0.6f;
    private Timer timer;
    
    // Game objects
    
    public StageManager sm;
    
    public Table table;
    public Background background;
    private Texture chipTexture = new Texture("miscellaneous/chip.png");
    
    // Buttons
    Button menu;
    Button autoSort;

    // Labels
    private Label deckLabel;
    private Label discardLabel;
    private Label currentWildLabel;
    private Label message;
    
    public GameStage(Viewport screen, Batch batch, StageManager sm)
    {
        super(screen, batch);
        
        this.sm = sm;
        Gdx.input.setInputProcessor(this);
        timer = new Timer();
        
        // setup background
        table = new Table();
        background = new Background(backgroundName);
        this.addActor(background);
        
        // setup menu button
        menu = new Button("menu");
        menu.setScale(1.2f);
        menu.setPosition(safeArea.minX + 5, safeArea.height / 2 - menu.getHeight() / 2);
        this.addActor(menu);
        
        // place discard and deck and labels for number remaining
        Image deckSprite = table.deck.sprite;
        Image discardSprite = table.discard.sprite;
        // Deck and discard are centred 150 left and right of the middle, at 65 % of the safe-area
        // height.
        float leftOffset = safeArea.width / 2 - 150;
        float rightOffset = safeArea.width / 2 + 150;
        deckSprite.setPosition(leftOffset - deckSprite.getWidth() / 2, safeArea.height * 0.65f - deckSprite.getHeight() / 2);
        discardSprite.setPosition(rightOffset - discardSprite.getWidth() / 2, safeArea.height * 0.65f - discardSprite.getHeight() / 2);
        this.addActor(deckSprite);
        this.addActor(discardSprite);
        
        // setup autoSort button
        autoSort = new Button("autoSort");
        autoSort.setPosition(safeArea.width / 2 - autoSort.getWidth() / 2, safeArea.minY + 400);
        this.addActor(autoSort);
        
        // setup deckLabel, discardLabel, currentWildLabel, message, (scores)
        deckLabel = ChalkdusterLabel.create("54", 0);
        discardLabel = ChalkdusterLabel.create("0", 0);
        currentWildLabel = ChalkdusterLabel.create("Wild: " + table.currentWildString(), 0);
        deckLabel.setPosition(leftOffset- deckLabel.getWidth() / 2, deckSprite.getY() - 40);
        discardLabel.setPosition(rightOffset- discardLabel.getWidth() / 2, discardSprite.getY() - 40);
        currentWildLabel.setPosition(safeArea.width / 2 - currentWildLabel.getWidth() / 2, autoSort.getY() + 115);
        message = ChalkdusterLabel.create("Message", 1);
        // The message is centred vertically between the top of the deck sprite and the top of the
        // safe area.
        float messageY = safeArea.maxY - (safeArea.maxY - (deckSprite.getY() + deckSprite.getHeight())) / 2 - message.getHeight() / 2;
        message.setPosition(safeArea.width / 2 - message.getWidth() / 2, messageY);
        this.addActor(deckLabel);
        this.addActor(discardLabel);
        this.addActor(currentWildLabel);
        this.addActor(message);

        // The human score sits 50 below the safe area and the computer scores 50 above it, off
        // screen. showScore slides each one 100 into view.
        CGPoint[] positions = {new CGPoint(safeArea.width / 2, safeArea.minY - 50),
                               new CGPoint(safeArea.minX + 200, safeArea.maxY + 50),
                               new CGPoint(safeArea.maxX - 200, safeArea.maxY + 50)};
        for (int i = 0; i < 3; i++)
        {
            Label score = ChalkdusterLabel.create("Score: 0", 1);
            CGPoint position = positions[i];
            score.setPosition(position.x - score.getWidth() / 2, position.y - score.getHeight() / 2);
            scores[i] = score;
        }
    }

    @Override
    public void draw()
    {
        // act() has to run before drawing, or the move, scale and run actions queued on sprites
        // and labels never advance. The no-argument act() takes the frame delta from Gdx.graphics.
        super.act();
        super.draw();
    }
    
    //----------
    // Listener functions
    //----------
    
    // button listener
    @Override
    public void buttonPressed(final String name)
    {
        if (name.equals("autoSort"))
        {
           // press() marks the button while the 0.1 s unpress timer runs, and sortPlayerHand sets
           // isBlocked until its own animation ends. Either flag ignores the press.
           if (!autoSort.isPressed && !autoSort.isBlocked) // don't trip auto sort when currently running or just finished running
           {
               this.sortPlayerHand();
               autoSort.press();
               
               Timer.Task task = new Timer.Task()
               {
                   @Override
                   public void run()
                   {
                       autoSort.unpress();
                   }
               };
               
               timer.scheduleTask(task, 0.1f);
           }

        }
        else if (name.equals("menu"))
        {
            // The field is captured here because the local MenuDialog below is also named menu and
            // hides the button field.
            final Button button = menu;
            MenuDialog menu = new MenuDialog(Rummy.skin, difficulty, endRound);
            menu.setPosition(safeArea.width / 2 - menu.getWidth() / 2, safeArea.maxY - menu.getHeight());
            this.addActor(menu);
            button.press();
            
            Timer.Task task = new Timer.Task()
            {
                @Override
                public void run()
                {
                    button.unpress();
                }
            };
            
            timer.scheduleTask(task, 0.1f);
        }
    }

    //----------
    // Functions
    //----------
    
    // Dispose button textures and table objects
    @Override
    public void disposeStage()
    {
        // Stopping the timer ends the game's scheduled turns once it is left.
        timer.clear();
        menu.dispose();
        autoSort.dispose();

        table.dispose();
        background.dispose();
        chipTexture.dispose();
        
        // Textures held by the buttons, table and background are released before the stage itself.
        this.dispose();
    }
    
    // Add card from deck or discard pile to human hand with flipping animation if from deck
    public void addToHumanHand(final Card card, boolean fromDeck)
    {
        // A new sprite is created for the drawn card; the hand container gives it its slot
        // position.
        final CardSprite sprite = new CardSprite(card, false);
        final Player human = table.players[0]; // always index 0
        human.pickup = card;
        
        // determine end action for card from deck or discard pile
        Runnable endRun;
        if (fromDeck)
        {
            updateDeckLabel();
            sprite.setPosition(table.deck.sprite.getX(), table.deck.sprite.getY());
            // A deck card travels flipped and is flipped back on arrival. Clicks are enabled only
            // after it has landed.
            sprite.flip();
            endRun = new Runnable()
            {
                @Override
                public void run()
                {
                    sprite.flip();
                    sprite.interactable = true;
                }
            };
        }
        else
        {
            updateDiscardLabel();
            sprite.setPosition(table.discard.sprite.getX(), table.discard.sprite.getY());
            endRun = new Runnable()
            {
                @Override
                public void run()
                {
                    sprite.interactable = true;
                }
            };
        }
        
        // add actions to card
        CGPoint position = human.handContainer.addCardSprite(sprite);
        Action move = Actions.moveTo(position.x, position.y, moveTime);
        Action end = Actions.run(endRun);
        SequenceAction sequence = new SequenceAction(move, end);
        this.addActor(sprite);
        sprite.addAction(sequence);
    }
    
    // Remove sprite from hand and add it to the discard pile
    public void removeFromHumanHand(final CardSprite sprite)
    {
        sprite.interactable = false;        // disable user input for sprite until animation finished
        
        // add card data to toss, gone piles
        Player human = table.players[0];        // human always index 0
        human.toss = sprite.card;
        human.gone.addCard(sprite.card);
        table.gone.addCard(sprite.card);
        
        // remove card from hand
        human.handContainer.removeCardSprite(sprite);
        
        // The discard pile receives the sprite only after the move ends, then the moving actor is
        // removed, so the card is never shown twice.
        Action move = Actions.moveTo(table.discard.sprite.getX(), table.discard.sprite.getY(), moveTime);
        Action addToDiscard = Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                table.discard.add(sprite);
                updateDiscardLabel();
            }
        });
        Action remove = Actions.removeActor(sprite);
        SequenceAction sequence = new SequenceAction(move, addToDiscard, remove);
        sprite.addAction(sequence);
    }
    
    // Add card from deck or discard pile to computer hand with flipping if from discard pile
    public void addToComputerHand(Player computer, final Card card, boolean fromDeck)
    {
        final CardSprite sprite = new CardSprite(card, false);
        CGPoint destination = computer.handContainer.addCardSprite(sprite);
        computer.pickup = card;

        Runnable endAction;
        if (fromDeck)
        {
            updateDeckLabel();
            // A deck card is flipped before it moves and keeps that side in the computer's hand.
            sprite.flip();
            sprite.setPosition(table.deck.sprite.getX(), table.deck.sprite.getY());
            endAction = new Runnable()
            {
                @Override
                public void run()
                {

                }
            };
        }
        else
        {
            updateDiscardLabel();
            sprite.setPosition(table.discard.sprite.getX(), table.discard.sprite.getY());
            endAction = new Runnable()
            {
                @Override
                public void run()
                {
                    // A discard card travels with its current side up and is flipped only on
                    // arrival.
                    sprite.flip();
                }
            };
        }
        
        float scalef = computer.handContainer.scale;
        Action scale = Actions.scaleTo(scalef, scalef, moveTime);
        Action move = Actions.moveTo(destination.x, destination.y, moveTime);
        ParallelAction parallel = new ParallelAction(scale, move);
        Action end = Actions.run(endAction);
        SequenceAction sequence = new SequenceAction(parallel, end);
        this.addActor(sprite);
        sprite.addAction(sequence);
    }
    
    // Remove card from computer hand after toss and add it the discard pile
    public void removeFromComputerHand(final Player computer, final Card card)
    {
        CardSprite sprite = computer.handContainer.getCardSprite(card);
        // The toss is flipped as it leaves the computer's hand, then scaled back to full size on
        // its way to the pile.
        sprite.flip();
        computer.handContainer.removeCardSprite(sprite);
        computer.toss = card;
        computer.gone.addCard(card);
        table.gone.addCard(card);
        
        Action move = Actions.moveTo(table.discard.sprite.getX(), table.deck.sprite.getY(), moveTime);
        Action scale = Actions.scaleTo(1.0f, 1.0f, moveTime);
        ParallelAction parallel = new ParallelAction(move, scale);
        Action remove = Actions.removeActor(sprite);
        Action addToDiscard = Actions.run(new Runnable()
        {
            @Override
            public void run()
            {
                table.discard.add(sprite);
                updateDiscardLabel();
            }
        });
        SequenceAction sequence = new SequenceAction(parallel, addToDiscard, remove);
        sprite.addAction(sequence);
        
        // Z order is refreshed after removal so the remaining computer cards keep their stacking.
        computer.handContainer.refreshZ();
    }
    
    // Sort human hand by out runs, remaining cards, then top card from discard or deck
    // disable user input for affected cards until finished, disable eventual calling of this function while running
    private void sortPlayerHand()
    {
        autoSort.isBlocked = true;
        final Player human = table.players[0]; // human index = 0
        HandContainer container = human.handContainer;
        LinkedList<Out> outs = human.hand.outs;
        LinkedList<Card> ins = human.hand.ins;
        float duration = 0.4f;
        int i = 0;
        // Z indices start at 10 and rise by one per card in slot order, so cards further right
        // draw on top.
        int z = 10; // initial z offset - increment with i inside loops
        final LinkedList<CardSprite> sprites = new LinkedList<>();
        
        for (int j = 0; j < outs.size(); j++)
        {
            Out out = outs.get(j);
            for (int f = 0; f < out.cards.size(); f++)
            {
                final Card card = out.cards.get(f);
                // Out cards fill slots first, then ins, using one shared index i. The container
                // must have at least as many slots as there are cards in outs and ins.
                float x = container.slots.get(i);
                // Cards in outs sit 30 units above the hand line so that they stand apart from the
                // remaining cards.
                float y = container.y + 30;
                final CardSprite sprite = container.getCardSprite(card);
                sprite.isElevated = true;
                if (sprite == null) // for debugging
                {
                    sprite.setDrawable(new SpriteDrawable(new Sprite(new Texture("cards/69F.png"))));
                }
                else
                {
                    sprite.interactable = false;
                }
                
                Action move = Actions.moveTo(x, y, duration);
                Action resetCard = Actions.run(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        sprite.interactable = true;
                    }
                });
                SequenceAction sequence = new SequenceAction(move, resetCard);
                sprite.addAction(sequence);
                sprite.setZIndex(z);
                sprites.add(sprite);
                i++;
                z++;
            }
        }
        
        for (int j = 0; j < ins.size(); j++)
        {
            Card card = ins.get(j);
            float x = container.slots.get(i);
            float y = container.y;
            final CardSprite sprite = container.getCardSprite(card);
            sprite.isElevated = false;
            if (sprite == null) // for debugging
            {
                sprite.setDrawable(new SpriteDrawable(new Sprite(new Texture("cards/69F.png"))));
            }
            else
            {
                sprite.interactable = false;
            }

            Action move = Actions.moveTo(x, y, duration);
            Action reset = Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    sprite.interactable = true;
                }
            });
            
            SequenceAction sequence = new SequenceAction(move, reset);
            sprite.addAction(sequence);
            sprite.setZIndex(z);
            sprites.add(sprite);
            i++;
            z++;
        }
        
        // During the human's toss the pickup is not in outs or ins. It is placed in the last slot,
        // after all sorted cards.
        if (Table.humanDiscard) // if player has a card, this ensures there is always a last slot
        {
            Card card = human.pickup;
            float x = container.slots.getLast();
            float y = container.y;
            final CardSprite sprite = container.getCardSprite(card);
            sprite.isElevated = false;
            if (sprite == null) // for debugging
            {
                sprite.setDrawable(new SpriteDrawable(new Sprite(new Texture("cards/69F.png"))));
            }
            else
            {
                sprite.interactable = false;
            }

            Action move = Actions.moveTo(x, y, duration);
            Action reset = Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    sprite.interactable = true;
                }
            });
            SequenceAction sequence = new SequenceAction(move, reset);
            sprite.addAction(sequence);
            sprite.setZIndex(z);
            sprites.add(sprite);
        }
        
        // The container's sprite list is replaced with the new order, so later slot lookups follow
        // the sorted layout.
        container.sprites = sprites;
        
        // unblock the autoSort button after duration
        Timer.Task task = new Timer.Task()
        {
            @Override
            public void run()
            {
                autoSort.isBlocked = false;
            }
        };
        // The unblock happens after the same 0.4 s that the moves take, so a second sort cannot
        // begin while sprites are still moving.
        timer.scheduleTask(task, duration);
    }
    
    // Move the top non-wild card from the deck to the discard pile after dealing
    private void drawTopCard()
    {
        // topNonWild may return null. The deck label is updated either way.
        Card top = table.deck.topNonWild();
        updateDeckLabel();
        if (top != null)
        {
            final CardSprite sprite = new CardSprite(top, false);
            sprite.flip();
            sprite.setPosition(table.deck.sprite.getX(), table.deck.sprite.getY());
            this.addActor(sprite);
            Action move = Actions.moveTo(table.discard.sprite.getX(), table.discard.sprite.getY(), moveTime);
            Action remove = Actions.removeActor(sprite);
            Action addToDiscard = Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    table.discard.add(sprite);
                    updateDiscardLabel();
                }
            });
            SequenceAction sequence = new SequenceAction(move, addToDiscard, remove);
            sprite.addAction(sequence);
        }
    }
    
    private void reshuffleDeck()
    {
        float duration = 2;
        
        // The whole discard pile, top card included, goes back into the deck. Those cards are then
        // taken out of the gone record, so gone keeps only cards that are still out of play.
        table.deck.addCards(table.discard.cards, table.discard.count());
        table.gone.removeCards(table.deck.cards); // remove discard pile from gone count
        table.deck.shuffle();
        
        message.setText("Reshuffling Deck...");
        
        // The top card is read before discard.reset() runs, because after the reset there is
        // nothing left to read.
        final Card top = table.discard.top();
        if (top != null)
        {
            // draw the top card to pass to discard pile after shuffle
            final CardSprite sprite = new CardSprite(top, false);
            sprite.setPosition(table.discard.sprite.getX(), table.discard.sprite.getY());
            this.addActor(sprite);
            
            // clear top card after draw, clear discard pile
            table.discard.reset();
            updateDiscardLabel();
            
            // move top card to deck over half the duration
            Action move = Actions.moveTo(table.deck.sprite.getX(), table.deck.sprite.getY(), duration / 2);
            // set deck non empty
            Action resetDeck = Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    table.deck.setNotEmpty();
                    updateDeckLabel();
                }
            });
            Action remove = Actions.removeActor(sprite);
            SequenceAction sequence = new SequenceAction(move, resetDeck, remove);
            sprite.addAction(sequence);
            
            // move top non wild from new deck to discard pile
            final Card deckTop = table.deck.topNonWild();
            final CardSprite topSprite = new CardSprite(deckTop, false);
            topSprite.setPosition(table.deck.sprite.getX(), table.deck.sprite.getY());
            topSprite.flip();
            Action topMove = Actions.moveTo(table.discard.sprite.getX(), table.discard.sprite.getY(), duration / 2);
            Action removeTop = Actions.removeActor(topSprite);
            Action addtoDiscard = Actions.run(new Runnable()
            {
                @Override
                public void run()
                {
                    table.discard.add(topSprite);
                    updateDiscardLabel();
                }
            });
            
            final SequenceAction topSequence = new SequenceAction(topMove, addtoDiscard, removeTop);

            // set task for action to show new top card
            Timer.Task draw = new Timer.Task() {
                @Override
                public void run() {
                    GameStage.this.addActor(topSprite);
                    topSprite.addAction(topSequence);
                }
            };
            // Sequence with duration = 2 s: the old top moves to the deck over 1 s, the new top
            // non-wild card moves to the discard from 1 s to 2 s, and turn() runs at 2.2 s.
            timer.scheduleTask(draw, duration / 2);
            
            // start turns after shuffle, 0.2s after discard flip
            Timer.Task turn = new Timer.Task() {
                @Override
                public void run() {
                    turn();
                }
            };
            // turn() is rescheduled only inside this branch, so play resumes only when the discard
            // pile had a top card.
            timer.scheduleTask(turn, duration + 0.2f);
        }
    }
    
    private void showScore(Player player)
    {
        float offset = 100;
        float duration = 0.2f;
        Action move;
        if (player.isHuman)
        {
            // The human label rises and the computer labels drop. hideScores reverses the same 100
            // and then removes each label from the stage.
            move = Actions.moveBy(0, offset, duration);
        }
        else
        {
            move = Actions.moveBy(0, -offset, duration);
        }
        
        Label scoreLabel = scores[player.index];
        scoreLabel.setText("Score: " + Integer.toString(player.score));
        this.addActor(scoreLabel);
        scoreLabel.addAction(move);
    }
    
    private void hideScores()
    {
        float offset = 100;
        float duration = 0.2f;
        
        for (int i = 0; i < 3; i++)
        {
            Player player = table.players[i];
            Action move;
            if (player.isHuman)
            {
                move = Actions.moveBy(0, -offset, duration);
            }
            else
            {
                move = Actions.moveBy(0, offset, duration);
            }
            Label scoreLabel = scores[player.index];
            Action remove = Actions.removeActor(scoreLabel);
            SequenceAction sequence = new SequenceAction(move, remove);
            scoreLabel.addAction(sequence);
        }
    }

    // Setup a new round and deal after 2.5 seconds
    public void newRound()
    {
        gameCounter = 0;
        
        message.setText("Round " + Integer.toString(table.round));
        autoSort.block();

        // update labels
        updateDeckLabel();
        updateDiscardLabel();
        updateCurrentWildLabel();
        
        // reset sprites
        resetSprites();
        
        // add score box to each player
        if (scores[0].getStage() == null)
        {
            // Score labels are added only when not already on the stage, so a second round does
            // not add them again.
            for (int i = 0; i < 3; i++)
            {
                Player player = table.players[i];
                this.showScore(player);
            }
        }

        // hide scores and deal after 2.5s
        Timer.Task next = new Timer.Task()
        {
            @Override
            public void run()
            {
                hideScores();
                deal();
            }
        };
        timer.scheduleTask(next, 2.5f);
    }
    
    // Deal cards to all players while remaining scores are calculated on a separate thread
    private void deal()
    {
        table.deal();
        gameCounter = 1;
        autoSort.block();
        doneRemaining = false;
        
        Runnable remaining = new Runnable() // thread runnable
        {
            @Override
            public void run()
            {
                for (int i = 0; i < 3; i++)
                {
                    Player player = table.players[i];
                    player.hand.remaining(); // THREAD
                }
                doneRemaining = true;
            }
        };
        
        // remaining() for all three hands runs off the render thread while the deal animation
        // plays. doneRemaining was cleared first, so checkDoneDealing cannot start a turn on stale
        // weights.
        Thread t = new Thread(remaining); // calculate remaining cards on separate thread
        t.start();
        
        // display who is dealing
        message.setText(table.players[table.dealer].name + " deals " + Integer.toString(table.cardCount) +  " cards");
        
        float time = 1.2f;
        for (int j = 0; j < 3; j++)
        {
            Player player = table.players[j];
            final HandContainer container = player.handContainer;
            // Slots must be sized for cardCount before any sprite asks for slots.get(c).
            container.updateSlots(table.cardCount);
            for (int c = 0; c < player.hand.cards.size(); c++)
            {
                Card card = player.hand.cards.get(c);
                final CardSprite sprite = new CardSprite(card, false);
                sprite.setPosition(table.deck.sprite.getX(), table.deck.sprite.getY());
                // Every dealt card starts flipped. Only human cards are flipped back when they
                // land; computer cards keep the flipped side.
                sprite.flip();
                container.sprites.add(sprite);
                final CGPoint destination = new CGPoint(container.slots.get(c), container.y);
                Action move = Actions.moveTo(destination.x, destination.y, time);
                addActor(sprite);
                
                SequenceAction sequence;
                if (player.isHuman)
                {
                    Action flipAgain = Actions.run(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sprite.flip();
                            sprite.interactable = true;
                        }
                    });
    
                    sequence = new SequenceAction(move, flipAgain);
                }
                else
                {
                    // Computer cards shrink to the container's scale on the way in.
                    // removeFromComputerHand scales them back to 1 when they are tossed.
                    float scalef = container.scale;
                    Action scale = Actions.scaleTo(scalef, scalef, time);
                    ParallelAction parallel = new ParallelAction(scale, move);
                    sequence = new SequenceAction(parallel);
                }
                sprite.addAction(sequence);
            }
        }
        updateDeckLabel();
        // Timing with time = 1.2 s: cards land at 1.2 s, the top card moves to the discard at 1.4
        // s, and the first done-check runs at 2.2 s. After that it repeats every 0.2 s until the
        // remaining scores are ready.
        timer.scheduleTask(new Timer.Task()
        {
            @Override
            public void run()
            {
                drawTopCard();
            }
        }, 0.2f + time); // draw top card 0.2s after dealing finishes
        timer.scheduleTask(new Timer.Task()
        {
            @Override
            public void run()
            {
                checkDoneDealing();
            }
        }, 1 + time); // additional delay for checking done
    }
    
    // calls either humanTurnStart() or computerTurn() based on current player's index
    private void turn()
    {
        // An empty deck reshuffles instead of starting a turn. reshuffleDeck calls turn() again
        // once its animation ends.
        if (table.deck.count() <= 0)
        {
            Timer.Task reshuffle = new Timer.Task()
            {
                @Override
                public void run()
                {
                    reshuffleDeck();
                }
            };
            timer.scheduleTask(reshuffle, 0.8f);
        }
        else
        {
            final Player player = table.currentPlayer();
            message.setText(player.name + "'s turn");
            // The values 2, 3 and 4 are what let loadGame resume the same player's turn.
            gameCounter = player.index + 2;
            Timer.Task next;
            if (player.isHuman)
            {
                next = new Timer.Task()
                {
                    @Override
                    public void run()
                    {
                        humanTurnStart();
                    }
                };
            }
            else
            {
                next = new Timer.Task()
                {
                    @Override
                    public void run()
                    {
                        computerTurn(player);
                    }
                };
            }
            timer.scheduleTask(next, 1.0f);
        }
    }
    
    // called instead of turn(), after end of round but before new round
    private void endOfRound()
    {
        gameCounter = 5;
        message.setText("End of Round " + table.round);
        int nextRound = table.round + 1;
        // The round advances at once on every path, so a save made before the next task runs
        // already holds the next round.
        table.incrementRound();
        Timer.Task next;
        // The game ends once the next round would go past endRound. With endRound 21, ending round
        // 21 leads to endOfGame.
        if (nextRound > endRound)
        {
            next = new Timer.Task()
            {
                @Override
                public void run()
                {
                    endOfGame();
                }
            };
        }
        else
        {
            // With an ad listener, no newRound task is scheduled here: the launcher starts the next
            // round once the ad is closed.
            if (Rummy.adListener != null)
            {
                next = new Timer.Task()
                {
                    @Override
                    public void run()
                    {
                        Rummy.adListener.showInterstitial();      // show ad after round
                    }
                };
            }
            else
            {
                next = new Timer.Task()
                {
                    @Override
                    public void run()
                    {
                        newRound();
                    }
                };
            }
        }
        timer.scheduleTask(next, 2.5f);
    }
    
    // end of game: display winners, award chips, then start a new game
    private void endOfGame()
    {
        gameCounter = 6;
        message.setText("Game Over");
        deckLabel.setText("");
        discardLabel.setText("");
        currentWildLabel.setText("");
        resetSprites();
        
        final LinkedList<String> winners = findWinners();
        
        Timer.Task displayWinners = new Timer.Task()
        {
            @Override
            public void run()
            {
                displayWinners(winners);
            }
        };
        // Timeline: winners are shown at 2 s, chips at 4 s, and the new-game countdown starts at 6
        // s.
        timer.scheduleTask(displayWinners, 2f);
        
        Timer.Task awardChips = new Timer.Task()
        {
            @Override
            public void run()
            {
                awardChips();
            }
        };
        timer.scheduleTask(awardChips, 4.0f);

        // start the new game countdown
        Timer.Task newGame = new Timer.Task()
        {
            @Override
            public void run()
            {
                newGame();
            }
        };
        timer.scheduleTask(newGame, 6.0f);
    }
    
    // human draws from deck or discard pile
    private void humanTurnStart()
    {
        message.setText("Draw from Deck or Discard");
        Table.humanDraw = true;
    }

    // human tosses a card after drawing
    public void humanTurnContinue()
    {
        message.setText("Toss a Card");
        Table.humanDiscard = true;
    }

    // Difficulty 0 picks a random draw and a random toss
    // Difficulty 1 compares card potentials for the draw and tosses the lowest potential card
    // Difficulty 2 tests the discard top and the drawn card against the hand
    public void computerTurn(Player computer)
    {
        Card draw;
        boolean fromDeck;
        Card discard;
        
        // The computer acts only when the discard pile has a top card. Otherwise the method
        // returns without drawing, tossing or calling turnEnd.
        Card discardTop = table.discard.top();
        if (discardTop != null)
        {
            if (difficulty == 0)
            {
                Random rn = new Random();
                // pickup: 75% chance of deck, 25% discard
                int deckDraw = rn.nextInt(4);
                // nextInt(4) returns 0 to 3, so only 0 takes the discard, which is a 1 in 4
                // chance.
                if (deckDraw < 1)
                {
                    draw = table.discard.draw();
                    fromDeck = false;
                }
                else
                {
                    draw = table.deck.draw();
                    fromDeck = true;
                }
                // discard: simple list of all cards with pickup as final option
                int discardIndex = rn.nextInt(computer.hand.cards.size() + 1);
                // The index runs from 0 to the hand size inclusive. The extra last value means the
                // drawn card itself is tossed.
                if (discardIndex == computer.hand.cards.size())
                {
                    discard = draw;
                }
                else
                {
                    discard = computer.hand.cards.get(discardIndex);
                }
            }
            else if (difficulty == 1)
            {
                // get card potentials for top discard card
                LinkedList<CardGhost> discardPotentials = computer.hand.cardPotentials(discardTop);
                int discardPotential = computer.hand.calcPotential(discardTop, discardPotentials, table);

                // take the discard when its potential is high enough
                if (discardPotential >= 11)
                {
                    draw = table.discard.draw();
                    fromDeck = false;
                }
                else
                {
                    draw = table.deck.draw();
                    fromDeck = true;
                }

                // get all potentials for discard
                // keep potential and associated card to compare
                int[] potentials = new int[computer.hand.cards.size() + 1];
                // Potentials and cards are filled in the same order, so potentials[i] always
                // belongs to cards.get(i). The drawn card takes the extra last slot.
                LinkedList<Card> cards = new LinkedList<>(); // cards matched to potential to avoid ghost cards
                for (int i = 0; i < computer.hand.cards.size(); i++)
                {
                    Card card = computer.hand.cards.get(i);
                    LinkedList<CardGhost> cardPotentials = computer.hand.cardPotentials(card);
                    int cardPotential = computer.hand.calcPotential(card, cardPotentials, table);
                    potentials[i] = cardPotential;
                    cards.add(card);
                }

                LinkedList<CardGhost> drawPotentials = computer.hand.cardPotentials(draw);
                int drawPotential = computer.hand.calcPotential(draw, drawPotentials, table);
                potentials[potentials.length - 1] = drawPotential;
                cards.add(draw);

                // get min potential
                int min = 9999;
                Card minCard = null;

                for (int i = 0; i < cards.size(); i++)
                {
                    int potential = potentials[i];
                    Card card = cards.get(i);
                    // The comparison is strict, so on equal potentials the earliest card is
                    // tossed, and hand cards come before the drawn card.
                    if (potential < min)
                    {
                        min = potential;
                        minCard = card;
                    }
                }
                discard = minCard;
            }
            else
            {
                // A non-null result is the card to toss if the discard top is taken. Null means
                // the discard does not help, so the computer draws from the deck instead.
                Card discardTest = computer.hand.testCard(discardTop, false, table);
                if (discardTest != null)
                {
                    draw = table.discard.draw();
                    discard = discardTest;
                    fromDeck = false;
                }
                else
                {
                    draw = table.deck.draw();
                    fromDeck = true;
                    // For a deck draw, the card returned by testCard is tossed as is.
                    Card deckTest = computer.hand.testCard(draw, true, table);
                    discard = deckTest;
                }
            }
            computer.pickup = draw;
            computer.toss = discard;
            addToComputerHand(computer, draw, fromDeck);
            turnEnd(computer);
        }
    }

    // function to call after player has selected pickup and toss cards
    // if the player does not go OUT then turn() is called,
    // here it checks whether the player is out after the remaining score is calculated
    public void turnEnd(final Player player)
    {
        // if the player can swap toss/pickup then execute parallel thread for remaining score
        if (player.swap(player.pickup, player.toss))
        {
            // The flag must be cleared before the thread starts. Otherwise a poll could see true
            // from an earlier calculation.
            doneRemaining = false;
            Runnable task = new Runnable()
            {
                @Override
                public void run()
                {
                    player.hand.remaining(); // THREAD
                    doneRemaining = true;
                }
            };
            Thread t = new Thread(task);
            t.start();
        }
        else
        {
            // No swap means the hand did not change, so the earlier remaining weight still holds.
            doneRemaining = true;
        }

        // remove sprite from computer's hand
        float delay;
        Timer.Task next;
        if (!player.isHuman)
        {
            // A computer's toss sprite leaves its hand one second after the draw animation starts,
            // which lets the pickup arrive before the toss is visible. The human's toss has
            // already been animated by removeFromHumanHand.
            delay = 1.0f;
            next = new Timer.Task()
            {
                @Override
                public void run()
                {
                    removeFromComputerHand(player, player.toss);
                    checkDoneRemaining(player);
                }
            };
        }
        else
        {
            delay = 0.0f;
            next = new Timer.Task()
            {
                @Override
                public void run()
                {
                    checkDoneRemaining(player);
                }
            };
        }

        // check if player is out when the side's done remaining score
        timer.scheduleTask(next, delay);
    }
    
    // Record the player's score and move the hand sprites into the OutContainer
    // animateToSlots() does not check for completion
    private void goOut(Player player)
    {
        player.isOut = true;
        // The first player out sets windDown. From then on checkDoneRemaining sends every player
        // out after their turn.
        table.windDown = true;
        int score = player.hand.remainingWeight;
        player.scores.add(score);
        player.score += score;

        // The score added is the hand's remaining weight. Zero or less counts as going out clean.
        if (score <= 0) // change message based on weight
        {
            message.setText(player.name + " goes out");
        }
        else
        {
            message.setText(player.name + " adds " + Integer.toString(score));
        }

        if (player.isHuman)
        {
            autoSort.block();
        }
        
        // show score
        showScore(player);
        
        // transfer the sprites from hand to out container
        OutContainer container = player.outContainer;
        LinkedList<Out> outs = player.hand.outs;
        LinkedList<Card> ins = player.hand.ins;
        container.setSlots(outs, ins);
        container.animateToSlots(outs, ins, player.handContainer);
        
        Timer.Task next;
        if (table.everyoneOut())
        {
            next = new Timer.Task() {
                @Override
                public void run() {
                    endOfRound();
                }
            };
        }
        else
        {
            next = new Timer.Task() {
                @Override
                public void run() {
                    turn();
                }
            };
        }
        // After 2 s the round ends only when everyone is out; otherwise the next player's turn
        // starts.
        timer.scheduleTask(next, 2.0f); // continue 2s after going out
    }
    
    //----------
    // Game Specific Functions
    //----------
    
    private void updateDeckLabel()
    {
        deckLabel.setText(Integer.toString(table.deck.count()));
    }

    private void updateDiscardLabel()
    {
        discardLabel.setText(Integer.toString(table.discard.count()));
    }

    private void updateCurrentWildLabel()
    {
        currentWildLabel.setText("Wild: " + table.currentWildString());
    }
    
    //----------
    // End of Game Functions
    //----------
    
    // return every player flagged as the winner in a list of strings
    private LinkedList<String> findWinners()
    {
        // The lowest score wins. A new lower score clears the list, and an equal score is
        // appended, so ties list every tied player.
        int min = 9999;
        LinkedList<String> ret = new LinkedList<>();
        for (int i = 0; i < 3; i++)
        {
            Player player = table.players[i];
            
            if (player.score < min)
            {
                ret.clear();
                min = player.score;
                ret.add(player.name);
            }
            else if (player.score == min)
            {
                ret.add(player.name);
            }
        }
        return ret;
    }
    
    private void displayWinners(LinkedList<String> winners)
    {
        switch (winners.size())
        {
            case 1:
                message.setText(winners.getFirst() + " wins");
                break;
            case 2:
                message.setText(winners.getFirst() + " and " + winners.get(1) + " tie");
                break;
            case 3:
                message.setText("Three way Tie!");
                break;
            // An empty list is reached only if every score is 9999 or more, the starting minimum.
            default:
                message.setText("Unexpected Error");
                break;
        }
    }
    
    // award chips based on the human's placement, game length and difficulty
    // chips are shown in a centered row near the bottom of the screen
    private void awardChips()
    {
        int humanScore = table.players[0].score;
        // Place is 1 plus the number of computers with a strictly lower score, so ties share the
        // better place. For example, human 40 and computers 30 and 40 gives place 2.
        int humanPlace = 1;
        for (int i = 1; i < 3; i++)
        {
            Player computer = table.players[i];
            
            if (computer.score < humanScore)
            {
                humanPlace++;
            }
        }
        
        // place values here
        int chipsAwarded;
        switch (humanPlace)
        {
            case 1:
                chipsAwarded = 3;
                break;
            case 2:
                chipsAwarded = 2;
                break;
            case 3:
                chipsAwarded = 1;
                break;
            default:
                chipsAwarded = 0;
                break;
        }
        // extra awards for longer games
        if (endRound >= 21)
        {
            // Worked example: place 2 gives 2 chips, doubled to 4 for endRound 21, plus 4 for
            // advanced, which makes 8.
            chipsAwarded *= 2;
        }
        
        // extra awards for difficulty selected
        switch (difficulty)
        {
            case 1: // intermediate
                chipsAwarded += 2;
                break;
            case 2: // advanced
                chipsAwarded += 4;
                break;
        }
        
        // store chips, reset saved game boolean
        Preferences pref = Gdx.app.getPreferences("13Rummy");
        // getInteger returns 0 when no chips have been stored yet.
        int newChips = pref.getInteger("chips");
        newChips += chipsAwarded;
        pref.putInteger("chips", newChips);
        // Clearing savedGame means a finished game is not offered for reload.
        pref.putBoolean("savedGame", false);
        pref.flush();
        
        // update game counter
        gameCounter = 7;
        
        // update message with number of chips awarded
        message.setText(Integer.toString(chipsAwarded) + " Chips Awarded");
        
        int chipLength = 98;
        int spacing = chipLength + 15;
        // The row width is chips × 113 minus the last 15-unit gap. For 8 chips that is 889, so the
        // row starts 444.5 left of centre.
        float totalWidth = chipsAwarded * (chipLength + 15) - 15;
        float x = safeArea.width / 2 - totalWidth / 2;
        for (int i = 0; i < chipsAwarded; i++)
        {
            Image chip = new Image(chipTexture);
            chip.setPosition(x, safeArea.minY + 150);
            this.addActor(chip);
            x += spacing;
        }
    }
    
    // count down and replace this stage with a new game
    private void newGame()
    {
        message.setText("New Game in 5");
        // The countdown texts 4, 3, 2 and 1 appear at 2, 3, 4 and 5 s after "New Game in 5", and
        // the replacement stage starts at 6 s.
        for (int i = 1; i < 5; i++)
        {
            final int timeLeft = 5 - i;
            Timer.Task countdown = new Timer.Task()
            {
                @Override
                public void run()
                {
                    message.setText("New Game in " + Integer.toString(timeLeft));
                }
            };
            timer.scheduleTask(countdown, i + 1);
        }
        
        // The GameStage constructor calls setInputProcessor on the new stage, so input goes to it
        // from this point, before it is shown. The static background and card back names carry
        // over to it unchanged.
        final GameStage newGame = new GameStage(this.getViewport(), this.getBatch(), sm);
        newGame.difficulty = this.difficulty;
        newGame.endRound = this.endRound;
        
        Timer.Task startNewGame = new Timer.Task()
        {
            @Override
            public void run()
            {
                GameStage.this.dispose();
                sm.set(newGame);
                newGame.newRound();
            }
        };
        timer.scheduleTask(startNewGame, 6f);
    }
    
    private void checkDoneDealing()
    {
        if (doneRemaining) // get on someone's turn
        {
            autoSort.unblock();
            this.turn();
        }
        else // recheck remaining
        {
            Timer.Task check = new Timer.Task()
            {
                @Override
                public void run()
                {
                    checkDoneDealing();
                }
            };
            timer.scheduleTask(check, 0.2f);
        }
    }
    
    private void checkDoneRemaining(final Player player)
    {
        if (doneRemaining) // go out or continue
        {
            // The turn advances before the decision, so whether the player goes out or play
            // continues, the next turn() call sees the next player.
            this.table.incrementTurn();
            // Play continues only while the hand still has remaining weight and nobody is out.
            // Once windDown is set, every later player goes out at the end of their own turn.
            if (player.hand.remainingWeight > 0 && !this.table.windDown)
            {
                this.turn();
            }
            else
            {
                this.goOut(player);
            }
        }
        else // recheck remaining
        {
            Timer.Task check = new Timer.Task()
            {
                @Override
                public void run()
                {
                    checkDoneRemaining(player);
                }
            };
            timer.scheduleTask(check, 0.2f);
        }
    }
    
    private void resetSprites()
    {
        // reset hand containers and deck/discard images
        for (int i = 0; i < 3; i++)
        {
            Player player = table.players[i];
            player.handContainer.reset();
        }
        table.discard.setEmpty();
        // The deck image uses the static cardBackName, so a changed card back takes effect at the
        // next reset.
        table.deck.setNotEmpty();
    }
    
    //----------
    // Save/Load Game Functions
    //----------

    // rechecks every 0.4s until the remaining scores are calculated
    public void saveGame()
    {
        // Remaining scores are part of the saved hand data, so the save is retried every 0.4 s
        // until the background calculation ends. The retry runs on the shared timer, since the
        // game's own timer stops when the game is left.
        if (!doneRemaining)
        {
            Timer.Task recheck = new Timer.Task()
            {
                @Override
                public void run()
                {
                    saveGame();
                }
            };
            Timer.schedule(recheck, 0.4f);
        }
        else // saves game once remaining scores are done
        {
            Preferences pref = Gdx.app.getPreferences("13Rummy");
            
            // Table specific data
            pref.putInteger("gameCounter", gameCounter);
            pref.putInteger("round", table.round);
            pref.putInteger("dealer", table.dealer);
            pref.putString("cardBackName", cardBackName);
            pref.putString("backgroundName", backgroundName);
            pref.putInteger("difficulty", difficulty);
            pref.putInteger("endRound", endRound);
            
            // Player specific data
            String[] playerNames = {"player1", "player2", "player3"};
            // The keys player1 to player3 map to table.players indexes 0 to 2. loadGame reads them
            // with the same mapping.
            for (int i = 0; i < 3; i++)
            {
                Player player = table.players[i];
                String playerName = playerNames[i];
                pref.putString(playerName + "Name", player.name);
                pref.putBoolean(playerName + "Out", player.isOut);
                pref.putInteger(playerName + "Score", player.score);
                pref.putString(playerName + "Hand", player.hand.toData());
                pref.putString(playerName + "Gone", player.gone.toData());
            }
            
            // humanPickup
            if (Table.humanDiscard)
            {
                Card pickup = table.players[0].pickup;
                String data = pickup.toData();
                pref.putString("humanPickup", data);
            }
            else
            {
                // The marker that loadGame compares against to tell that no pickup is pending.
                pref.putString("humanPickup", "FFF");
            }
            
            // Table distributions
            pref.putString("deck", table.deck.toData());
            pref.putString("discard", table.discard.toData());
            pref.putString("gone", table.gone.toData());
            pref.putBoolean("savedGame", true);
            pref.flush();
        }
    }
    
    // restore a saved game from preferences
    public void loadGame()
    {
        Preferences pref = Gdx.app.getPreferences("13Rummy");

        // Table specific data
        gameCounter = pref.getInteger("gameCounter");
        table.round = pref.getInteger("round");
        table.dealer = pref.getInteger("dealer");
        cardBackName = pref.getString("cardBackName");
        table.deck.changeCardBack();
        backgroundName = pref.getString("backgroundName");
        difficulty = pref.getInteger("difficulty");
        endRound = pref.getInteger("endRound");

        // Round specific data dependent upon Table first
        if (table.round < 12)
        {
            // Hand size is rebuilt from the round the same way each time. Rounds 1 to 11 deal
            // round + 2 cards (round 1 gives 3, round 11 gives 13).
            table.cardCount = table.round + 2;
        }
        else
        {
            // From round 12 on, the count falls again: round 12 gives 12 cards and round 21 gives
            // 3.
            table.cardCount = 13 - (table.round - 11);
        }
        
        // Player specific data
        String[] playerNames = {"player1", "player2", "player3"};
        for (int i = 0; i < 3; i++)
        {
            Player player = table.players[i];
            String playerName = playerNames[i];
            player.name = pref.getString(playerName + "Name");
            player.score = pref.getInteger(playerName + "Score");
            player.isOut = pref.getBoolean(playerName + "Out");

            // Hand initialization - dependent upon isOut
            String handData = pref.getString(playerName + "Hand");
            Card[] hand = dataToCards(handData);
            player.handContainer.updateSlots(hand.length);
            for (int j = 0; j < hand.length; j++)
            {
                Card card = hand[j];
                player.hand.addCard(card);
                CardSprite sprite = new CardSprite(card, player.isHuman);
                if (!player.isHuman)
                {
                    // Computer cards are restored at half scale and flipped, matching how they
                    // look after the deal.
                    sprite.setScale(0.5f);
                    sprite.flip();
                }
                CGPoint position = new CGPoint(player.handContainer.slots.get(j), player.handContainer.y);
                sprite.setZIndex(player.handContainer.startZ + j);
                sprite.setPosition(position.x, position.y);
                player.handContainer.sprites.add(sprite);
                this.addActor(sprite);
            }
            player.hand.remaining(); // synchronously update remaining weight
            
            // Gone initialization
            String goneData = pref.getString(playerName + "Gone");
            Card[] gone = dataToCards(goneData);
            for (int j = 0; j < gone.length; j++)
            {
                Card card = gone[j];
                player.gone.addCard(card);
            }

            // handle out cases
            if (player.isOut)
            {
                // Restoring any out player sets windDown, so the remaining players go out after
                // their next turn as they would have before the save.
                table.windDown = true;
                player.outContainer.setSlots(player.hand.outs, player.hand.ins);
                player.outContainer.animateToSlots(player.hand.outs, player.hand.ins, player.handContainer);
                showScore(player);
            }
        }
        
        // The remaining scores were worked out above, so the game can be saved again.
        doneRemaining = true;

        // Table card distributions
        String savedDeckData = pref.getString("deck");
        Card[] newDeck = dataToCards(savedDeckData);
        table.deck.loadDeck(newDeck);
        // An empty saved deck must be marked empty so that the deck image and turn() treat it as
        // exhausted.
        if (table.deck.count() <= 0)
        {
            table.deck.setEmpty();
        }

        String savedDiscardData = pref.getString("discard");
        Card[] newDiscard = dataToCards(savedDiscardData);
        table.discard.loadDiscard(newDiscard);

        String savedGoneData = pref.getString("gone");
        Card[] newGone = dataToCards(savedGoneData);
        table.gone.loadGone(newGone);
        
        // Human pickup present: resume at the human's toss
        String humanPickup = pref.getString("humanPickup");
        // "FFF" is the marker saveGame writes when no human pickup is pending. Any other value
        // means the save was made between the human's draw and toss, so play resumes at the toss
        // with turn 0.
        if (!humanPickup.equals("FFF"))
        {
            Table.humanDiscard = true;
            table.turn = 0;
            this.message.setText("Toss a Card");
            Card pickup = dataToCards(humanPickup)[0];
            table.players[0].pickup = pickup;
            CardSprite sprite = new CardSprite(pickup, true);
            CGPoint position = table.players[0].handContainer.addCardSprite(sprite);
            sprite.setPosition(position.x, position.y);
            this.addActor(sprite);
        }
        // otherwise resume based on gameCounter
        else
        {
            // Without a pending pickup, gameCounter decides where play resumes. Cases 2 to 4 use
            // currentTurnFromCounter, so gameCounter must still hold the value turn() wrote.
            switch (gameCounter)
            {
                case 0:
                    table.turn = table.next(table.dealer); // update table turn
                    newRound();
                    break;
                case 1:
                    // A save made during dealing may come before the top card reached the discard
                    // pile. This puts one there so that a computer turn has a discard to look at.
                    if (table.discard.count() <= 0) // ensure discard has a card
                    {
                        Card top = table.deck.topNonWild();
                        CardSprite sprite = new CardSprite(top, false);
                        table.discard.add(sprite);
                    }
                    table.turn = currentTurnFromCounter();
                    turn();
                    break;
                case 2:
                case 3:
                case 4:
                    table.turn = currentTurnFromCounter();
                    if (table.everyoneOut())
                    {
                        endOfRound();
                    }
                    else
                    {
                        turn();
                    }
                    break;
                case 5:
                    if (table.round <= endRound) // loaded at endOfRound, before newRound
                    {
                        table.turn = table.next(table.dealer);
                        newRound();
                    }
                    else // last game
                    {
                        endOfGame();
                    }
                    break;
                case 6: // load into end of game
                    endOfGame();
                    break;
                default:
                    message.setText("I AM ERROR");
            }
        }
        // update labels
        updateDeckLabel();
        updateDiscardLabel();
        updateCurrentWildLabel();
        
        if (table.deck.count() <= 0)
        {
            table.deck.setEmpty();
        }
        
        background.changeBackground(backgroundName);
    }
    
    // convert saved card data (three characters per card) into cards
    private Card[] dataToCards(String data)
    {
        int size = data.length() / 3;
        Card[] ret = new Card[size];
        int index = 0;
        
        // Each card takes three characters: a two-digit number and one flag character. The input
        // length must be a multiple of 3, or the last substring call throws. An empty string gives
        // an empty array. A non-digit in the first two characters makes parseInt throw.
        for (int i = 0; i < data.length(); i+=3)
        {
            String sub = data.substring(i, i + 3);
            String num = sub.substring(0, 2);
            int dataValue = Integer.parseInt(num);
            Card card;
            if (dataValue < 52)
            {
                // Numbers 0 to 51 split into value and suit by 13. For example, "27W" gives value
                // 1, suit 2, and is wild because the third character is "W".
                int value = dataValue % 13;
                int suit = dataValue / 13;
                boolean isWild = sub.substring(2).equals("W");
                card = new Card(value, suit, isWild);
            }
            else if (dataValue == 52) // red joker
            {
                card = new Card(-1, -1, true);
            }
            else // black joker
            {
                card = new Card(-1, -2, true);
            }
            ret[index] = card;
            index++;
        }
        
        return ret;
    }
    
    // returns the currentTurn without extra checks so calls to currentPlayer are OK (turn = 0-2)
    private int currentTurnFromCounter()
    {
        // This is the inverse of gameCounter = index + 2 in turn(). Any counter other than 2 or 3
        // maps to index 2, so table.turn is always a valid player index.
        int i;
        switch (gameCounter)
        {
            case 2:
                i = 0;
                break;
            case 3:
                i = 1;
                break;
            default: // counter 4 is player index 2
                i = 2;
                break;
        }
        return i;
    }
    
    // update just game background and card back used in game after customization
    public void updateCustomization()
    {
        // update hand, gone, and out sprites cardbacks
        Array<Actor> actors = this.getActors();
        
        for (int i = 0; i < actors.size; i++)
        {
            Actor actor = actors.get(i);
            
            if (actor instanceof CardSprite)
            {
                CardSprite sprite = (CardSprite) actor;
                sprite.changeCardBack();
            }
        }
        // An empty deck keeps its empty image but loads the new back for the reshuffle.
        table.deck.changeCardBack();
        background.changeBackground(backgroundName);
    }
}
