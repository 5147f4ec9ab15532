/*
 * A JDialog base whose size is handled by a DialogHelper. The helper gets its minimum host size
 * from the subclass's computeSize, and updateSize runs the helper's apply. The shorter
 * constructors default to modal and to no title.
 */
package com.quarilix.devtools.dialogs;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;

public abstract class SizedDialog extends JDialog {

	private final DialogHelper sizeHelper;

   protected SizedDialog(Frame aFrame, String aTitle, boolean isModal) {
      super(aFrame, aTitle, isModal);
			// The anonymous helper answers getHostMinimumSize through computeSize, so each
			// subclass decides the size that apply works from.
			sizeHelper = new DialogHelper(this) {
				@Override
				protected Dimension getHostMinimumSize() {
					return SizedDialog.this.computeSize();
				}
			};
   }

	protected SizedDialog(Frame aFrame, String aTitle) {
		this(aFrame, aTitle, true);
   }

	protected SizedDialog(Frame aFrame, boolean isModal) {
		this(aFrame, null, isModal);
   }

	protected abstract Dimension computeSize();

   public void updateSize() {
		sizeHelper.apply();
   }
}
