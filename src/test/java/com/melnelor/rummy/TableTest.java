package com.melnelor.rummy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnelor.rummy.GameObjects.Card;
import com.melnelor.rummy.GameObjects.Hand;
import com.melnelor.rummy.GameObjects.Player;
import com.melnelor.rummy.GameObjects.Table;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rounds, dealing and the computers' choices on a table of the running game. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
	private Table table;

	@Before
	public void startTheGame() {
		new GameDriver().start();
		table = new Table();
	}

	@Test
	public void roundsDealUpToThirteenAndBackWithTheWildFollowingTheCount() {
		String counts = "";
		String wilds = "";
		for (int round = 1; round <= 21; round++) {
			assertEquals(round, table.round);
			assertEquals(table.next(table.dealer), table.turn);
			counts += table.cardCount + " ";
			wilds += table.currentWildString() + " ";
			int dealer = table.dealer;
			table.incrementRound();
			assertEquals(table.next(dealer), table.dealer);
		}
		assertEquals("3 4 5 6 7 8 9 10 11 12 13 12 11 10 9 8 7 6 5 4 3 ", counts);
		assertEquals("3 4 5 6 7 8 9 10 J Q K Q J 10 9 8 7 6 5 4 3 ", wilds);
	}

	@Test
	public void dealGivesEachPlayerTheCountAndTheDiscardStartsNatural() {
		for (int i = 0; i < 8; i++) table.incrementRound();
		table.deal();
		for (Player player : table.players) assertEquals(11, player.hand.cards.size());
		assertEquals(54 - 33, table.deck.count());
		// 21 cards are left, at most 6 of them wild.
		for (int i = 0; i < 15; i++) {
			assertFalse(table.deck.topNonWild().isWild);
		}
		assertEquals(6, table.deck.count());
	}

	private Hand hand(Card... cards) {
		Hand hand = new Hand();
		for (Card card : cards) hand.addCard(card);
		hand.remaining();
		return hand;
	}

	@Test
	public void expertTakesADiscardThatMeldsAndTossesItsLooseCard() {
		Card nine = new Card(8, 3, false);
		Hand hand = hand(new Card(3, 0, false), new Card(4, 0, false), nine);
		Card toss = hand.testCard(new Card(5, 0, false), false, table);
		assertTrue(toss.equals(nine));
		// A queen that melds with nothing is left on the pile, but drawn from the deck it is tossed again.
		assertNull(hand.testCard(new Card(11, 1, false), false, table));
		Card queen = new Card(11, 1, false);
		assertNotNull(hand.testCard(queen, true, table));
	}

	@Test
	public void potentialsRiseWithTheSpotsACardCouldStillFill() {
		Hand hand = hand(new Card(3, 0, false), new Card(4, 0, false), new Card(9, 2, false), new Card(9, 1, false));
		Card six = new Card(5, 0, false);
		// 6h reaches down to 3h: inverse weight 5 plus 3 while 3h is not gone.
		assertEquals(8, hand.calcPotential(six, hand.cardPotentials(six), table));
		table.gone.addCard(new Card(2, 0, false));
		assertEquals(5, hand.calcPotential(six, hand.cardPotentials(six), table));
		// With 10s and 10d in hand, a 10h could be joined by the 10c.
		Card ten = new Card(9, 0, false);
		assertEquals(1 + 3, hand.calcPotential(ten, hand.cardPotentials(ten), table));
		assertEquals(9999, hand.calcPotential(new Card(-1, -1, true), hand.cardPotentials(six), table));
	}
}
