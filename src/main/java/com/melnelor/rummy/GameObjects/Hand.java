/*
 * Scores a rummy hand by splitting it into melds ("outs", runs within one suit or blocks of one
 * value) and leftover cards ("ins"), then picks a discard. Non-wild cards sit in a suit-by-value
 * grid. tag() marks run and block membership and collects conflicts and hot spots. parseConflicts
 * tries every run/block choice for the conflicting cards on clones, and parseWilds tries
 * combinations of hot spots for the wilds, each scored by findWeight. The static min fields are
 * shared by every Hand, so clones report the best result back, and remaining() replays it with
 * findWeight(true) before testCard and findToss use it.
 */
package com.melnelor.rummy.GameObjects;

import java.util.LinkedList;

public class Hand
{
	/**
	 * Lowest leftover weight found so far in the current remaining() search, shared by every Hand
	 * including parseConflicts clones; findWeight stops as soon as its running total exceeds it.
	 */
	public static int minRemaining = 9999;
	/**
	 * Leaf number of the conflict assignment behind minRemaining; bit m set means conflict m is
	 * played in a block.
	 */
	public static int minConflictsIndex = -1;
	public static LinkedList<CardGhost> minHotSpots = new LinkedList<CardGhost>();
	public static LinkedList<CardGhost> minInsertedWilds = new LinkedList<CardGhost>();
	/**
	 * Set once a clone reaches weight zero, so parseConflicts stops cloning for the assignments
	 * still to come.
	 */
	public static boolean zero = false;
	
	
	public LinkedList<Card> cards = new LinkedList<Card>();
	public LinkedList<Card> wilds = new LinkedList<Card>();
	/**
	 * Leftover weight from the last remaining() call; 9999 until it runs.
	 */
	public int remainingWeight = 9999;
	
	public LinkedList<Card> conflicts = new LinkedList<Card>();
	public LinkedList<CardGhost> hotSpots = new LinkedList<CardGhost>();
	public LinkedList<CardGhost> insertedWilds = new LinkedList<CardGhost>();
	public LinkedList<Out> outs = new LinkedList<Out>();
	public LinkedList<Card> ins = new LinkedList<Card>();
	/**
	 * Leaf number this hand stands for when it is a parseConflicts clone; -1 otherwise.
	 */
	public int conflictsIndex = -1;
	
	/**
	 * Non-wild cards by suit (0-3) then value (0-13); wild cards are kept only in wilds.
	 */
	private Card[][] cardGrid;
	
	public Hand()
	{
		cardGrid = new Card[4][14];
	}
	
	public void addCard(Card card)
	{
		// A second non-wild with the same suit and value overwrites the grid cell, but both copies
		// stay in cards.
		cards.add(card);
		if (!card.isWild)
			cardGrid[card.suit][card.value] = card;
		else
			wilds.add(card);
	}
	
	/**
	 * Removes only the first equal entry from each list.
	 */
	public void removeCard(Card card)
	{
		int index;
		
		for (index = 0; index < cards.size(); index++)
		{
			if (cards.get(index).equals(card))
			{
				cards.remove(index);
				break;
			}
		}
		
		if (card.isWild)
		{
			for (index = 0; index < wilds.size(); index++)
			{
				if (wilds.get(index).equals(card))
				{
					wilds.remove(index);
					break;
				}
			}
		}
		else
			cardGrid[card.suit][card.value] = null;
	}
	
