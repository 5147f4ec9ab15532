/*
 * AWT integer spinner made of a read-only text field and an NdUpDownButton, placed by hand on a
 * panel with no layout manager. Button clicks reach handleButtonAction, which steps the value by
 * the increment and wraps or clamps it at the range ends, depending on the LOOPING option. It then
 * shows the value in the field and fires an ActionEvent to the listeners chained through
 * AWTEventMulticaster. Sizes are computed in layoutChildren, which addNotify runs once peers
 * exist; getPreferredSize and setSize use the values it leaves.
 */
package com.quarilix.devtools.ui;

import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class NdSpinButton extends Panel
{
    //=================================================================================================================
    // Class Members
    public static final int      LOOPING = 0x0004;
    /**
     * Horizontal gap in pixels between the text field and the button.
     */
    private static final int     MARGIN = 2;

    private TextField            textField;
    private NdUpDownButton       upDownButton;
    private int                  step, maxValue, minValue, options, value, preferredHeight, preferredWidth;
    private transient ActionListener   actionListener;
    private transient String           actionCommand;

    //=================================================================================================================
    // Constructors
    public NdSpinButton( int initialValue, int minValue, int maxValue, int increment, int columns, int options )
    {
        setLayout( null );
        this.value  = initialValue;
        this.maxValue   = maxValue;
        this.minValue   = minValue;
        this.options    = options;
        textField       = new TextField( columns );
        // Read-only, so the value changes only through the buttons and the setters.
        textField.setEditable( false );
        upDownButton    = new NdUpDownButton();
        upDownButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e )
            {
                handleButtonAction( e );
            }
        } );
        this.step = increment;
        add( textField );

        textField.setText( Integer.toString( value ) );
        add( upDownButton );
        upDownButton.setSize( upDownButton.getPreferredSize() );
    }

    public NdSpinButton( int initialValue, int minValue, int maxValue, int increment )
    {
        // The column count is the integer part of the base-10 logarithm of maxValue; for example,
        // 500 gives about 2.7, so 2 columns. Looping is always on with this constructor.
        this( initialValue, minValue, maxValue, increment, (int)(Math.log( maxValue )/Math.log( 10 )), LOOPING );
    }

    public NdSpinButton()
    {
        this( 0, 0, 100, 1, 3, LOOPING );
    }

    //=================================================================================================================
    // Public API
    public void addNotify()
    {
        // Layout runs after super.addNotify because an AWT TextField reports a font-based
        // preferred size only once it has a peer. Until then, preferredWidth and preferredHeight
        // stay 0.
        super.addNotify();
        layoutChildren();
    }

    private void layoutChildren()
    {
        Dimension             dim = textField.getPreferredSize();
        textField.setSize( dim );
        // Centres the shorter component vertically. A 24-pixel field and a 16-pixel button give a
        // yoffset of 4, so the button sits at y 4. A 30-pixel button gives -3, so the button goes
        // to the top and the field moves down 3.
        int                   yoffset = ( dim.height - upDownButton.getSize().height ) / 2;
        if( yoffset > 0 )
        {
            upDownButton.setLocation( dim.width + MARGIN, yoffset );
        }
        else
        {
            upDownButton.setLocation( dim.width + MARGIN, 0 );
            textField.setLocation( 0, -yoffset );
        }
        preferredWidth = dim.width + upDownButton.getSize().width + MARGIN;
        preferredHeight = Math.max( dim.height, upDownButton.getSize().height );
    }

    private void handleButtonAction( ActionEvent evt )
    {
        Object                obj = evt.getSource();

        if( obj == upDownButton.getDownButton() )
        {
            value -= step;
            // Crossing the lower bound lands exactly on maxValue with looping, or on minValue
            // without it, ignoring any remainder. For example, with range 0..100 and step 5, value
            // 2 becomes -3 and then 100 or 0.
            if( value < minValue )
                if( (options & LOOPING) != 0 )
                    value = maxValue;
                else
                    value = minValue;
        }
        else if( obj == upDownButton.getUpButton() )
        {
            value += step;
            if( value > maxValue )
                if( (options & LOOPING) != 0 )
                    value = minValue;
                else
                    value = maxValue;
        }

        // The field and the listeners are updated even when the event came from neither button, in
        // which case the value is unchanged.
        textField.setText( Integer.toString( value ) );

        if( actionListener != null )
        {
            // The event names this spinner as its source and carries the current actionCommand,
            // which may be null.
            ActionEvent           ae = new ActionEvent( this, ActionEvent.ACTION_PERFORMED,
                    actionCommand );
            actionListener.actionPerformed( ae );
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Properties
    public int getValue()
    {
        return value;
    }

    public boolean setValue( int value )
    {
        // Out-of-range values are rejected with false and nothing changes. An accepted value
        // updates the field but fires no action event.
        if( value < minValue || value > maxValue )
            return false;

        this.value = value;
        textField.setText( Integer.toString( this.value ) );

        return true;
    }

    public boolean setMaxValue( int maxValue )
    {
        // The new maximum is stored even when the result is false, and the current value is pulled
        // down to it if needed. The return reports whether maxValue is still above minValue, so
        // equal bounds give false.
        this.maxValue = maxValue;
        if( value > maxValue )
        {
            value = maxValue;
            textField.setText( Integer.toString( value ) );
        }

        return this.maxValue > minValue;
    }

    public boolean setMinValue( int minValue )
    {
        // Mirrors setMaxValue: the minimum is always stored, a value below it is raised, and the
        // result is true only while minValue stays below maxValue.
        this.minValue = minValue;
        if( value < minValue )
        {
            value = minValue;
            textField.setText( Integer.toString( value ) );
        }

        return this.minValue < maxValue;
    }

    public Dimension getPreferredSize()
    {
        // Returns the size computed by the last layoutChildren, or 0 by 0 before addNotify.
        return new Dimension( preferredWidth, preferredHeight );
    }

    public Dimension getMinimumSize()
    {
        // Uses a one-column field and leaves out MARGIN, so the minimum is narrower than the
        // preferred size.
        return new Dimension( textField.getPreferredSize( 1 ).width + upDownButton.getSize().width,
            Math.max( upDownButton.getSize().height, textField.getPreferredSize().height ) );
    }

    public void setSize( Dimension dim )
    {
        setSize( dim.width, dim.height );
    }

    public void setSize( int width, int height )
    {
        // Requests smaller than the preferred size are raised to it, so the spinner never shrinks
        // below what layoutChildren computed.
        if( width  < preferredWidth )
            width  = preferredWidth;

        if( height < preferredHeight )
            height = preferredHeight;

        super.setSize( width, height );
    }

    public void setSize( int width )
    {
        // Here the argument is a column count. The field is replaced by a new read-only field of
        // that many columns and laid out again. The panel is then sized to the new preferred size
        // through the superclass.
        remove( textField );
        textField = new TextField( width );
        textField.setEditable( false );
        textField.setText( Integer.toString( value ) );
        add( textField );
        layoutChildren();
        super.setSize( preferredWidth, preferredHeight );
    }

    //-----------------------------------------------------------------------------------------------------------------
    // Event Handling
    public String getActionCommand()
    {
        return actionCommand;
    }

    public void setActionCommand( String command )
    {
        actionCommand = command;
    }

    public synchronized void addActionListener( ActionListener listener )
    {
        // The multicaster chains all listeners into one; the fields are transient, so listeners
        // are not serialized with the spinner.
        actionListener = AWTEventMulticaster.add( actionListener, listener );
    }

    public synchronized void removeActionListener( ActionListener listener )
    {
        actionListener = AWTEventMulticaster.remove( actionListener, listener );
    }
}
