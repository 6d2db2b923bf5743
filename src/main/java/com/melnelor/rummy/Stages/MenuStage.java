/*
 * Shows the main menu: a title, buttons chosen from a saved-game preference, store and credits
 * buttons, a chip count from preferences, and two decorative fans of cards (a run and a four-suit
 * group) that bob in a staggered loop. buttonPressed maps a button name to the next screen.
 * Switching stages goes through StageManager.set, which pops this stage and calls disposeStage,
 * while the new-game and credits dialogs are shown over it instead. The three card helpers must
 * run in order: create, then position (which also reorders), then animate, which adds the sprites
 * to the stage.
 */
package com.melnelor.rummy.Stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.melnelor.rummy.Actors.Button;
import com.melnelor.rummy.Actors.CardSprite;
import com.melnelor.rummy.Actors.ChalkdusterLabel;
import com.melnelor.rummy.Actors.ChipCount;
import com.melnelor.rummy.Dialogs.CreditsDialog;
import com.melnelor.rummy.Dialogs.NewGameDialog;
import com.melnelor.rummy.GameObjects.Background;
import com.melnelor.rummy.GameObjects.Card;
import com.melnelor.rummy.Rummy;
import com.melnelor.rummy.Swift.CGRect;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Random;

public class MenuStage extends Stage implements ButtonListener{
	private CGRect safeArea = Rummy.safeArea;
	Background back = new Background("backgroundGreen");
	LinkedList<Button> buttons = new LinkedList<Button>();
	private StageManager sm;
	CreditsDialog credits;
	NewGameDialog newGame;
	public ChipCount chipCount;
	/**
	 * Two lists, run and group, with the left-hand fan first; positionCards reverses that fan's
	 * order.
	 */
	LinkedList<LinkedList<CardSprite>> sprites;

	public MenuStage(Viewport screen, Batch batch, StageManager sm){
		super(screen,batch);
		this.sm = sm;
		this.credits = new CreditsDialog(Rummy.skin);
		this.newGame = new NewGameDialog(Rummy.skin,screen,batch,sm);

		Gdx.input.setInputProcessor(this);

		this.addActor(back);

		Label title = ChalkdusterLabel.create("13 Rummy",2);
		title.setPosition(safeArea.width/2 - title.getWidth()/2, 3*safeArea.height/4);
		this.addActor(title);

		Preferences pref = Gdx.app.getPreferences("13Rummy");
		String[] names;
		// A saved game puts "continue" at the top of the list.
		if(pref.getBoolean("savedGame")){
			names = new String[] {"continue","new","how"};
		}
		else{
			names = new String[] {"new","how"};
		}

		float x = safeArea.width/2;
		float y = safeArea.height/2 -100;
		// Buttons stack downward in steps of 140 from 100 below the middle, e.g. three buttons sit
		// at h/2-100, h/2-240 and h/2-380.
		for(int i=0;i<names.length;i++){
			String name = names[i];
			Button button = new Button(name);
			button.setPosition(x - button.getWidth()/2, y);
			this.addActor(button);
			y -= 140;
			this.buttons.add(button);
		}

		Button store = new Button("store");
		// Store and credits sit 300 below the middle, at 5/6 and 1/6 of the width.
		store.setPosition(5*safeArea.width/6 - store.getWidth()/2, safeArea.height/2 - 300);
		this.addActor(store);
		this.buttons.add(store);

		Button credits = new Button("credits");
		credits.setPosition(safeArea.width/6 - credits.getWidth()/2, safeArea.height/2 - 300);
		this.addActor(credits);
		this.buttons.add(credits);

		// libGDX returns 0 when the "chips" key has never been stored.
		int chips = pref.getInteger("chips");
		// A 150×75 box starting 50 left of the store's center, directly under the store button.
		this.chipCount = new ChipCount(chips, new CGRect(store.getX()+store.getWidth()/2-50,store.getY()-75, 150,75),1);
		this.addActor(this.chipCount);

		this.sprites = createCardSprites();
		positionCards(this.sprites);
		setCardActions(this.sprites);
	}

	/**
	 * Unknown names do nothing. "continue" loads the saved game before the stage is swapped in,
	 * while "new" and "credits" open dialogs over this stage.
	 */
	public void buttonPressed(String text){
		if(text.equals("continue")){
			GameStage game = new GameStage(this.getViewport(), this.getBatch(),this.sm);
			game.loadGame();
			this.sm.set(game);
		}
		else if(text.equals("new")){
			this.newGame.show(this);
		}
		else if (text.equals("store")){
			StoreStage store = new StoreStage(this.getViewport(),this.getBatch(),this.sm);
			this.sm.set(store);
		}
		else if(text.equals("credits")){
			this.credits.show(this);
		}
		else if (text.equals("how")){
			HowToPlayStage howToPlay = new HowToPlayStage(this.getViewport(),this.getBatch(),this.sm);
			this.sm.set(howToPlay);
		}
	}

	/**
	 * Releases the fan sprites, the buttons, the background and the chip count, then the stage
	 * itself.
	 */
	public void disposeStage(){
		for(int i=0;i<this.sprites.size();i++){
			LinkedList<CardSprite> temp = this.sprites.get(i);
			for(int j=0;j<temp.size();j++){
				CardSprite ctemp = temp.get(j);
				ctemp.dispose();
			}
		}
		for(int i=0;i<this.buttons.size();i++){
			Button b = this.buttons.get(i);
			b.dispose();
		}
		this.back.dispose();
		this.chipCount.dispose();
		this.dispose();
	}

