/*
 * Plays the Android app end to end under Robolectric through a GameDriver. Most tests first commit
 * a saved game to shared preferences with GameDriver.save, then start the app and tap Continue, so
 * play resumes from a known deck, discard pile and set of hands. The other tests start fresh at
 * the main menu. Checks read the labels on screen, the top stage, the table's piles and hands, and
 * the stored preferences. Waits use driver.until and driver.pump, which render frames in real time
 * so that the game's own delays can elapse. The helpers customize, saveAndQuit and roundOver open
 * in-game dialogs or build end-of-round saves that several tests share.
 */
package com.melnelor.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gms.ads.AdRequest;
import com.melnelor.rummy.Actors.CardSprite;
import com.melnelor.rummy.Actors.Ware;
import com.melnelor.rummy.Containers.HandContainer;
import com.melnelor.rummy.Dialogs.CustomizeDialog;
import com.melnelor.rummy.GameObjects.Card;
import com.melnelor.rummy.GameObjects.Player;
import com.melnelor.rummy.GameObjects.Table;
import com.melnelor.rummy.Stages.GameStage;
import com.melnelor.rummy.Stages.HowToPlayStage;
import com.melnelor.rummy.Stages.MenuStage;
import com.melnelor.rummy.Stages.StoreStage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.LinkedList;

