/*
 * Builds a scrolling rules screen. A fixed header (close button, title, divider line) sits above a
 * ScrollPane. Inside it, a scene2d Table stacks wrapped paragraphs, example melds drawn as card
 * sprites, and a point-value list, one per row. Pressing close hands a new MenuStage to
 * StageManager.set, which pops this stage and calls disposeStage. That call releases the meld
 * sprites and the divider texture this stage tracks.
 */
package com.melnelor.rummy.Stages;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.melnelor.rummy.Actors.CardSprite;
import com.melnelor.rummy.Actors.ChalkdusterLabel;
import com.melnelor.rummy.GameObjects.Background;
import com.melnelor.rummy.GameObjects.Card;
import com.melnelor.rummy.Rummy;
import com.melnelor.rummy.Swift.CGRect;

import java.util.LinkedList;

public class HowToPlayStage extends Stage implements ButtonListener{
	private CGRect safeArea = Rummy.safeArea;
	/**
	 * Every paragraph label created by createAndAddParagraph is appended here.
	 */
	private LinkedList<Label> labels = new LinkedList<Label>();
	final Background background = new Background("backgroundGreen");
	/**
	 * Every card sprite built for an example meld, kept so disposeStage can release them.
	 */
	LinkedList<CardSprite> sprites = new LinkedList<CardSprite>();
	/**
	 * Loaded in the constructor and released in disposeStage.
	 */
	private Texture lineTexture;

	/**
	 * Paragraphs are concatenated into single labels, so the trailing blank lines give the spacing
	 * between them; text that is followed by a meld ends with one newline.
	 */
	private String para1 = "13 Rummy is a variation of Gin Rummy played with 3 players and a deck of 54 cards where the objective is to go \"out\" by arranging the cards in your hand into melds of either consecutive \"runs\" of the same suit or \"groupings\" of the same card value.\n\n";

	private String para2 = "An example of a run is as follows:\n";

	private String para3 = "A grouping is then:\n";

	private String para4 = "\nNote that both types of meld must have at least 3 cards to be considered valid.\n\n";

	private String para5 = "13 Rummy differentiates itself from Gin Rummy in its round structure and the presence of wild cards.\n\n";

	private String para6 = "On round 1 each player is dealt 3 cards. This increases to 4 cards the next round, and increments each additional round until 13 cards are dealt on round 11. The cards dealt then decrements each additional round until 3 cards are dealt again on round 21.\n\n";

	private String para7 = "There are 6 wild cards in the deck each round: 2 jokers plus the 4 cards with values corresponding to the number of cards dealt that round. 8 cards dealt mean 8's are wild, 12 cards dealt queens are wild, etc.\n\n";

	private String para8 = "Wilds can stand in for any card in the deck to complete melds in your hand. Note, however, that melds need at least 2 non-wild cards to be valid. For instance, this meld is valid:\n";

	private String para9 = "While this meld is not:\n";

	private String para10 = "\nRounds progress by players taking turns either drawing from the top of the deck or discard pile. After each draw, players must discard 1 card from their hand to the top of the discard pile. If the deck ever empties it is restocked from the discard pile and reshuffled.\n\n";

	private String para11 = "A round is over when a player goes \"out\" by having a hand where every card is part of a meld. Players may only go out at the end of their turn. After the first player goes out, the remaining 2 players each get 1 additional turn that round.\n\n";

	private String para12 = "Score is kept by adding up the point value of all the non-melded cards in each players' hand at the end of each round. Point value corresponds to the number value of each card (aces are low), except for face cards which are all worth 10 points. Additionally, any non-melded wild cards at the end of a round count as 20 points each.";

	private String para13 = "\nScore is kept cumulatively throughout the rounds. the player(s) with the lowest cumulative score at the end of the final round wins the game.\n\n";

	private String para14 = "\nThe cards along the bottom of the screen represent your hand. Touch and drag individual cards to sort them. Double tap on a card to \"elevate\" it. This makes it easier to distinguish melds.\n\n";

	private String para15 = "Pressing the AutoSort button will elevate and push the melds in your hand to the left. AutoSort will pick these melds to minimize non-melded point value. All other cards will be sorted to the right in ascending order.\n\n";

	private String para16 = "Tap on the deck or discard when prompted to draw a card. Flick up on a card in your hand when prompted to toss that card. You wil automatically go out at the end of your turn if you are able.\n\n";

	public HowToPlayStage(Viewport viewPort, Batch batch, final StageManager sm){
		super(viewPort, batch);
		// Routes touches to this stage; without it the close button would not receive input after
		// the menu set itself as processor.
		Gdx.input.setInputProcessor(this);

		lineTexture = new Texture("miscellaneous/dividerLine.png");

		this.addActor(background);

		Skin skin = Rummy.skin;
		TextButton close = new TextButton("close",skin);
		close.setPosition(safeArea.minX+15, safeArea.maxY-105);
		close.setSize(250,100);
		close.getLabel().setFontScale(1.5f);

		Label title = ChalkdusterLabel.create("How To Play",2);
		// Centered on half the safe-area width, 100 units below its top.
		title.setPosition(safeArea.width/2 - title.getWidth()/2,safeArea.maxY-100);
		this.addActor(title);

		// Reacts on touchDown rather than on release. sm.set disposes this stage before the menu
		// is shown, and returning true claims the touch.
		close.addListener(new InputListener(){
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				MenuStage menu = new MenuStage(HowToPlayStage.this.getViewport(),HowToPlayStage.this.getBatch(),sm);
				sm.set(menu);
				return true;
			}
		});
		this.addActor(close);
		Image line = new Image(lineTexture);
		// Sits 125 units below the safe-area top, under the header row.
		line.setPosition(0,safeArea.maxY-125);
		this.addActor(line);