	/**
	 * Must run before outs, ins, remainingWeight or the cards' run/block/in flags mean anything;
	 * findToss and outsWeight read what it leaves.
	 */
	public void remaining()
	{
		// The shared best-result fields are reset here so a previous search cannot cap this one.
		reset();
		conflicts.clear();
		hotSpots.clear();
		insertedWilds.clear();
		Hand.minRemaining = 9999;
		Hand.minConflictsIndex = -1;
		Hand.minHotSpots.clear();
		Hand.minInsertedWilds.clear();
		Hand.zero = false;
		
		tag();
		if (conflicts.size() > 0)
		{
			//do conflicts
			LinkedList<CardGhost> fillers = new LinkedList<CardGhost>();
			// One block-type ghost per conflict; the same objects go into hotSpots, so when
			// parseConflicts flips their type, each clone copies the current types.
			int m;
	
			for (m = 0; m < conflicts.size(); m++)
			{
				Card conflict = conflicts.get(m);
				CardGhost ghosty = new CardGhost(conflict.suit, conflict.value, 'b');
				
				fillers.add(ghosty);
				hotSpots.add(ghosty);
			}
	
			// Leaves are numbered 0 to 2^n-1 in the order visited; for two conflicts, leaf 1 is
			// conflict 1 run with conflict 0 block, and leaf 2 is conflict 1 block with conflict 0
			// run.
			parseConflicts(conflicts.size() - 1, fillers, -1);
			conflictsIndex = Hand.minConflictsIndex;
			// Decodes bit m of the best leaf: with index 2, m=0 gives 2%2=0 so run, and m=1 gives
			// 2%4=2>=2 so block.
			int mod = 2;
	
			for (m = 0; m < conflicts.size(); m++)
			{
				Card card = conflicts.get(m);
	
				if (conflictsIndex % mod >= (mod/2))
					card.setBlock();
				else
					card.setRun();
	
				mod *= 2;
			}
		}
		else
		{
			// With no conflicts the wild search runs directly on this hand.
			parseWilds();
		}
		
		// The winning arrangement is replayed with set true so that outs, ins and each card's in
		// flag match it.
		remainingWeight = Hand.minRemaining;
		hotSpots = Hand.minHotSpots;
		insertedWilds = Hand.minInsertedWilds;
		findWeight(true);
	}
	
	public void tag()
	{
		// -99 makes the first card of each suit too far from any previous card to join a run.
		int[] priors = {-99, -99, -99, -99};
		boolean[][] inserts = new boolean[4][14];
		int[] consecutive = {0, 0, 0, 0};
		
		for (int i = 0; i < 14; i++)
		{
			int block = 0;
			int j;
			
			//TAG BLOCKS
			//measure blocks
			for (j = 0; j < 4; j++)
			{
				Card card = cardGrid[j][i];

				if (card != null)
				{
					block++;
				}
			}
			// Two or more cards of one value all count as block members.
			if (block > 1)
			{
				boolean limit = false;
				
				for (j = 0; j < 4; j++)
				{
					Card card = cardGrid[j][i];

					if (card != null)
					{
						card.block = true;
					}
					else
					{
						// Only when exactly two cards share a value is one block hot spot offered,
						// at the lowest empty suit.
						if ((block == 2) && (!limit))
						{
							hotSpots.add(new CardGhost(j, i, 'b'));
							limit = true;
						}
					}
				}
			}
			
			//TAG RUNS
			for (j = 0; j < 4; j++)
			{
				Card card = cardGrid[j][i];

				if (card != null)
				{
					int previous = priors[j];
					// Cards at 3 and 6 give spaces 2, so they are linked as a run only if the hand
					// holds at least two wilds, and cells 4 and 5 become run hot spots.
					int spaces = i - previous - 1;
					
					if (spaces <= wilds.size())
					{
						Card previousCard = cardGrid[j][previous];
						
						// The check on run keeps a card from being added to conflicts twice.
						if (!previousCard.run)
						{
							previousCard.run = true;
							if (previousCard.block)
								conflicts.add(previousCard);
						}
						card.run = true;
						if (card.block)
							conflicts.add(card);
							
						if (spaces > 0)
						{							
							for (int spot = previous + 1; spot < i; spot++)
							{
								if (inserts[j][spot] == false)
								{
									hotSpots.add(new CardGhost(j, spot, 'r'));
									inserts[j][spot] = true;
								}
							}
						}
					}
					
					consecutive[j]++;
					priors[j] = i;
				}
				else 
				{
					// After exactly two cards in a row, the empty cell just above them becomes a
					// run hot spot; at column 13 the spot used is column 10.
					if (consecutive[j] == 2)
					{
						int insertCol;
						
						if (i < 13)
							insertCol = i;
						else
							insertCol = 10;
						
						if (inserts[j][insertCol] == false)
						{
							hotSpots.add(new CardGhost(j, insertCol, 'r'));
							inserts[j][insertCol] = true;
						}
					}
					
					consecutive[j] = 0;
				}
			}
		}
	}
	
