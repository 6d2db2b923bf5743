/*
 * Holds one seat's game state (name, hand, cards gone out, score and per-round scores) along with
 * the screen areas where that seat's hand and out cards are drawn. The constructor picks those
 * areas from the seat index, measured inside Rummy.safeArea, and makes seat 0 the only human seat.
 * swap applies a draw-and-discard to the hand.
 */
package com.melnelor.rummy.GameObjects;

import com.melnelor.rummy.Containers.HandContainer;
import com.melnelor.rummy.Containers.OutContainer;
import com.melnelor.rummy.Rummy;
import com.melnelor.rummy.Swift.CGRect;

import java.util.LinkedList;

public class Player {
	public String name;
	public int index;
	public Hand hand;
	public Gone gone;
	public int score = 0;
	public boolean isHuman;
	public HandContainer handContainer;
	public OutContainer outContainer;
	public boolean isOut = false;
	public Card pickup = null;
	public Card toss = null;
	public LinkedList<Integer> scores = new LinkedList<Integer>();

	public Player(String name, int index){
		this.name = name;
		this.index = index;
		this.hand = new Hand();
		this.gone = new Gone();
		this.isHuman = (index == 0);

		CGRect safeArea = Rummy.safeArea;
		float scale;
		switch(index){
			case 0: // Human player. Located at the bottom of screen, spanning width.
				scale = 1.0f;
				// Seat 0 gets a full-scale hand 363 units tall that spans the safe-area width less
				// a 10-unit margin on each side.
				this.handContainer = new HandContainer(new CGRect(safeArea.minX+10,safeArea.minY,safeArea.width-20,363*scale),scale);
				this.outContainer = new OutContainer(new CGRect(safeArea.minX+10,safeArea.minY+100, safeArea.width-20, 363f/2));
				break;
			case 1: // top left, half scale
				scale = 0.5f;
				// Half scale makes the hand 181.5 units tall, placed 10 units below the safe-area
				// top and 10 units in from the left.
				this.handContainer = new HandContainer(new CGRect(safeArea.minX+10,safeArea.maxY-363*scale-10,600,363*scale),scale);
				this.outContainer = new OutContainer(new CGRect(safeArea.minX+70,safeArea.minY+400,600,0.52f*safeArea.height));
				break;
			// Every index other than 0 or 1 lands here and mirrors seat 1: a 600-wide box ending
			// 10 units from the right edge, with the out box ending 70 units from it.
			default: // top right, half scale
				scale = 0.5f;
				this.handContainer = new HandContainer(new CGRect(safeArea.maxX-610,safeArea.maxY-363*scale-10,600,363*scale),scale);
				this.outContainer = new OutContainer(new CGRect(safeArea.maxX-670,safeArea.minY+400,600,0.52f*safeArea.height));
				break;
		}
	}

	/**
	 * Returns false without touching the hand when the card picked up is the one tossed; otherwise
	 * the pickup is added before the toss is removed.
	 */
	public boolean swap(Card pickup, Card toss){
		if(pickup.equals(toss)) return false;
		this.hand.addCard(pickup);
		this.hand.removeCard(toss);
		return true;
	}
}
