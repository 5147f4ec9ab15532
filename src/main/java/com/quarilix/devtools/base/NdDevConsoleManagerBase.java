package com.quarilix.devtools.base;

import com.quarilix.devtools.rules.DefaultRuleOptions;
import com.quarilix.devtools.rules.StyledText;

import java.awt.Component;

public abstract class NdDevConsoleManagerBase extends DefaultRuleOptions
{
   public NdDevConsoleManagerBase(NdAdvisorBuilderContext builderContext)
   {
      super(builderContext);
   }

   /**
    * Redeclared abstract so every console manager must supply its own showMessage instead of
    * inheriting the one from DefaultRuleOptions.
    */
   @Override
   public abstract void showMessage(StyledText styledText);

   public abstract void clearConsole();

   public abstract void showConsole();

   public abstract boolean isConsoleVisible();

   public abstract Component getConsoleComponent();

    /*
     * The names below are the ones callers use for members held above under another name; each
     * hands on to that member.
     */
   public void writeMessage(String message) {
      showMessage(new StyledText(message));
   }

   public void printMessage(String message) {
      showMessage(new StyledText(message));
   }

   public void addMessage(String message) {
      showMessage(new StyledText(message));
   }

   public void addMessage(StyledText message) {
      showMessage(message);
   }

   /** Empties the console (showConsole resets its rows; clearConsole builds a new panel). */
   public void clear() {
      showConsole();
   }

   public boolean isShown() {
      return isConsoleVisible();
   }

   /** The console's own panel, which the view commands show and hide. */
   @Override
   public Component getComponent() {
      return getConsoleComponent();
   }

   /** Brings the messages just added into view before a long step (callers add, flush, then show a busy cursor). */
   public abstract void flushMessages();

   public void reportError(StyledText error) {
      showMessage(error);
   }
}