	/*
	 * gets the weight of the cards that need to be found to win game;
	 * also sets outs array
	 */
	private int findWeight(boolean set)
	{
		// Scans the grid value by value, gathering each suit's run and each value's block and
		// placing wilds at the insertedWilds cells. Melds that pass isLegit become outs; the
		// weight of every other card is added to the total and those cards go to ins. With set
		// true, the result is stored in this.outs and this.ins and leftover cards are marked in.
		LinkedList<Out> outs = new LinkedList<Out>();
		LinkedList<Card> ins = new LinkedList<Card>();
		boolean runCheck = true;
		int ret = 0;
		int wildsIndex = 0;
		Out[] runs = {new Out('r'), new Out('r'), new Out('r'), new Out('r')};
		Out block = new Out('b');
		
		for (int i = 0; i < 14; i++)
		{
			for (int j = 0; j < 4; j++)
			{
				Card card = cardGrid[j][i];
				runCheck = true;
				
				if (card != null)
				{
					if (card.run)
					{
						runs[j].add(card);
						runCheck = false;
					}
					else if (card.block)
					{
						block.add(card);
					}
					else
					{
						// A card that is neither run nor block is loose and counts its full
						// weight.
						ret += card.weight;
						ins.add(card);
						
						if (ret > Hand.minRemaining)
							return ret;
					}
				}
				
				// Wilds placed at this cell take wilds in list order, so insertedWilds must never
				// hold more ghosts than there are wilds.
				LinkedList<CardGhost> wildInserts = checkInsertedWilds(j, i);
				for (int m = 0; m < wildInserts.size(); m++)
				{
					Card wild = wilds.get(wildsIndex);
					CardGhost each = wildInserts.get(m);
					
					if (each.type == 'r')
					{
						runs[j].add(wild);
						runCheck = false;
					}
					else
					{
						block.add(wild);
					}
					
					wildsIndex++;
				}
				
				// An empty or block-only cell with no run wild ends this suit's current run, which
				// is then judged.
				if (runCheck)
				{
					if (runs[j].isLegit())
					{
						outs.add(runs[j].clone());
					}
					else
					{
						ret += runs[j].weight;
						
						for (int m = 0; m < runs[j].cards.size(); m++)
						{
							Card in = runs[j].cards.get(m);
							
							ins.add(in);
							if (set)
								in.setIn();
						}
						
						if (ret > Hand.minRemaining)
							return ret;
					}
					
					runs[j].clear();
				}
			}
			
			// Every value column closes its block after all four suits are scanned.
			if (block.isLegit())
			{
				outs.add(block.clone());
			}
			else
			{
				ret += block.weight;
				
				for (int m = 0; m < block.cards.size(); m++)
				{
					Card in = block.cards.get(m);
					
					ins.add(in);
					if (set)
						in.setIn();
				}
				
				if (ret > Hand.minRemaining)
					return ret;
			}
			block.clear();
		}
		
		/*
		 * if there are wildcards left over, they either need to go in
		 * to an out or if there isn't an out, they go into ins
		 */
		boolean outsFilled = true;
		while ((wildsIndex < wilds.size()) && (outsFilled == true))
		{
			// Leftover wilds are all added to the first out.
			if (outs.size() > 0)
			{
				Out out = outs.getFirst();
				Card wild = wilds.get(wildsIndex);
				out.add(wild);
				if (!set)
				{
					// These ghosts use value 14 or suit 5, which match no grid cell in
					// checkInsertedWilds, so a later pass treats the same wilds as leftovers
					// again.
					if (out.type == 'r')
						insertedWilds.add(new CardGhost(out.identifier, 14, 'r'));
					else
						insertedWilds.add(new CardGhost(5, out.identifier, 'b'));
				}
			}
			else
			{
				// With no outs, every remaining wild goes to ins at 20 each.
				outsFilled = false;
				do
				{
					Card wild = wilds.get(wildsIndex);
					ins.add(wild);
					ret += 20;
					wildsIndex++;
				}
				while ((wildsIndex < wilds.size()) && (ret <= Hand.minRemaining));
				
				if (ret > Hand.minRemaining)
					return ret;
			}
			wildsIndex++;
		}
		
		if (set)
		{
			this.outs = cloneOutArray(outs);
			this.ins = cloneCardArray(ins);
		}
		
		// Each earlier increase is followed by a check against minRemaining, so this is reached
		// only with ret no larger than the best; on ties the later arrangement wins.
		Hand.minRemaining = ret;
		Hand.minConflictsIndex = conflictsIndex;
		Hand.minHotSpots = cloneCardGhostArray(hotSpots);
		Hand.minInsertedWilds = cloneCardGhostArray(insertedWilds);
		
		return ret;
	}
	