		// scene2d UI Table used for layout, not the game's Table class.
		Table table= new Table();

		createAndAddParagraph(this.para1 + this.para2,table);

		// Three consecutive first arguments with the same second argument, shown as the run
		// example.
		Card[] cArr1 = new Card[]{
			new Card(4,0,false),
			new Card(5,0,false),
			new Card(6,0,false),
		};
		createAndAddMeld(cArr1,table);

		createAndAddParagraph(this.para3,table);

		Card[] cArr2 = new Card[]{
			new Card(7,3,false),
			new Card(7,1,false),
			new Card(7,2,false),
		};
		createAndAddMeld(cArr2,table);

		createAndAddParagraph(this.para4 + this.para5 + this.para6 + this.para7 + this.para8, table);

		// Wild (third argument true) filling the gap between 9 and 11, leaving three non-wild
		// cards, which is enough under para8's rule.
		Card[] cArr3 = new Card[]{
			new Card(9,2,false),
			new Card(-1,-1,true),
			new Card(11,2,false),
			new Card(12,2,false),
		};
		createAndAddMeld(cArr3,table);

		createAndAddParagraph(this.para9,table);

		// Two wilds and a single non-wild card, the invalid case described by para8 and para9.
		Card[] cArr4 = new Card[]{
			new Card(-1,-2,true),
			new Card(9,0,false),
			new Card(-1,-1,true),
		};
		createAndAddMeld(cArr4,table);

		createAndAddParagraph(this.para10 + this.para11 + this.para12,table);
		// Placed straight after para12, which describes the scoring these values feed.
		createPointValueTable(table);
		createAndAddParagraph(this.para13,table);

		Label controls = ChalkdusterLabel.create("Controls",2);
		table.add(controls);
		table.row();

		createAndAddParagraph(this.para14 + this.para15 + this.para16,table);

		ScrollPane scroll = new ScrollPane(table);
		// The pane starts at the origin and stops 120 units short of the safe-area height, leaving
		// room for the header above it.
		scroll.setBounds(0,0,safeArea.width,safeArea.height-120);
		this.addActor(scroll);
	}

	/**
	 * Runs act before drawing so scrolling and any actions advance each frame that StageManager
	 * renders this stage.
	 */
	public void draw(){
		this.act();
		super.draw();
	}

	private void createAndAddParagraph(String text, Table table){
		Label ret = ChalkdusterLabel.create(text,1);
		ret.setWrap(true);
		ret.setAlignment(Align.left);
		// Wrapping needs a width, so the cell is set to the safe-area width less 30, and the label
		// wraps against that.
		table.add(ret).width(safeArea.width - 30);
		table.row();
		this.labels.add(ret);
	}

	/**
	 * Indices 0–9 map to 1–10, e.g. "A -> 1" and "10 -> 10". J, Q and K give 10, and the last
	 * entry, "Any wild card", gives 20.
	 */
	private void createPointValueTable(Table table){
		Label title = ChalkdusterLabel.create("Card Point Values:",2);
		title.setAlignment(Align.left);
		table.add(title);
		table.row();
		String[] values = new String[] {"A","2","3","4","5","6","7","8","9","10","J","Q","K","Any wild card"};
		for(int i=0;i<values.length;i++){
			String value = values[i] + " -> ";
			String pointValue;
			if(i < 10) pointValue = Integer.toString(i+1);
			else if(i == values.length-1) pointValue ="20";
			else pointValue = "10";
			Label valueLabel = ChalkdusterLabel.create(value+pointValue,1);
			table.add(valueLabel);
			table.row();
		}
	}

	/**
	 * Each meld becomes one horizontal row of sprites, and every sprite is recorded for disposal.
	 */
	private void createAndAddMeld (Card[] cards, Table table){
		HorizontalGroup group = new HorizontalGroup();
		for(int i=0;i<cards.length;i++){
			CardSprite sprite = new CardSprite(cards[i],false);
			group.addActor(sprite);
			this.sprites.add(sprite);
		}
		table.add(group);
		table.row();
	}

	/**
	 * Left empty because the close button handles its own touch through an InputListener.
	 */
	public void buttonPressed(String text) {}

	/**
	 * Releases the meld sprites and the divider texture, then the stage itself.
	 */
	public void disposeStage(){
		for(int i=0;i<this.sprites.size();i++){
			this.sprites.get(i).dispose();
		}
		this.lineTexture.dispose();
		this.dispose();
	}
}
