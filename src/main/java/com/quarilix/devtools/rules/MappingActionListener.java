/*
 * Turns a radio button's action command into the owner's classMemberMapping value: "Default" sets
 * 0, "All" sets 1 and "None" sets 2. Any other command leaves the value as it was.
 */
package com.quarilix.devtools.rules;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MappingActionListener implements ActionListener {
   final NdDevMappingOptions owner;

   MappingActionListener(NdDevMappingOptions owner) {
      this.owner = owner;
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      if (event.getActionCommand().equals("Default")) {
         this.owner.classMemberMapping = 0;
      } else if (event.getActionCommand().equals("All")) {
         this.owner.classMemberMapping = 1;
      } else if (event.getActionCommand().equals("None")) {
         this.owner.classMemberMapping = 2;
      }

   }
}