	/**
	 * Recurses from the last conflict down, trying run then block for each; each leaf runs
	 * parseWilds on a clone and returns its leaf number for the next branch to continue from.
	 */
	private int parseConflicts(int index, LinkedList<CardGhost> spots, int conflictsIndex)
	{
		int ret = 0;
		
		if (index < 0)
		{
			if (zero == false)
			{
				// The clone copies hotSpots with the ghost types as set along this branch.
				Hand clone = this.clone();
				clone.conflictsIndex = conflictsIndex + 1;
				zero = clone.parseWilds();
			}
			
			ret = conflictsIndex + 1;
		}
		else
		{
			Card card = conflicts.get(index);
			CardGhost ghosty = spots.get(index);
			
			card.setRun();
			ghosty.type = 'b';
			ret = parseConflicts(index - 1, spots, conflictsIndex);

			card.setBlock();
			ghosty.type = 'r';
			ret = parseConflicts(index - 1, spots, ret);
		}
		
		return ret;
	}
	
	/**
	 * Tries placing the wilds on every combination of hot spots, first with as many wilds as
	 * possible and then with one fewer each round down to none, scoring each by findWeight(false);
	 * returns true once some arrangement leaves weight zero.
	 */
	private boolean parseWilds()
	{
		if ((wilds.size() == 0) || (hotSpots.size() == 0))
		{
			findWeight(false);
		}
		else
		{
			// Pruned here so the number of combinations stays small.
			eliminateHotSpots();
			
			int m;
			// m is the smaller of the wild count and the hot spot count.
			if (hotSpots.size() >= wilds.size())
				m = wilds.size();
			else
				m = hotSpots.size(); 
			
			while (m > -1)
			{
				// Only the size of this local list is used, to fix how many hot spots are chosen.
				LinkedList<Card> wilds = new LinkedList<Card>();
				
				for (int i = 0; i < m; i++)
				{
					wilds.add(this.wilds.get(i));
				}
				
				int[] indexes = new int[wilds.size()];
				
				for (int i = 0; i < wilds.size(); i++)
				{
					indexes[i] = i;
				}
				
				// Walks combinations in lexicographic order; with 4 hot spots and 2 wilds it
				// visits [0,1], [0,2], [0,3], [1,2], [1,3], [2,3] and then stops.
				int focus = indexes.length - 1;
				int focusMax = hotSpots.size();
				boolean b = false;
				boolean loop = true;
					
				while (loop)
				{	
					LinkedList<CardGhost> insertedWilds = new LinkedList<CardGhost>();
					
					for (int i = 0; i < indexes.length; i++)
					{
						CardGhost ghosty = hotSpots.get(indexes[i]);
						
						insertedWilds.add(ghosty);
					}
					
					this.insertedWilds = insertedWilds;
					int result = findWeight(false);
					
					if (result <= 0)
						return true;
					
					// With m zero the single empty placement is scored once.
					if (indexes.length <= 0)
					{
						loop = false;
						break;
					}
					
					indexes[focus]++;
					
					if (indexes[focus] >= focusMax)
					{
						focus--;
						// Position p may reach at most size - (length - p); the threshold shrinks
						// by 2 for the second-to-last position and by 1 for each position further
						// left.
						focusMax -= 2;
						 
						if (focus > -1)
						{
							while (indexes[focus] >= focusMax)
							{
								focus--;
								focusMax--;
								
								if (focus < 0)
								{
									b = true;
									break;
								}
							}
						}
						else
						{
							b = true;
						}
						
						if (b)
							break;
						
						indexes[focus]++;
						
						int count = 1;
						
						for (int p = focus + 1; p < indexes.length; p++)					
						{
							indexes[p] = indexes[focus] + count;
							count++;
						}
					
						focusMax = hotSpots.size();
						focus = indexes.length - 1;
					}
				}
				 
				m--;
			}
		}
		
		return false;
	}
	
