/*
 * Drives a three-seat round: it sets card count, dealer and turn order, deals from the deck, and
 * resets deck, discard and hands between rounds. Seats always advance 0→1→2→0 through next and
 * previous. cardCount both sizes the deck and names the wild rank, so incrementRound must run
 * before the next deal.
 */
package com.melnelor.rummy.GameObjects;

import com.melnelor.rummy.Actors.CardSprite;
import com.melnelor.rummy.Containers.HandContainer;

import java.util.Random;

public class Table{
	/**
	 * Static, so these flags are shared by every Table instance.
	 */
	public static boolean humanDraw = false;
	public static boolean humanDiscard = false;
	public boolean windDown = false;
	public Deck deck;
	public Discard discard;
	public Gone gone;
	public Player players[];
	public int round = 1;
	public int cardCount;
	public int dealer;
	public int turn;

	public Table(){
		// round starts at 1 here, so a new table deals 3 cards.
		if(round <12) cardCount = round +2;
		else cardCount = 13 - (round - 11);

		this.deck = new Deck(cardCount);
		this.discard = new Discard();
		this.gone  = new Gone();

		Random rn = new Random();
		// The dealer is random in 0..2, and play opens with the seat after the dealer, e.g. dealer
		// 2 → turn 0.
		dealer =  rn.nextInt(3);
		if(dealer <2){
			turn = dealer + 1;
		}
		else{
			turn = 0;
		}
		this.players = new Player[] {
			new Player("Player 1",0),
			new Player("Player 2",1),
			new Player("Player 3",2),
		};
	}

	public int next(int index){
		if(index < 2) return index+1;
		else return 0;
	}

	private int previous(int index){
		if(index >0) return index-1;
		else return 2;
	}

	public Player currentPlayer(){
		return this.players[this.turn];
	}
	public Player previousPlayer(){
		return this.players[previous(this.turn)];
	}

	/**
	 * The count rises until round 11 and falls after it: round 11 gives 13 cards, round 12 gives
	 * 12. Hands and isOut are reset, but score and scores are kept across rounds.
	 */
	public void incrementRound(){
		this.round++;
		if(round <12) this.cardCount++;
		else this.cardCount--;
		this.dealer = next(this.dealer);
		// The turn always starts with the seat after the new dealer.
		this.turn = next(this.dealer);

		this.deck.reset(this.cardCount);
		this.discard.reset();
		this.gone.reset();
		this.windDown = false;
		for(int i=0;i<3;i++){
			Player pl = this.players[i];
			pl.hand = new Hand();
			pl.isOut = false;
		}
	}
	public void incrementTurn(){
		this.turn = next(this.turn);
	}

	public String currentWildString(){
		String ret;
		// Maps the card count to a rank label, e.g. 12 → "Q", 8 → "8".
		switch(this.cardCount){
			case 1: ret = "A"; break;
			case 11: ret = "J"; break;
			case 12: ret = "Q"; break;
			case 13: ret = "K"; break;
			default: ret = Integer.toString(this.cardCount); break;
		}
		return ret;
	}

	/**
	 * Deals one card to each seat per pass, cardCount passes, so the deck must supply 3 ×
	 * cardCount cards after shuffling.
	 */
	public void deal(){
		this.deck.shuffle();
		for(int i=0;i<this.cardCount;i++){
			for(int j=0;j<3;j++){
				Player pl = this.players[j];
				Card c = this.deck.draw();
				pl.hand.addCard(c);
			}
		}
	}

	public boolean everyoneOut(){
		return this.players[0].isOut && this.players[1].isOut && this.players[2].isOut;
	}

	/**
	 * Releases the deck, the discard and every sprite held in each player's hand container.
	 */
	public void dispose(){
		deck.dispose();
		discard.dispose();
		for(int i=0;i<3;i++){
			Player pl = this.players[i];
			HandContainer hc = pl.handContainer;
			for(int j=0;j<hc.sprites.size();j++){
				CardSprite temp = hc.sprites.get(j);
				temp.dispose();
			}
		}
	}
}
