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
}