	/**
	 * Adds the offered card to a clone, scores it and returns the card the clone would throw away,
	 * or null to keep this hand unchanged. Relies on this hand's own outs from an earlier
	 * remaining() for the comparison.
	 */
	public Card testCard(Card card, boolean fromDeck, Table table)
	{
		Hand clone = this.clone();
		Card ret = null;
		
		clone.addCard(card);
		clone.remaining();
		ret = clone.findToss(table);
		
		/*
		 * we return null if we want to keep the hand as it is instead of
		 * adding one and taking one out
		 */
		boolean outDiff = clone.outsWeight() > outsWeight();
		
		if (card.isWild)
		{
			// This reduces to: not from the deck, the toss is wild, and either wilds make up at
			// least all but one card or the toss is the offered card.
			if (((outs.size() <= 0) || (ret.isWild)) &&
				((fromDeck) || (wilds.size() >= cards.size() - 1) || (ret.equals(card))) &&
				(!fromDeck) && (ret.isWild))
				ret = null;
		}
		else
		{
			// A card from the deck always yields a toss; otherwise it is declined unless it raises
			// the weight held in outs and is not itself the toss.
			if (((!outDiff) || (ret.equals(card))) && (!fromDeck))
				ret = null;
		}
		
		return ret;
	}
	
	/**
	 * With more than two ins, the lowest-potential in is thrown, except in wind-down or when
	 * nearly all cards are wild; with one or two ins, the heaviest; with none, a card from an out.
	 */
	private Card findToss(Table table)
	{
		Card ret;
		
		if (ins.size() > 2)
		{
			if (table.windDown)
			{
				ret = findHighestIn();
			}
			else
			{
				if (wilds.size() >= (cards.size() - 2))
				{
					// When at most two cards are not wild, the last wild is thrown.
					ret = wilds.getLast();
				}
				else
				{
					int[] potentials = new int[ins.size()];
					
					for (int i = 0; i < ins.size(); i++)
					{
						Card each = ins.get(i);
						LinkedList<CardGhost> temp = cardPotentials(each);
						potentials[i] = calcPotential(each, temp, table);
					}
					
					// On equal potential the card latest in ins is chosen.
					int min = 9999;
					LinkedList<Card> minimums = new LinkedList<Card>();
					
					for (int i = 0; i < potentials.length; i++)
					{
						if (potentials[i] < min)
						{
							min = potentials[i];
							minimums.clear();
							minimums.add(ins.get(i));
						}
						else if (potentials[i] == min)
						{
							minimums.add(ins.get(i));
						}
					}
					ret = minimums.getLast();
				}
			}
		}
		else if (ins.size() > 0)
		{
			ret = findHighestIn();
		}
		else
		{
			ret = findExtraneousOut();
		}
		return ret;
	}
	
	/**
	 * Heaviest in, first on ties; the placeholder card is returned only for an empty ins, which
	 * findToss never passes.
	 */
	private Card findHighestIn()
	{
		int highest = -1;
		Card ret = new Card(0, 0, false);
		for (int i = 0; i < ins.size(); i++)
		{
			Card each = ins.get(i);
			if (each.weight > highest)
			{
				highest = each.weight;
				ret = each;
			}
		}
		return ret;
	}
	
