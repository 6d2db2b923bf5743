/*
 * A playing card: rank, suit and wild flag, plus run and block tags used when grouping a hand. It
 * derives a scoring weight, short text names, an image file key, neighbouring run positions and a
 * three-character save code. Jokers use value -1 with suit -1 or -2.
 */
package com.melnelor.rummy.GameObjects;

import java.util.LinkedList;

public class Card
{
    public int    value;    // 0 = Ace, 1 = 2, ... 12 = King
    public int    suit;     // 0 = Hearts, 1 = Diamonds, ...

    public boolean isWild;
    public boolean run;
    public boolean block;
    public int     weight;  // rank + 1 up to 10, face cards 10, wild cards 20

    public Card( int value, int suit, boolean wild )
    {
        this.run   = false;
        this.block = false;
        this.value = value;
        this.suit  = suit;
        this.isWild = wild;

        // Example: value 4 (a 5) weighs 5, value 11 (Queen) weighs 10, and any wild card weighs 20
        // whatever its rank.
        if (wild) this.weight = 20;
        else
        {
            if (value < 10) this.weight = value + 1;
            else this.weight = 10;
        }
    }

    public boolean equals( Card comp )
    {
        // This overloads rather than overrides Object.equals, and it compares only rank and suit,
        // ignoring the wild flag and tags.
        return ( this.value == comp.value && this.suit == comp.suit );
    }

    // For building hands:

    public void setRun()
    {
        // The three setters keep run and block mutually exclusive, so a card is in a run, in a
        // block, or "in" (neither), as isIn reports.
        this.run   = true;
        this.block = false;
    }

    public void setBlock()
    {
        this.run   = false;
        this.block = true;
    }

    public void setIn()
    {
        this.run   = false;
        this.block = false;
    }

    public boolean isIn()
    {
        return ( !this.block && !this.run );
    }

    // Get name of single card
    @Override
    public String toString()
    {
        String ret = "";

        // Jokers: suit -1 gives "RJ", any other suit "BJ".
        if (this.value == -1) ret = (this.suit == -1) ? "RJ" : "BJ";
        else
        {
            // Ranks are shown 1-based, e.g. value 0 gives "A" and value 9 with suit 2 gives "10s".
            switch (this.value + 1)
            {
                case 1:  ret += "A"; break;
                case 11: ret += "J"; break;
                case 12: ret += "Q"; break;
                case 13: ret += "K"; break;
                default: ret += Integer.toString( this.value + 1 ); break;
            }

            switch (this.suit)
            {
                case 0:  ret += "h"; break;
                case 1:  ret += "d"; break;
                case 2:  ret += "s"; break;
                case 3:  ret += "c"; break;
                // An unknown suit replaces the whole name with "?" instead of appending.
                default: ret = "?"; break;
            }
        }

        return ret;
    }

    public String image()
    {
        // Uses the raw 0-based value, e.g. value 11 with suit 1 gives "11d", and the red joker
        // gives "-1r".
        String ret = Integer.toString(this.value);
        switch (this.suit)
        {
            case 0:  ret += "h"; break;
            case 1:  ret += "d"; break;
            case 2:  ret += "s"; break;
            case 3:  ret += "c"; break;
            default:
                if (this.suit == -1) ret += "r";
                else if (this.suit == -2) ret += "b";
                else ret += "F";
                break;
        }

        return ret;
    }

    public Card clone()
    {
        // The constructor recomputes weight; only the two tags need copying.
        Card ret = new Card( this.value, this.suit, this.isWild );
        ret.run = this.run;
        ret.block = this.block;

        return ret;
    };

    public String weightChar()
    {
        // Values 0 to 8 give "1" to "9"; 9 and above give "T".
        return ( (value < 9) ? Integer.toString( value + 1 ) : "T" );
    };

    public int inverseWeight()
    {
        // Weights 1 to 9 map to 11 minus the weight (3 gives 8), and weights 10 and 20 fall to 1.
        switch (this.weight)
        {
            case 9: return 2;
            case 8: return 3;
            case 7: return 4;
            case 6: return 5;
            case 5: return 6;
            case 4: return 7;
            case 3: return 8;
            case 2: return 9;
            case 1: return 10;
            default: return 1;
        }
    };

    public LinkedList<CardGhost> neighbors()
    {
        LinkedList<CardGhost> ret = new LinkedList<CardGhost>();
        // Adjacent ranks in the same suit as run ghosts, with no wrap-around: an Ace gets only
        // value 1 and a King only value 11.
        if (this.value < 12) ret.add( new CardGhost( this.suit, this.value + 1, 'r' ) );
        if (this.value > 0)  ret.add( new CardGhost( this.suit, this.value - 1, 'r' ) );

        return ret;
    }

    public String toData()
    {
        // The code is suit × 13 + value, with 52 for the red joker and 53 for the other, padded to
        // two digits plus W or N. Example: 5 of spades (value 4, suit 2) gives "30N", Ace of
        // hearts "00N".
        int dataValue = 0;
        switch (suit)
        {
            case 0: dataValue = value; break;
            case 1: dataValue = (value % 13) + 13; break;
            case 2: dataValue = (value % 13) + 26; break;
            case 3: dataValue = (value % 13) + 39; break;
            default: if (suit == -1) dataValue = 52; else dataValue = 53; break;
        }

        String ret = Integer.toString(dataValue);
        if (ret.length() <= 1) ret = "0" + ret;

        if (isWild) ret += "W";
        else ret += "N";

        return ret;
    }
}
