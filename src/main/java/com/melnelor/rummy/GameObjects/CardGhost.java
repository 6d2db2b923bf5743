/*
 * Marks a card position that could extend a run or block, holding suit, value and a type ('r' or
 * other), and matches real cards by value and suit only.
 */
package com.melnelor.rummy.GameObjects;

// Class specifically for checking paths and sets
public class CardGhost
{
    public int suit;   // 0 = Hearts, 1 = Diamonds, ...
    public char type;  // 'r' = run, anything else = block
    public int value;  // 0 = Ace, 1 = 2, ... 12 = King

    /**
     * Package-private, so only code in this package creates ghosts; the arguments come as suit,
     * value, type.
     */
    CardGhost( int suit, int value, char type )
    {
        this.value = value;
        this.suit = suit;
        this.type = type;
    }

    public CardGhost clone()
    {
        return new CardGhost( this.suit, this.value, this.type );
    };

    public boolean equalsCard( Card comp )
    {
        return ( this.value == comp.value && this.suit == comp.suit );
    }

    @Override
    public String toString()
    {
        String ret = "";

        switch (this.value+1)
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
            // An unknown suit appends "E" instead of failing, e.g. value 12, suit 3, type 'r'
            // gives "KcR".
            default: ret += "E"; break;
        }

        if (this.type == 'r') ret += "R";
        else ret += "B";

        return ret;
    }
}