	/**
	 * Prefers a card an out can spare; otherwise takes the last non-wild of the out with the
	 * lowest non-wild weight, which needs at least one out to exist.
	 */
	private Card findExtraneousOut()
	{
		for (int i = 0; i < outs.size(); i++)
		{
			Out each = outs.get(i);
			Card ret = each.findExtraneous();
			if (ret != null)
				return ret;
		}
		
		int temp = 9999;
		int index = -1;
		for (int i = 0; i < outs.size(); i++)
		{
			int weight = outs.get(i).nonWildWeight();
			if (weight < temp)
			{
				temp = weight;
				index = i;
			}
		}
		
		Card ret = outs.get(index).findNonWild();
		
		return ret;
	}
	
	/**
	 * Lists the empty cells that would extend this card into a block or run, counting only cards
	 * reported in by checkIn.
	 */
	public LinkedList<CardGhost> cardPotentials(Card card)
	{
		LinkedList<CardGhost> ret;

		//if wild, leave immediately
		if (card.isWild)
		{
			ret = new LinkedList<CardGhost>();
			return ret;
		}
		
		ret = new LinkedList<CardGhost>();
		
		/* Find Blocks */
		int blocks = 0;
		boolean[] taken = {false, false, false, false};
		int i;
		
		for (i = 0; i < 4; i++)
		{
			Card test = cardGrid[i][card.value];
			
			if (checkIn(test))
			{
				blocks++;
				taken[i] = true;
			}
		}
		
		// Block spots need at least two in cards of this value, which can include the card itself.
		if (blocks > 1)
		{
			for (i = 0; i < 4; i++)
			{
				if (!taken[i])
				{
					if (i != card.suit)
					{
						ret.add(new CardGhost(i, card.value, 'b'));
					}
				}
			}
		}
		
		
		/* Find Runs */
		/* Check up from this card */

		int next = card.value + 1;
		// Upward: a run of in cards ends at the first gap, which is offered; with no adjacent
		// card, the gap is offered only if the cell beyond it is in. For a 5 with a 6 present and
		// the 7 empty, the 7 is offered; with the 6 empty and the 7 present, the 6 is offered.
		boolean row = false;
		while (next < 13)
		{
			boolean gap = true;
			Card nextCard = cardGrid[card.suit][next];
			
			if (checkIn(nextCard))
			{
				gap = false;
				row = true;
				next++;
			}
			
			if (gap)
			{
				if (row)
				{
					ret.add(new CardGhost(card.suit, next, 'r'));
				}
				else if ((next + 1) < 13)
				{
					Card nextPlus = cardGrid[card.suit][next + 1];
					if (checkIn(nextPlus))
						ret.add(new CardGhost(card.suit, next, 'r'));
				}
				break;
			}
		}
		
		// check below this card
		int previous = card.value - 1;
		// The same search runs downward from the card.
		row = false;
		
		while (previous > -1)
		{
			boolean gap = true;
			Card previousCard = cardGrid[card.suit][previous];
			
			if (checkIn(previousCard))
			{
				gap = false;
				row = true;
				previous--;
			}
			
			if (gap)
			{
				if (row)
				{
					ret.add(new CardGhost(card.suit, previous, 'r'));
				}
				else if ((previous - 1) > -1)
				{
					Card previousMinus = cardGrid[card.suit][previous - 1];
					if (checkIn(previousMinus))
					{
						ret.add(new CardGhost(card.suit, previous, 'r'));
					}
				}
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Higher scores mean a card is more worth keeping; findToss throws the lowest. Each offered
	 * spot not found in the table's gone list adds 3, and signs from the previous player's gone
	 * list add 2.
	 */
	public int calcPotential(Card card, LinkedList<CardGhost> potentials, Table table)
	{
		int WEIGHT_GONE = 3;
		int WEIGHT_WINNABLE = 2;
		int ret;
		
		//a wildcard has a potential of 9999
		if (card.isWild)
		{
			// 9999 keeps wilds from being chosen unless every candidate is wild.
			ret = 9999;
		}
		else
		{
			ret = card.inverseWeight();
			
			for (int i = 0; i < potentials.size(); i++)
			{
				CardGhost each = potentials.get(i);
				boolean gone = table.gone.searchGone(each);
				if (gone == false)
					ret += WEIGHT_GONE;
				
				//if block, check to see if previous player 
				//is one away from winning with this block
				if (each.type == 'b')
				{
					// A block spot adds 2 when blocksGone reports exactly one for this card.
					if (table.previousPlayer().gone.blocksGone(card) == 1)
						ret += WEIGHT_WINNABLE;
				}
				//check runs
				else
				{
					// A run spot adds 2 for each neighbour for which blocksGone reports more than
					// zero.
					LinkedList<CardGhost> neighbors = card.neighbors();
					
					for (int j = 0; j < neighbors.size(); j++)
					{
						Card temp = new Card(neighbors.get(j).value, neighbors.get(j).suit, false);
						if (table.previousPlayer().gone.blocksGone(temp) > 0)
							ret += WEIGHT_WINNABLE;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Can return several ghosts for one cell, each taking its own wild in findWeight.
	 */
	private LinkedList<CardGhost> checkInsertedWilds(int suit, int value)
	{
		LinkedList<CardGhost> ret = new LinkedList<CardGhost>();
		
		for (int i = 0; i < insertedWilds.size(); i++)
		{	
			CardGhost each = insertedWilds.get(i);
			
			if ((each.suit == suit) && (each.value == value))
			{
				ret.add(each);
			}
		}
		
		return ret;
	}
	
	/**
	 * Keeps run spots next to a first streak of exactly two run-tagged cards, or with run cards on
	 * both sides no more than the wild count apart; keeps block spots whose value has at least two
	 * block cards.
	 */
	private void eliminateHotSpots()
	{
		LinkedList<CardGhost> ret = new LinkedList<CardGhost>();
		
		for (int m = 0; m < hotSpots.size(); m++)
		{
			CardGhost each = hotSpots.get(m);
			
			if (each.type != 'b')
			{
				int next = each.value + 1;
				int nextIndex = -1;
				int nextRow = 0;
				
				// Cells that are empty or not run-tagged are skipped; after the first run card,
				// only run cards directly after it extend the streak, and the next separated one
				// ends the search.
				while (next < 13)
				{
					Card card = cardGrid[each.suit][next];
					
					if ((card != null) && (card.run))
					{
						if (nextIndex == -1)
						{
							nextIndex = next;
							nextRow++;
						}
						else if (nextIndex == (next - nextRow))
						{
							nextRow++;
						}
						else
						{
							break;
						}
					}
					
					next++;
				}
				
				int previous = each.value - 1;
				int previousIndex = -1;
				int previousRow = 0;
				
				while (previous > -1)
				{
					Card card = cardGrid[each.suit][previous];
					
					if ((card != null) && (card.run))
					{
						if (previousIndex == -1)
						{
							previousIndex = previous;
							previousRow++;
						}
						else if (previousIndex == (previous + previousRow))
						{
							previousRow++;
						}
						else
						{
							break;
						}
					}
					
					previous--;
				}
				
				if ((previousRow == 2) || (nextRow == 2))
				{
					ret.add(each);
				}
				else if ((previousIndex > -1) && (nextIndex > -1))
				{
					// Run cards at 3 and 6 around a spot at 4 give gaps 2, so the spot stays only
					// if there are at least two wilds.
					int gaps = (nextIndex - (previousIndex + 1));
					
					if (gaps <= wilds.size())
						ret.add(each);
				}
			}
			else
			{
				int blocks = 0;
				
				for (int i = 0; i < 4; i++)
				{
					if ((cardGrid[i][each.value] != null) && (cardGrid[i][each.value].block))
						blocks++;
				}
				
				if (blocks > 1)
				{
					ret.add(each);
				}
			}
		}
		
		hotSpots = ret;
	}
	
	private void reset()
	{
		for (int i = 0; i < cards.size(); i++)
		{
			Card card = cards.get(i);
			card.setIn();
		}
	}
	
	/**
	 * Null counts as not in, which lets callers probe empty grid cells directly.
	 */
	private boolean checkIn(Card card)
	{
		if (card == null)
			return false;
		else if (card.isIn())
			return true;
		else
			return false;
	}
	
	private LinkedList<Out> cloneOutArray(LinkedList<Out> source)
	{
		LinkedList<Out> ret = new LinkedList<Out>();
		
		for (int i = 0; i < source.size(); i++)
		{
			ret.add(source.get(i).clone());
		}
		
		return ret;
	}
	
	private LinkedList<Card> cloneCardArray(LinkedList<Card> source)
	{
		LinkedList<Card> ret = new LinkedList<Card>();
		
		for (int i = 0; i < source.size(); i++)
		{
			ret.add(source.get(i).clone());
		}
		
		return ret;
	}
	
	private LinkedList<CardGhost> cloneCardGhostArray(LinkedList<CardGhost> source)
	{
		LinkedList<CardGhost> ret = new LinkedList<CardGhost>();
		
		for (int i = 0; i < source.size(); i++)
		{
			ret.add(source.get(i).clone());
		}
		
		return ret;
	}
	
	/**
	 * Rebuilds the grid from copies of each card and copies hotSpots and conflicts; every other
	 * field starts fresh.
	 */
	@Override
	public Hand clone()
	{
		Hand ret = new Hand();
		
		for (int i = 0; i < cards.size(); i++)
		{
			ret.addCard(cards.get(i).clone());
		}
		
		ret.hotSpots = cloneCardGhostArray(this.hotSpots);
		ret.conflicts = cloneCardArray(this.conflicts);
		return ret;
	}
	
	/**
	 * Sums meld weights, wilds included.
	 */
	private int outsWeight()
	{
		int ret = 0;
		for (int i = 0; i < outs.size(); i++)
		{
			ret += outs.get(i).weight;
		}
		return ret;
	}
	
	public String toData()
	{
		String ret = "";
		for (int i = 0; i < cards.size(); i++)
		{
			Card card = cards.get(i);
			ret += card.toData();
		}
		return ret;
	}
	
	/**
	 * Prints the weight and cards, then one row per suit for values 0-12 (C both tags, R run, B
	 * block, W inserted wild, | empty) with one list per row, then ins.
	 */
	public void print()
	{
		String tabs = "\t\t\t\t\t\t\t\t\t";
		String firstLine = Integer.toString(remainingWeight) + tabs + "hand: ";
		
		for (int i = 0; i < cards.size(); i++)
		{
			firstLine += cards.get(i).toString() + " ";
		}
		
		System.out.println(firstLine);
		
		for (int i = 0; i < 4; i++)
		{
			String line = "";
			String closer = "";
			Card[] temp = cardGrid[i];
			
			switch (i)
			{
				case 0:	line += "h: ";
						closer += "conflicts: ";
						for (int j = 0; j < conflicts.size(); j++)
						{
							closer += conflicts.get(j).toString();
						}
						break;
				case 1:	line += "d: ";
						closer += "hotSpots: ";
						for (int j = 0; j < hotSpots.size(); j++)
						{
							closer += hotSpots.get(j).toString();
						}
						break;
				case 2:	line += "s: ";
						closer += "insertedWilds: ";
						for (int j = 0; j < insertedWilds.size(); j++)
						{
							closer += insertedWilds.get(j).toString();
						}
						break;
				case 3:	line += "c: ";
						closer += "outs: ";
						for (int j = 0; j < outs.size(); j++)
						{
							closer += outs.get(j).toString();
						}
						break;
				default: line += "?";
						break;
			}
			
			for (int j = 0; j < 13; j++)
			{
				Card card = temp[j];
				
				if (card != null)
				{
					if ((card.run) && (card.block))
					{
						line += "C ";
					}
					else if (card.run)
					{
						line += "R ";
					}
					else if (card.block)
					{
						line += "B ";
					}
					else
					{
						line += card.weightChar() + " ";
					}
				}
				else
				{
					LinkedList<CardGhost> inserted = checkInsertedWilds(i, j);
					if (inserted.size() > 0)
					{
						line += "W ";
					}
					else
					{
						line += "| ";
					}
				}
			}
			
			line += "\t\t" + closer;
			
			System.out.println(line);
		}
		
		String lastLine = "   A 2 3 4 5 6 7 8 9 T J Q K \t\tins: ";
		
		for (int j = 0; j < ins.size(); j++)
		{
			lastLine += ins.get(j).toString() + " ";
		}
		
		System.out.println(lastLine);
		System.out.println();
	}
}