/** One test a job, each through AndroidLauncher as a player uses it. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * JUnit makes a new instance for each test method, so each test gets its own driver and its
	 * own activity.
	 */
	private final GameDriver driver = new GameDriver();
	/**
	 * Hands for players 1 to 3 in card-name form. In round 1 threes are wild, and none of these
	 * cards is a three, so all of them are saved as natural.
	 */
	private static final String[] HANDS = {"Ah 9c Kd", "4h 5h 9d", "2d 8c Ks"};

	/**
	 * Starts the app, which reads whatever save was committed before, taps Continue and returns
	 * the resumed GameStage. Without a committed save there is no Continue button, so the tap
	 * fails.
	 */
	private GameStage continueSaved() {
		driver.start();
		driver.tap(driver.button("continue"));
		return driver.game();
	}

	/** The image file the actor shows. */
	private static String shown(Image image) {
		// Assumes that the drawable is a SpriteDrawable whose texture was loaded from a file; any
		// other drawable throws ClassCastException here.
		Texture texture = ((SpriteDrawable) image.getDrawable()).getSprite().getTexture();
		return ((FileTextureData) texture.getTextureData()).getFileHandle().path();
	}

	/**
	 * Finds a card sprite in the human's hand (player index 0) by card name, and fails with the
	 * current hand listed when the card is absent.
	 */
	private CardSprite sprite(String name) {
		for (CardSprite sprite : driver.game().table.players[0].handContainer.sprites) {
			if (sprite.card.toString().equals(name)) return sprite;
		}
		throw new AssertionError("no " + name + " in " + driver.hand(0));
	}

	@Test
	public void startShowsTheMainMenuAndContinueOnlyWithASave() {
		driver.start();
		assertTrue(driver.stage() instanceof MenuStage);
		assertTrue(driver.shows("13 Rummy"));
		for (String name : new String[] {"new", "how", "store", "credits"}) assertNotNull(driver.button(name));
		// Nothing has been saved yet, so the menu offers no Continue.
		assertNull(driver.button("continue"));

		// A second start builds a new activity, which reads the save committed just before.
		GameDriver.save(2, 1, HANDS, "2c 7d", "7c").commit();
		driver.start();
		assertNotNull(driver.button("continue"));
	}

	@Test
	public void androidStartCreatesTheAdAndTheGameWithItsListener() {
		driver.start();
		// The activity that was started is the object stored as the game's ad listener.
		assertSame(driver.activity, Rummy.adListener);
		assertTrue(driver.activity.interstitial.isLoaded());
		assertTrue(driver.stage() instanceof MenuStage);
	}

	@Test
	public void newGameDialogDealsRoundOne() {
		driver.start();
		driver.tap(driver.button("new"));
		assertTrue(driver.shows("Difficulty:"));
		driver.tap(driver.textButton("Start Game"));
		GameStage game = driver.game();
		// No option is changed before Start Game, so these are the dialog's defaults: difficulty 1
		// and a 21-round game.
		assertEquals(1, game.difficulty);
		assertEquals(21, game.endRound);
		assertTrue(driver.says("Round 1"));
		// Dealing is animated, so the test waits until the first discard card has landed.
		driver.until(8, () -> game.table.discard.count() == 1);
		for (Player player : game.table.players) assertEquals(3, player.hand.cards.size());
		// Round 1 deals three cards, so threes are wild.
		assertTrue(driver.shows("Wild: 3"));
		assertFalse(game.table.discard.top().isWild);
		// 54 cards minus three hands of 3 minus the single discard leaves 44 in the deck.
		assertEquals("44", driver.countUnder(game.table.deck.sprite));
		assertEquals("1", driver.countUnder(game.table.discard.sprite));
	}

	@Test
	public void humanDrawsReordersElevatesAndTosses() {
		// The card drawn below is 8s, the last name in the deck string.
		GameDriver.save(2, 1, HANDS, "2c 7d 8s", "7c").commit();
		GameStage game = continueSaved();
		driver.until(3, () -> driver.says("Draw from Deck or Discard"));
		driver.tap(game.table.deck.sprite);
		// The prompt changes as soon as the deck is tapped, before the drawn card has landed.
		assertTrue(driver.says("Toss a Card"));
		// Held while it flies in from the deck, released once it has landed.
		CardSprite drawn = game.table.players[0].handContainer.sprites.getLast();
		// Pressing a card while it is still in flight must not displace it: after the release the
		// hand order is unchanged.
		driver.press(drawn);
		driver.pump(0.7f);
		driver.release(drawn);
		assertEquals(Arrays.asList("Ah", "9c", "Kd", "8s"), driver.hand(0));

		// A 200-pixel drag to the right carries Ah past 9c, so 9c becomes the first card.
		driver.drag(sprite("Ah"), 200, 0);
		driver.pump(0.3f);
		assertEquals(Arrays.asList("9c", "Ah", "Kd", "8s"), driver.hand(0));
		CardSprite nine = sprite("9c");
		driver.tap(nine);
		driver.tap(nine);
		assertTrue(nine.isElevated);

		// Screen y grows downward, so dy of -350 drags the card up to the discard pile. The card
		// leaves the hand at once and lands on the pile within 0.8 s.
		driver.drag(sprite("Kd"), 0, -350);
		assertEquals(Arrays.asList("9c", "Ah", "8s"), driver.hand(0));
		driver.pump(0.8f);
		assertEquals("Kd", game.table.discard.top().toString());
		// The pile grows from the saved 7c to two cards.
		assertEquals("2", driver.countUnder(game.table.discard.sprite));
		driver.until(3, () -> driver.says("Player 2's turn"));

		// Two cards joining at once: the reflows overlap, and each card still ends on its slot.
		HandContainer container = game.table.players[0].handContainer;
		// Both sprites are added one straight after the other; the hand now holds 9c Ah 8s plus
		// these two.
		container.addCardSprite(new CardSprite(new Card(1, 0, false), true));
		container.addCardSprite(new CardSprite(new Card(2, 0, false), true));
		driver.pump(0.3f);
		// Only the three cards already in the hand are checked, each against its slot's x within
		// half a pixel.
		for (int i = 0; i < 3; i++) assertEquals(container.slots.get(i), container.sprites.get(i).getX(), 0.5f);
	}

	@Test
	public void autoSortLiftsMeldsLeftAndPutsThePickupLast() {
		// Round 3 deals five cards and fives are wild; no five is in play. The human has already
		// picked up Kd, so the game resumes at the toss.
		GameDriver.save(2, 3, new String[] {"9c 6h Jd 8h 7h", "Ad 2c 4s 6d 8c", "2d 9d 10s Js Qc"}, "2h 3d", "Kh")
				.putString("humanPickup", GameDriver.data(3, "Kd")).commit();
		GameStage game = continueSaved();
		assertTrue(driver.says("Toss a Card"));
		driver.tap(driver.button("autoSort"));
		driver.pump(0.6f);
		// The run 6h 7h 8h comes first, then 9c and Jd, and the picked-up Kd is last.
		assertEquals(Arrays.asList("6h", "7h", "8h", "9c", "Jd", "Kd"), driver.hand(0));
		for (int i = 0; i < 6; i++) {
			CardSprite sprite = game.table.players[0].handContainer.sprites.get(i);
			assertEquals(i < 3, sprite.isElevated);
			// Cards in melds are raised 30 units above the container's y; the loose cards sit at
			// y.
			assertEquals(game.table.players[0].handContainer.y + (i < 3 ? 30 : 0), sprite.getY(), 0.5f);
		}
	}

	@Test
	public void computersPlayTheirTurnAtEveryDifficulty() {
		// Each pass commits a new save with its own difficulty and restarts the app.
		for (int difficulty = 0; difficulty < 3; difficulty++) {
			// Player 2, a computer, moves first. The piles hold 7 cards in all: 6 in the deck and
			// 1 in the discard.
			GameDriver.save(3, 1, new String[] {"Ad 10c Qs", "4h 5h 9c", "2d 8c Ks"}, "2c 7d 8s Jd Qc Kh", "6h")
					.putInt("difficulty", difficulty).commit();
			GameStage game = continueSaved();
			// Either message means player 2's turn has ended.
			driver.until(5, () -> driver.says("Player 3's turn") || driver.says("Player 2 goes out"));
			Table table = game.table;
			assertEquals(3, table.players[1].hand.cards.size());
			assertEquals(3, table.players[1].handContainer.sprites.size());
			// After a draw and a toss the piles hold 7 cards again. Waiting for this lets the
			// tossed card land.
			driver.until(2, () -> table.discard.count() + table.deck.count() == 7);
			if (difficulty == 2) {
				// The discard completes 4h 5h 6h, so Expert takes it and tosses 9c.
				assertTrue(driver.says("Player 2 goes out"));
				assertEquals("9c", table.discard.top().toString());
			}
		}
	}

	@Test
	public void goingOutScoresEndsTheRoundAndDealsTheNext() {
		// The human holds 4h 5h 9c plus the picked-up 6h, so tossing 9c leaves the run 4h 5h 6h.
		GameDriver.save(2, 1, new String[] {"4h 5h 9c", "2c 9d Qs", "2d 8c Ks"}, "Ac 7d 8s Jd Qc Kh", "7c")
				.putString("humanPickup", GameDriver.data(1, "6h")).commit();
		GameStage game = continueSaved();
		driver.drag(sprite("9c"), 0, -350);
		driver.until(3, () -> driver.says("Player 1 goes out"));
		assertEquals(0, game.table.players[0].score);
		assertTrue(driver.shows("Score: 0"));
		// The other players take their last turns before the round ends.
		driver.until(12, () -> driver.says("End of Round 1"));
		// Each player's running score equals the last entry in that player's score list.
		for (Player player : game.table.players) assertEquals(player.score, (int) player.scores.getLast());
		assertTrue(game.table.players[1].score > 0);
		driver.until(4, () -> driver.says("Round 2"));
		// Round 2 deals four cards, so fours are wild.
		assertTrue(driver.shows("Wild: 4"));
		driver.until(6, () -> game.table.discard.count() == 1);
		for (Player player : game.table.players) assertEquals(4, player.hand.cards.size());
	}

	@Test
	public void emptyDeckIsRefilledFromTheDiscardPile() {
		// The deck holds only 2c. The discard pile holds 7c and 8d, and both are also recorded as
		// gone. Drawing 2c empties the deck, and the card backs owned are card_back1 and
		// card_back2.
		GameDriver.save(2, 1, HANDS, "2c", "7c 8d").putString("gone", GameDriver.data(1, "7c 8d"))
				.putString("purchasedCardBacks", "TTFFFF").commit();
		GameStage game = continueSaved();
		driver.until(3, () -> driver.says("Draw from Deck or Discard"));
		driver.tap(game.table.deck.sprite);
		driver.pump(0.7f);
		// A card back chosen while the deck is empty shows once the deck is refilled.
		driver.tap(customize().getLast().getChildren().get(1));
		// Closes the dialogs opened for Customize, so that the toss reaches the hand.
		driver.tap(driver.button("menu"));
		driver.tap(driver.textButton("Close"));
		// Tossing Kd onto an empty deck triggers the refill from the discard pile.
		driver.drag(sprite("Kd"), 0, -350);
		driver.until(3, () -> driver.says("Reshuffling Deck..."));
		// The reshuffled cards are back in play, so none of them is recorded as gone.
		assertEquals("", game.table.gone.toData());
		driver.until(4, () -> driver.says("Player 2's turn") && game.table.discard.count() == 1);
		// The three cards left on the piles split into two in the refilled deck and one on the
		// discard.
		assertEquals(2, game.table.deck.count());
		assertEquals(1, game.table.discard.count());
		assertEquals("2", driver.countUnder(game.table.deck.sprite));
		assertEquals("1", driver.countUnder(game.table.discard.sprite));
		// The refilled deck shows the card back chosen while the deck was empty.
		assertEquals("card_backs/card_back2.png", shown(game.table.deck.sprite));
	}

	@Test
	public void endOfGameNamesTheWinnerAwardsChipsAndStartsANewGame() {
		// Round 21 is the last round of a 21-round game, and both piles are empty. Player 1 has
		// the lowest score, and the test expects that player to win.
		GameDriver.save(6, 21, HANDS, "", "").putInt("player1Score", 10).putInt("player2Score", 20)
				.putInt("player3Score", 30).commit();
		GameStage game = continueSaved();
		// Resuming at the last round goes straight to Game Over.
		assertTrue(driver.says("Game Over"));
		driver.until(3, () -> driver.says("Player 1 wins"));
		// First place doubled for a 21-round game, plus 4 for Expert.
		driver.until(3, () -> driver.says("10 Chips Awarded"));
		// The chips awarded are stored in preferences.
		assertEquals(10, driver.prefs().getInteger("chips"));
		// The finished game's save is cleared.
		assertFalse(driver.prefs().getBoolean("savedGame"));
		driver.until(3, () -> driver.says("New Game in 5"));
		// The countdown ends with a new GameStage replacing the finished one.
		driver.until(7, () -> driver.stage() != game);
		assertTrue(driver.says("Round 1"));
		// The new game keeps the saved difficulty, Expert.
		assertEquals(2, driver.game().difficulty);
	}

	@Test
	public void tiedWinnersAndThirdPlaceInAShortGameEarnLess() {
		// Player 1 has the highest score and places third, while players 2 and 3 tie at 10.
		GameDriver.save(6, 11, HANDS, "", "").putInt("endRound", 11).putInt("difficulty", 1)
				.putInt("player1Score", 20).putInt("player2Score", 10).putInt("player3Score", 10).commit();
		continueSaved();
		driver.until(3, () -> driver.says("Player 2 and Player 3 tie"));
		// Third place gives 1 chip, not doubled for 11 rounds, plus 2 for Intermediate.
		driver.until(3, () -> driver.says("3 Chips Awarded"));
		assertEquals(3, driver.prefs().getInteger("chips"));
	}

	@Test
	public void inGameMenuShowsTheSettingsAndCloses() {
		// Difficulty 0 is shown as Beginner.
		GameDriver.save(2, 1, HANDS, "2c 7d", "7c").putInt("difficulty", 0).putInt("endRound", 11).commit();
		continueSaved();
		driver.tap(driver.button("menu"));
		assertTrue(driver.shows("Difficulty: Beginner"));
		assertTrue(driver.shows("End Round: 11"));
		driver.tap(driver.textButton("Close"));
		assertFalse(driver.shows("Difficulty: Beginner"));
	}

	@Test
	public void scoreboardListsEveryPlayersScore() {
		GameDriver.save(2, 4, HANDS, "2c 7d", "7c").putInt("player1Score", 12).putInt("player2Score", 34)
				.putInt("player3Score", 56).commit();
		continueSaved();
		driver.tap(driver.button("menu"));
		driver.tap(driver.textButton("Scoreboard"));
		assertTrue(driver.texts().containsAll(Arrays.asList("Player 1", "Player 2", "Player 3", "12", "34", "56")));
	}

	@Test
	public void customizeAppliesAnOwnedCardBackAndBackground() {
		// Each T marks an owned item by its position; card backs 1 and 2 are owned here.
		GameDriver.save(2, 1, HANDS, "2c 7d", "7c").putString("purchasedCardBacks", "TTFFFF")
				.putString("purchasedBackgrounds", "TFFFFT").commit();
		GameStage game = continueSaved();
		LinkedList<HorizontalGroup> groups = customize();
		// The second image in the card-back row selects card_back2, which also shows on the deck
		// at once.
		driver.tap(groups.getLast().getChildren().get(1));
		assertEquals("card_back2", GameStage.cardBackName);
		assertEquals("card_backs/card_back2.png", shown(game.table.deck.sprite));
		// The second image in the background row selects backgroundRed.
		driver.tap(groups.getFirst().getChildren().get(1));
		assertEquals("backgroundRed", GameStage.backgroundName);
		assertEquals("backgrounds/backgroundRed.png", shown(game.background));

		// Closed by a touch outside, the dialog releases the images it loaded.
		LinkedList<Texture> textures = new LinkedList<>();
		// Every texture is collected before the dialog closes, so that it can be checked after
		// disposal.
		for (HorizontalGroup group : groups) {
			for (Actor image : group.getChildren()) {
				textures.add(((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion().getTexture());
			}
		}
		// The menu button lies outside the dialog, so this tap closes it.
		driver.tap(driver.button("menu"));
		assertNull(groups.getFirst().getStage());
		// A texture handle of 0 means that the texture has been disposed.
		for (Texture texture : textures) assertEquals(0, texture.getTextureObjectHandle());
	}

	/** Opens Customize from the in-game menu; its rows are the backgrounds, then the card backs. */
	private LinkedList<HorizontalGroup> customize() {
		driver.tap(driver.button("menu"));
		driver.tap(driver.textButton("Customize"));
		LinkedList<HorizontalGroup> groups = new LinkedList<>();
		for (Actor actor : driver.actors()) {
			// Rows are the groups whose grandparent is the CustomizeDialog. actors() walks the
			// tree depth-first, so the rows come in the order the dialog holds them.
			if (actor instanceof HorizontalGroup && actor.hasParent() && actor.getParent().getParent() instanceof CustomizeDialog) {
				groups.add((HorizontalGroup) actor);
			}
		}
		return groups;
	}

	@Test
	public void saveAndQuitStopsTheGameAndContinueResumesIt() {
		// Player 2 has the lowest score, and the resumed game names player 2 as the winner.
		GameDriver.save(6, 21, HANDS, "", "").putInt("player1Score", 40).putInt("player2Score", 20)
				.putInt("player3Score", 30).commit();
		continueSaved();
		assertTrue(driver.says("Game Over"));
		saveAndQuit();
		// The left game must not go on behind the menu: no winners, no chips, the save kept.
		driver.pump(4.5f);
		assertTrue(driver.stage() instanceof MenuStage);
		assertEquals(0, driver.prefs().getInteger("chips"));
		assertTrue(driver.prefs().getBoolean("savedGame"));

		// Continue restores the saved Game Over state, scores included.
		driver.tap(driver.button("continue"));
		assertTrue(driver.says("Game Over"));
		assertEquals(40, driver.game().table.players[0].score);
		driver.until(3, () -> driver.says("Player 2 wins"));
	}

	@Test
	public void saveAtAnEndOfRoundContinuesWithTheNextRoundOrTheEndOfTheGame() {
		// Round 1 of a 21-round game, saved with everyone out.
		roundOver(1, 21);
		saveAndQuit();
		driver.tap(driver.button("continue"));
		assertTrue(driver.says("Round 2"));
		assertEquals(2, driver.game().table.round);
		// Round 2 deals four cards to each player.
		driver.until(6, () -> driver.game().table.players[0].hand.cards.size() == 4);

		// Round 11 is the last round of an 11-round game, so resuming ends the game.
		roundOver(11, 11);
		saveAndQuit();
		driver.tap(driver.button("continue"));
		assertTrue(driver.says("Game Over"));
	}

	private void saveAndQuit() {
		driver.tap(driver.button("menu"));
		// The menu gets 0.3 s of frames before its Save and Quit button is tapped.
		driver.pump(0.3f);
		driver.tap(driver.textButton("Save and Quit"));
		// The menu stage is on top straight after the tap, with no frames pumped.
		assertTrue(driver.stage() instanceof MenuStage);
	}

	@Test
	public void storeSellsOnceAndRefusesWithTooFewChips() {
		// With savedGame false the menu offers no Continue; the player starts with 40 chips.
		GameDriver.save(2, 1, HANDS, "", "").putBoolean("savedGame", false).putInt("chips", 40).commit();
		driver.start();
		driver.tap(driver.button("store"));
		assertTrue(driver.stage() instanceof StoreStage);
		driver.tap(ware("backgroundBlue"));
		assertTrue(driver.shows("Purchase for 30 chips?"));
		driver.tap(driver.textButton("Purchase"));
		// 40 chips minus the 30-chip price leaves 10.
		assertEquals(10, driver.prefs().getInteger("chips"));
		// Background 1 was already owned, and the purchase marks background 2.
		assertEquals("TTFFFF", driver.prefs().getString("purchasedBackgrounds"));
		assertFalse(driver.shows("Purchase for 30 chips?"));
		// A bought item is no longer offered for sale.
		assertNull(ware("backgroundBlue"));

		// The 10 chips left are too few for this card back.
		driver.tap(ware("card_back2"));
		assertTrue(driver.shows("Not enough chips"));
		assertFalse(driver.actors().stream().anyMatch(a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals("Purchase")));
		driver.tap(driver.textButton("Close"));
		driver.tap(driver.button("backMenu"));
		assertTrue(driver.stage() instanceof MenuStage);
	}

	/**
	 * Returns null when the item is not on sale, so tests can check that a bought item is gone.
	 */
	private Ware ware(String item) {
		for (Actor actor : driver.actors()) {
			if (actor instanceof Ware && item.equals(((Ware) actor).item)) return (Ware) actor;
		}
		return null;
	}

	@Test
	public void howToPlayOpensAndCloses() {
		driver.start();
		driver.tap(driver.button("how"));
		assertTrue(driver.stage() instanceof HowToPlayStage);
		assertTrue(driver.shows("How To Play"));
		// This close button's text is lower case.
		driver.tap(driver.textButton("close"));
		assertTrue(driver.stage() instanceof MenuStage);
	}

	@Test
	public void creditsOpenTheSitesAndClose() {
		driver.start();
		driver.tap(driver.button("credits"));
		assertTrue(driver.shows("Card Images by Casey Lind"));
		driver.tap(driver.textButton("Go to Casey's Website"));
		// A frame is rendered before the started intent is read.
		driver.frame();
		Intent site = shadowOf(driver.activity).getNextStartedActivity();
		assertEquals("http://www.caseylind.example/", site.getDataString());
		driver.tap(driver.textButton("Go to Vecteezy.com"));
		driver.frame();
		assertEquals("https://www.vecteezy.com/", shadowOf(driver.activity).getNextStartedActivity().getDataString());
		driver.tap(driver.textButton("Close"));
		assertFalse(driver.shows("Card Images by Casey Lind"));
	}

	/** Everyone is out: loading ends the round. The save has the second card back. */
	private GameStage roundOver(int round, int endRound) {
		SharedPreferences.Editor save = GameDriver.save(2, round, HANDS, "2c 7d", "7c")
				.putInt("endRound", endRound).putString("cardBackName", "card_back2");
		for (int i = 1; i <= 3; i++) save.putBoolean("player" + i + "Out", true);
		save.commit();
		GameStage game = continueSaved();
		// Loading a save in which everyone is out ends the round at once.
		assertTrue(driver.says("End of Round " + round));
		return game;
	}

	@Test
	public void interstitialBetweenRoundsThenTheNextRound() {
		GameStage game = roundOver(1, 21);
		// The card back from the save is shown on the deck.
		assertEquals("card_backs/card_back2.png", shown(game.table.deck.sprite));
		driver.until(4, () -> driver.says("Round 2"));
		assertEquals(2, game.table.round);
		// After the round changes, an interstitial is loaded again.
		assertTrue(driver.activity.interstitial.isLoaded());
	}

	@Test
	public void withNoAdLoadedTheNextRoundStartsAtOnce() {
		roundOver(1, 21);
		// A null ad unit id makes this load leave no ad loaded, as the check at the end confirms.
		driver.activity.interstitial.setAdUnitId(null);
		driver.activity.interstitial.loadAd(new AdRequest.Builder().build());
		// The ad handler only passes the next round on: it starts in a frame, on the render thread.
		driver.until(4, () -> {
			boolean started = driver.says("Round 2");
			// Idling the main looper outside a frame must not change whether Round 2 is shown.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(started, driver.says("Round 2"));
			return started;
		});
		assertFalse(driver.activity.interstitial.isLoaded());
	}
}
