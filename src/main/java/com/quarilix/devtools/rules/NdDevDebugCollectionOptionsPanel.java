/*
 * Lays out two labeled non-negative integer fields, the maximum number of collection items to read
 * and the first item to read, and exposes each as an int. Both fields format without digit
 * grouping and register this panel as their confirmation listener. The panel's own handlers do
 * nothing, so a subclass overrides them to react to a confirmed value. The getters convert each
 * field's long value and rethrow an unconfirmed entry as a runtime exception.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.ui.LabelRowLayout;
import com.quarilix.ui.fields.NdConfirmableEvent;
import com.quarilix.ui.fields.NdConfirmableListener;
import com.quarilix.ui.fields.NdIntegerField;
import com.quarilix.ui.fields.NdUnconfirmedValueException;
import com.quarilix.util.NdWrappedRuntimeException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The collection debugging options panel.
 */
public class NdDevDebugCollectionOptionsPanel extends JPanel implements NdConfirmableListener {
  private NdIntegerField firstItemField;
  private NdIntegerField maximumItemsField;

  NdDevDebugCollectionOptionsPanel() {
    buildLayout();
  }

  private void buildLayout() {
    LabelRowLayout contentLayout = new LabelRowLayout();

    // Configured in an instance initializer so that the preferred size captured at its end
    // reflects the three-character limit and the three-column minimum.
    maximumItemsField = new NdIntegerField() {
      /**
       * Preferred size of this field, captured once it is configured and used as its maximum size.
       */
      private Dimension preferredSize;

      {
        setConfirmer(null);

        {
          setBorderStyle(0);
          setBorderColor(RuleResourceBase.controlColor.darker());
          setBorderThickness(1);
        }

        {
          DecimalFormat decimalFormat = getDecimalFormat();

          decimalFormat.setGroupingUsed(false);

          setDecimalFormat(decimalFormat);
          enableProcessInvalidCharacter();
        }

        setNegativeAllowed(false);
        setMaximumChars(3);
        setMinimumColumns(3);

        addNdConfirmableListener(NdDevDebugCollectionOptionsPanel.this);
        preferredSize = getPreferredSize();
      }

      /** Gets the maximum size of this component. This size is computed from the fixed preferred size. */
      @Override
      public Dimension getMaximumSize() {
        // Until the initializer stores preferredSize it is null, so an earlier call falls back to
        // the default; afterwards the fixed size stops the box layout from stretching the field
        // across the row.
        if (preferredSize != null) {
          return preferredSize;
        }

        return super.getMaximumSize();
      }
    };

    Box box = new Box(BoxLayout.X_AXIS);

    box.add(maximumItemsField);
    // The glue takes the remaining width, keeping the field left-aligned at its fixed size.
    box.add(Box.createHorizontalGlue());
    contentLayout.addLabelRow(new JLabel(NdStrings.get("MaximumCollectionItemsToRead"), JLabel.TRAILING), box);

    {
      firstItemField = new NdIntegerField();

      {
        firstItemField.setBorderStyle(0);
        firstItemField.setBorderColor(RuleResourceBase.controlColor.darker());
        firstItemField.setBorderThickness(1);
      }

      firstItemField.setNegativeAllowed(false);
      firstItemField.setConfirmer(null);
      firstItemField.setMinimumColumns(3);

      {
        // The format comes from maximumItemsField with grouping turned off, so both fields show
        // 1000 as 1000 rather than 1,000.
        DecimalFormat decimalFormat = maximumItemsField.getDecimalFormat();

        decimalFormat.setGroupingUsed(false);

        firstItemField.setDecimalFormat(decimalFormat);
        firstItemField.enableProcessInvalidCharacter();
      }

      firstItemField.addNdConfirmableListener(this);

      /* Add these fields to the panel. */
      contentLayout.addLabelRow(new JLabel(NdStrings.get("FirstCollectionItemToRead"), JLabel.TRAILING), firstItemField);
    }

    {
      setLayout(new BorderLayout());
      add(contentLayout, BorderLayout.CENTER);
    }
  }

  public int getMaximumItems() {
    try {
      // The narrowing cast keeps the low 32 bits; a value still being edited raises
      // NdUnconfirmedValueException, which is wrapped so callers need not declare it.
      return ((int)maximumItemsField.getLongValue());
    }
    catch (NdUnconfirmedValueException ex) {
      throw new NdWrappedRuntimeException(ex);
    }
  }

  public void setMaximumItems(int maximumItems) {
    maximumItemsField.setLongValue(maximumItems);
  }

  public int getFirstItem() {
    try {
      return ((int)firstItemField.getLongValue());
    }
    catch (NdUnconfirmedValueException ex) {
      throw new NdWrappedRuntimeException(ex);
    }
  }

  public void setFirstItem(int firstItem) {
    firstItemField.setLongValue(firstItem);
  }

  /**
   * Confirmation event listener.
   *
   * @param event the confirmation event
   *
   */
  @Override
  public void confirmableConfirmed(NdConfirmableEvent event) {
  }

  /**
   * Cancel event listener.
   *
   * @param event the cancellation event
   *
   */
  @Override
  public void confirmableCanceled(NdConfirmableEvent event) {
  }
}
