package com.quarilix.devtools.commands;

import com.quarilix.devtools.ui.ButtonHolder;

import java.awt.Dimension;

/**
 * ChoiceArrowButton is a small fixed-size ChoiceMenuItem shown beside a CommandButton.
 * @see ChoiceMenuItem
 */
public class ChoiceArrowButton extends ChoiceMenuItem {

   @Override
   public Dimension getPreferredSize() {
      // Fixed at 9 by 16, matching the minimum height CommandButton enforces.
      return new Dimension( 9,16 );
   }

   ChoiceArrowButton( ButtonHolder holder, ChoiceCommand command, CommandButton button ) {
      super( holder, command, button );
      setAlignmentY(0.5f);
   }
}
