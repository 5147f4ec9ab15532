package com.quarilix.devtools.commands;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Toolbar UI that leaves each button's border as the button set it, by making every border hook of
 * BasicToolBarUI empty.
 */
public class NdCommandToolbarUI extends BasicToolBarUI {

   /**
    * Does nothing, so that the base class does not install rollover borders on buttons.
    *
    * @param c a <code>JComponent</code> value
    */
   @Override
   public void installRolloverBorders( JComponent c ) {}

   /**
    * Does nothing, so that the base class does not install non-rollover borders on buttons.
    *
    * @param c a <code>JComponent</code> value
    */
   @Override
   public void installNonRolloverBorders( JComponent c ) {}

   /**
    * Empty like the install methods, so switching rollover on or off does not touch button borders
    * either.
    */
   @Override
   public void setBorderToNonRollover( Component c ) {}

   @Override
   public void setBorderToRollover( Component c ) {}

   @Override
   protected void installNormalBorders( JComponent c ) {}
}
