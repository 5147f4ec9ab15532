package com.quarilix.devtools.ui;

import com.quarilix.devtools.rules.RuleResourceBase;

import java.awt.CardLayout;
import java.awt.Component;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * The NdCardPanel is a panel which arranges its child components in a single unit of area, much like a deck of
 * cards fanned out for a poker game. Only the topmost card is visible on the panel.
 */
public class NdCardPanel extends JPanel
{
    private CardLayout cardLayout;
    private Hashtable cards;
    private Component currentCard;
    private int cardCounter;

    /** Creates a new, empty card panel. */
    public NdCardPanel()
    {
        cards = new Hashtable();
        cardLayout = new CardLayout();
        setBackground(RuleResourceBase.controlColor);
        setForeground(RuleResourceBase.controlTextColor);
        setLayout(cardLayout);
    }

    /** Inter-facility for component addition. */
    public void add(Component comp, String constraints)
    {
        add(comp, constraints, -1);
    }

    /** Inter-facility for component addition. */
    public void add(Component comp, String constraints, int index)
    {
        comp.setName(constraints);
        cards.put(constraints, comp);
        super.add(comp, constraints, index);
    }

    /** Inter-facility for component addition. */
    @Override
    public Component add(Component comp)
    {
        add(comp , -1);
        return comp;
    }

    /** Inter-facility for component addition. */
    @Override
    public Component add(Component comp, int ix)
    {
        add(comp, "Card#" + ++cardCounter, ix);
        return comp;
    }

    /** Inter-facility for component removal. */
    @Override
    public void remove(Component comp)
    {
        if(comp == null)
        {
            return;
        }

        if(currentCard == comp)
        {
            currentCard = null;
        }

        cards.remove(comp.getName());
        super.remove(comp);
    }

    /** Inter-facility for component removal. */
    @Override
    public void removeAll()
    {
        super.removeAll();
        cards.clear();
        currentCard = null;
        cardCounter = 0;
    }

    /**
     *  Display the specified component at the top of
     *  the current stack of components.
     */
    public void show(Component comp)
    {
        if(comp == null)
        {
            return;
        }
        cardLayout.show(this, comp.getName());
        currentCard = comp;

        invalidate();
    }

    /**
     *  Display the component with the specified name at the top of
     *  the current stack of components.
     */
    public void show(String name)
    {
        if(name == null)
        {
            return;
        }
        cardLayout.show(this, name);
        currentCard = getCard(name);
    }

    /**
     * Gets the specified component at the named entry
     * within the current stack of components.
     */
    public Component getCard(String name)
    {
        return (Component)(cards.get(name));
    }

    /** Returns the currently topmost card. */
    public Component getCurrentCard()
    {
        return currentCard;
    }

    /** Gets the current topmost card index */
    public int getCurrentCardIndex()
    {
        Component [] components = getComponents();
        for (int i = 0; i < components.length; i++)
        {
          if (components[i] == currentCard)
          {
            return i;
          }
        }
        return -1;
    }


    /**
     *  Display the specified component at the top of
     *  the current stack of components.
     */
    public void showCardAtIndex(int index)
    {
        Component [] components = getComponents();
        show(components[index]);
    }

    /**
     * Appends a card at the specified string, potentially overwriting
     * a card previously mapped at that string.
     */
    public void addCard(Component comp, String name)
    {
        add(comp, name);
    }

    /**
     * Appends a card at the next available string.
     */
    public void addCard(Component comp)
    {
        add(comp);
    }

    /**
     * Removes a card mapped by the givenname.
     */
    public void removeCard(String name)
    {
        remove(getCard(name));
    }

    /**
     * Removes a card mapped by the given component.
     */
    public void removeCard(Component theCard)
    {
        remove(theCard);
    }

    /** Removes all the cards illustrated by this NdCardPanel. */
    public void removeAllCards()
    {
        removeAll();
    }

    /** Displays the card component on the card panel. */
    public void showCard(Component theCard)
    {
        show(theCard);
    }

    /** Displays the card by associated name on the card panel */
    public void showCard(String name)
    {
        show(name);
    }

    /** Returns the container's cards. */
    public Enumeration getCards()
    {
        return cards.elements();
    }

    /** Returns the container's card names. */
    public Enumeration getCardNames()
    {
        return cards.keys();
    }

    /** Returns the current card count. */
    public int getCardCount()
    {
        return cards.size();
    }

}