	public void draw(){
		this.act();
		super.draw();
	}

	private LinkedList<LinkedList<CardSprite>> createCardSprites(){
		LinkedList<CardSprite> run = new LinkedList<CardSprite>();
		LinkedList<CardSprite> block = new LinkedList<CardSprite>();
		LinkedList<LinkedList<CardSprite>> ret = new LinkedList<LinkedList<CardSprite>>();

		Random rn = new Random();
		// The run's first value falls in 2..8 and covers four consecutive values, e.g. 5 gives
		// 5,6,7,8, all in one random suit.
		int runRn = rn.nextInt(7) + 2;
		// The group's value is drawn below runRn.
		int blockRn = rn.nextInt(runRn);
		// Wrapped in a LinkedList because the group loop removes suits; the fixed-size list from
		// Arrays.asList would throw on remove.
		LinkedList<Integer> suits = new LinkedList<Integer>(Arrays.asList(0,1,2,3));

		int suit = suits.get(rn.nextInt(4));

		for(int i=runRn;i<runRn+4;i++){
			Card c = new Card(i,suit,false);
			CardSprite sprite = new CardSprite(c,false);
			run.add(sprite);
		}

		// Each pass takes a suit not yet used, so the four group cards always have four different
		// suits.
		for(int i=0;i<4;i++){
			int index = rn.nextInt(suits.size());
			int tempSuit = suits.get(index);
			// Boxing forces remove-by-value; remove(int) would delete by index instead.
			suits.remove(new Integer(tempSuit));
			Card c = new Card(blockRn,tempSuit,false);
			CardSprite sprite = new CardSprite(c,false);
			block.add(sprite);
		}
		// A coin flip decides which meld goes first, and the first list is fanned on the left.
		if(rn.nextBoolean()){
			ret.add(run);
			ret.add(block);
		}
		else{
			ret.add(block);
			ret.add(run);
		}
		return ret;
	}

	/**
	 * The left fan (multiplier -1) starts 475 left of center and steps 175 further left, with
	 * rotations 10, 20, 30, 40. The right fan mirrors it with -10 through -40. y starts at
	 * 0.575·height and drops by 50, 80 and then 120 between cards, so outer cards sit lower. The z
	 * index grows outward.
	 */
	private void positionCards(LinkedList<LinkedList<CardSprite>> sprites){
		for(int i=0;i<2;i++){
			LinkedList<CardSprite> temp = sprites.get(i);
			float multiplier = -1;
			if(i==1){
				multiplier = 1;
			}
			float xOffset = safeArea.width/2 + 475*multiplier;
			float yOffset = 0.575f * safeArea.height;
			float angle = 10*(-multiplier);
			int z = 0;
			for(int j =0;j<temp.size();j++){
				CardSprite sprite = temp.get(j);
				sprite.setOrigin(sprite.getWidth()/2,sprite.getHeight()/2);
				sprite.setPosition(xOffset - sprite.getWidth()/2, yOffset);
				sprite.rotateBy(angle);
				sprite.setScale(1.2f);
				sprite.setZIndex(z);
				xOffset += 175*multiplier;
				angle-=10*multiplier;
				z++;
				if(j<1){
					yOffset -= 50;
				}
				else if(j<2){
					yOffset -= 80;
				}
				else if(j<3){
					yOffset -= 120;
				}
				else{
					yOffset -=150;
				}
			}
		}

		// Reversing the left fan makes list order run from the outer left card inward, so the
		// staggered bounce sweeps from left to right across both fans.
		LinkedList<CardSprite> temp = new LinkedList<CardSprite>();
		for(int i=3;i>-1;i--){
			temp.add(sprites.get(0).get(i));
		}
		sprites.set(0,temp);
	}

	/**
	 * Delays grow by 0.2 s per card in list order, from 0 to 1.4 s across eight cards. Each card
	 * then moves 20 units along its own up direction and back over 0.1 s each, waits 1 s, and
	 * repeats forever (-1).
	 */
	private void setCardActions(LinkedList<LinkedList<CardSprite>> sprites){
		float waitTime = 0;
		float duration = 0.1f;
		for(int i=0;i<2;i++){
			LinkedList<CardSprite> temp = sprites.get(i);
			for(int j=0;j<temp.size();j++){
				CardSprite sprite = temp.get(j);
				Action initialWait = Actions.delay(waitTime);
				// The rotation is in degrees and is negated, so (sin, cos) points along the card's
				// tilted up axis, e.g. rotation 0 gives (0, 20) and rotation 90 gives (-20, 0).
				double angle = -(sprite.getRotation() * Math.PI / 180);
				Action moveUp = Actions.moveBy((float)Math.sin(angle)*20, (float)Math.cos(angle)*20,duration);
				angle += Math.PI;
				Action moveDown = Actions.moveBy((float)Math.sin(angle)*20, (float)Math.cos(angle)*20,duration);
				Action wait = Actions.delay(1.0f);
				SequenceAction moveSequence = new SequenceAction(moveUp, moveDown, wait);
				Action repeatAction = Actions.repeat(-1,moveSequence);
				SequenceAction sequence = new SequenceAction(initialWait, repeatAction);

				// The sprites join the stage only here, after positioning.
				this.addActor(sprite);
				sprite.addAction(sequence);
				waitTime += 0.2f;
			}
		}
	}
}
