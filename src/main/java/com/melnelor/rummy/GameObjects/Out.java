/*
 * Holds one meld, a run ('r') or block ('b'), with running counts of its cards, non-wild cards and
 * total weight that findWeight and Hand's discard choice read.
 */
package com.melnelor.rummy.GameObjects;

import java.util.LinkedList;

public class Out
{
	public LinkedList<Card> cards = new LinkedList<Card>();
	public int nonWild = 0;
	public int weight = 0;
	/**
	 * Suit for runs or value for blocks, taken from the last non-wild card added; -2 before any,
	 * -1 after clear.
	 */
	public int identifier = -2;
	public char type;
	
	public Out(char type)
	{
		this.type = type;
	}
	
	public void add(Card card)
	{
		cards.add(card);
		weight += card.weight;
		
		if (!card.isWild)
		{
			nonWild++;
			
			if (type == 'r')
				identifier = card.suit;
			else
				identifier = card.value;
		}
	}
	
	public boolean isLegit()
	{
		// At least three cards, at least two of them not wild.
		return ((nonWild > 1) && (cards.size() > 2));
	}
	
	public void clear()
	{
		cards.clear();
		nonWild = 0;
		weight = 0;
		identifier = -1;
	}
	
	/**
	 * Re-adding copies rebuilds the counts, which are then set to the originals' values.
	 */
	@Override
	public Out clone()
	{
		Out ret = new Out(type);
		
		for (int i = 0; i < cards.size(); i++)
		{
			ret.add(cards.get(i).clone());
		}
		ret.nonWild = nonWild;
		ret.weight = weight;
		ret.identifier = identifier;
		return ret;
	}
	
	@Override
	public String toString()
	{
		String ret = "";
		for (int i = 0; i < cards.size(); i++)
		{
			ret += cards.get(i).toString();
		}
		return ret;
	}
	
	public Card findNonWild()
	{
		Card ret = null;
		int index = cards.size() - 1;
		
		while (index > -1)
		{
			if (!cards.get(index).isWild)
			{
				ret = cards.get(index);
				break;
			}
			index--;
		}
		
		return ret;
	}
	
	public int nonWildWeight()
	{
		// Takes away 20 for each wild in the meld.
		return (weight - ((cards.size() - nonWild) * 20));
	}
	
	public Card findExtraneous()
	{
		Card ret = null;
		int wilds = cards.size() - nonWild;
		
		// A non-wild can go if three remain alongside two or more wilds, or if there are more than
		// three; the last non-wild is returned.
		if ((nonWild == 3) && (wilds > 1))
			 ret = findNonWild();
		else if (nonWild > 3)
			ret = findNonWild();
		
		return ret;
	}
}
