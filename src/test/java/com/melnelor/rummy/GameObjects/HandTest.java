package com.melnelor.rummy.GameObjects;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The meld search the computers and AutoSort rest on, and how cards are saved. */
public class HandTest {
	/** Cards by name, wild when the rank is the given wild rank (3 = threes). */
	private static Hand hand(int wildRank, String names) {
		Hand hand = new Hand();
		for (String name : names.split(" ")) {
			if (name.equals("RJ") || name.equals("BJ")) {
				hand.addCard(new Card(-1, name.equals("RJ") ? -1 : -2, true));
				continue;
			}
			int value = "A234567891JQK".indexOf(name.charAt(0));
			int suit = "hdsc".indexOf(name.charAt(name.length() - 1));
			hand.addCard(new Card(value, suit, value + 1 == wildRank));
		}
		hand.remaining();
		return hand;
	}

	@Test
	public void runsBlocksAndWildsMeldWithTwoNaturalCards() {
		assertEquals(0, hand(3, "4h 5h 6h").remainingWeight);
		assertEquals(0, hand(3, "7h 7d 7s").remainingWeight);
		// A wild fills the gap in a run, and a leftover wild joins a meld.
		assertEquals(0, hand(3, "4h 6h 3c").remainingWeight);
		Hand leftover = hand(3, "4h 5h 6h RJ");
		assertEquals(0, leftover.remainingWeight);
		assertEquals(4, leftover.outs.getFirst().cards.size());
		// One natural card and two wilds are no meld: 4 plus 20 for each loose wild.
		assertEquals(44, hand(3, "4h 3c BJ").remainingWeight);
	}

	@Test
	public void looseCardsWeighTheirRankAndFaceCardsTen() {
		Hand hand = hand(3, "Kc Qd 2h");
		assertEquals(22, hand.remainingWeight);
		assertEquals(3, hand.ins.size());
		assertEquals(0, hand.outs.size());
	}

	@Test
	public void aCardThatFitsARunAndABlockGoesWhereLessIsLeft() {
		// 5h in the run leaves 5d 5s Kc (20); in the block it leaves 6h 7h Kc (23).
		Hand hand = hand(3, "5h 6h 7h 5d 5s Kc");
		assertEquals(20, hand.remainingWeight);
		assertEquals("5h6h7h", hand.outs.getFirst().toString());
		// With a fourth five, 5h stays in the run and 5d 5s 5c still make a block.
		assertEquals(0, hand(3, "5h 6h 7h 5d 5s 5c").remainingWeight);
	}

	@Test
	public void jokersKeepTheirColourInSavedData() {
		assertEquals("52W", new Card(-1, -1, true).toData());
		assertEquals("53W", new Card(-1, -2, true).toData());
		assertEquals("37N", new Card(11, 2, false).toData());
	}
}
