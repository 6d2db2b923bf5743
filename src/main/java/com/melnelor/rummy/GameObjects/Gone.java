/*
 * Tracks cards already out of play and answers questions about them: whether a ghost position is
 * taken, how many cards share a rank, and save or load as three-character codes.
 */
package com.melnelor.rummy.GameObjects;

import java.util.LinkedList;

public class Gone
{
    private LinkedList<Card> cards = new LinkedList<Card>();

    public void reset()
    {
        cards.clear();
    }

    public void addCard(Card add)
    {
        cards.add(add);
    }

    public boolean searchGone(CardGhost ghosty)
    {
        for (int i = 0; i < cards.size(); i++)
        {
            // Matches by value and suit only; the ghost's run or block type is ignored.
            if (ghosty.equalsCard(cards.get(i))) return true;
        }

        return false;
    }

    /**
     * Removes the leading non-null entries of toRemove from the list, matching on value and suit.
     */
    public void removeCards(Card[] toRemove)
    {
        for (int i = 0; i < toRemove.length; i++)
        {
            Card each = toRemove[i];
            // The array is filled from the front; the first null ends it
            if (each == null) break;

            // Only the first matching entry goes for each card to remove, so two equal cards in
            // the list need two entries in toRemove.
            for (int j = 0; j < cards.size(); j++)
            {
                if (cards.get(j).equals(each))
                {
                    cards.remove(j);
                    break;
                }
            }
        }
    }

    public int blocksGone(Card forBlock)
    {
        int ret = 0;
        for (int i = 0; i < cards.size(); i++)
        {
            Card each = cards.get(i);
            // Counts the rank across all suits, e.g. three 7s of different suits give 3; jokers
            // all share value -1 and count together.
            if (each.value == forBlock.value) ret++;
        }

        return ret;
    }

    public String toData()
    {
        String ret = "";
        for (int i = 0; i < cards.size(); i++)
        {
            Card each = cards.get(i);
            ret += each.toData();
        }

        return ret;
    }

    public void loadGone(Card[] newGone)
    {
        // Replaces the list with the loaded cards in array order.
        cards.clear();
        for (int i = 0; i < newGone.length; i++)
        {
            cards.add(newGone[i]);
        }
    }
}
