/*
 * Shows one COM property as a row of a tree table, holding the ComProperty through set/get and
 * reading its declaring ComClass for the editable state and the COM naming. The row component is
 * the enable check box, and createCellComponent builds a cell for each column: name, type, bound
 * flag, read/write access, COM name and implementing property. When the parent's getCompactColumns
 * flag is false, createCellComponent moves view columns 3 and 4 on by one and getCellSpan joins
 * columns 4 and 5. A property whose declaring class is not the parent node's descriptor is marked
 * "(*)" and can't be edited, and subclasses supply createHandle.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.ui.AbstractTreeTableView;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.com.NdAdvisorComTypes;
import com.quarilix.engines.rules.com.ComPropertyCustomInfo;
import com.quarilix.engines.rules.com.ClassCustomization;
import com.quarilix.engines.rules.com.ComClass;
import com.quarilix.engines.rules.com.ComProperty;
import com.quarilix.engines.rules.com.ClassProvider;
import com.quarilix.engines.rules.java.NdAdvisorJavaTypes;
import com.quarilix.objects.base.NdExternalClassImplementationMapper;
import com.quarilix.objects.base.NdExternalMethod;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdControl;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdGridCellPos;
import com.quarilix.ui.grids.NdGridCellSpan;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;
import java.awt.Image;

abstract class AbstractPropertyNode extends LazyChildNode {
   /**
    * Returned by getCellSpan for column 4 when isParentExpanded is false, paired with
    * SPAN_RIGHT_COLUMN for column 5.
    */
   private final static NdGridCellSpan SPAN_LEFT_COLUMN = new NdGridCellSpan(
         false, true, false, false);

   private final static NdGridCellSpan SPAN_RIGHT_COLUMN = new NdGridCellSpan(
         false, false, false, true);

   ComProperty getProperty() {
      return (ComProperty) this.get();
   }

   ComClass getOwnerClass() {
      return (ComClass) (this.getProperty().getDeclaringClass());
   }

   ClassProvider getClassProvider() {
      return (this.getOwnerClass().getClassProvider());
   }

   /**
    * An ExternalClassTree supplies its own lazily built mapper, which can be null. For other
    * controls the owner's ClassProvider is cast, which throws ClassCastException if that provider
    * is not a mapper.
    */
   NdExternalClassImplementationMapper getImplementationMapper(
         final DialogControls controls) {
      final Object result;
      if (controls instanceof ExternalClassTree) {
         result = ((ExternalClassTree) (controls)).getImplementationMapper();
      }
      else {
         result = this.getOwnerClass().getClassProvider();
      }
      return ((NdExternalClassImplementationMapper) (result));
   }

   abstract ComPropertyCustomInfo createHandle(ClassCustomization container,
         ComProperty member);

   /**
    * Builds the subclass's handle with the owner class's ClassCustomization from
    * ComClassNode.descriptorFor and this node's property.
    */
   ComPropertyCustomInfo createDefaultHandle() {
      return (this.createHandle(
            ComClassNode.descriptorFor(this.getOwnerClass()),
            this.getProperty()));
   }

   protected AbstractPropertyNode(final ComProperty property) {
      this.set(property);
   }

   /**
    * Compares by identity, so it is true only when the declaring class is a different object from
    * the parent's descriptor. The parent must be an AdvisorTreeNode, or the cast throws.
    */
   public boolean isFromOtherClass() {
      return (this.getOwnerClass() != ((AdvisorTreeNode) (this.parent()))
            .getDescriptor());
   }

   @Override
   public Component createRowComponent(final DialogControls controls,
         final NdTreeNodeInfo nodeInfo) {
      final NdCheck chk = controls.getEnabledCheck();
      chk.setLabel((this.isFromOtherClass()) ? "(*)" : "");
      chk.setChecked(this.getProperty().isChecked());
      // The box is editable only for the class's own properties, and only while that class is
      // customizable.
      chk.setEnabled(!this.isFromOtherClass()
            && this.getOwnerClass().isCustomizable());
      final Image iconImage = this.getCommentIcon();
      if (iconImage != null) {
         chk.setImage(iconImage);
         chk.setImagePlacement(4);
      }
      return (chk);
   }

   @Override
   public String getTooltip() {
      return (this.getProperty().getShortDescription());
   }

   @Override
   public Component createCellComponent(final DialogControls controls,
         final int ix, final NdTreeNodeInfo nodeInfo) {
      // The error label stays the result for unhandled columns, such as column 3 when the property
      // is not boundable.
      Component result = controls.getErrorLabel();
      /* in compact layout, columns 3 and 4 show the next internal column */
      int internalIx = ix;
      // Example: with getCompactColumns false, view column 3 shows internal column 4 (read/write)
      // and view column 4 shows internal column 5 (COM name), so the bound check box is not shown.
      if (!this.isParentExpanded() && ix >= 3 && ix <= 4) {
         internalIx = ix + 1;
      }
      switch (internalIx) {
      case 1: { /* name */
         // Names from another class are plain labels, while the class's own names use the editable
         // chooser field. Both are disabled and restyled when the owner class is not customizable.
         if (this.isFromOtherClass()) {
            final NdLabel label = controls.getNameLabel();
            label.setText(this.getProperty().getName());
            if (!this.getOwnerClass().isCustomizable()) {
               label.setEnabled(false);
               label.setDrawingStyle(4);
            }
            result = label;
         }
         else {
            final VirtualTextField txt = controls.getFirstChooser();
            txt.setTextValue(this.getProperty().getName());
            if (!this.getOwnerClass().isCustomizable()) {
               txt.setEnabled(false);
               txt.setDrawingStyle(4);
            }
            result = txt;
         }
         break;
      }
      case 2: {
         /* type */
         final NdLabel label = controls.getNameLabel();
         final ComProperty property = (ComProperty) this.get();
         final NdExternalTypeDescriptor type = property.getPropertyType();
         // The advisor type name is resolved through the mapper picked for these controls, then
         // the property's type suffix is appended.
         final StringBuffer text = new StringBuffer(
               NdAdvisorJavaTypes.getAdvisorTypeName(this
                     .getImplementationMapper(controls), type));
         text.append(property.getTypeSuffix());
         label.setText(text.toString());
         result = label;
         break;
      }
      case 3: { /* bound */
         final ComProperty property = (ComProperty) this.get();
         if (property.isBoundable()) {
            final NdCheck chk = controls.getEnabledCheck();
            chk.setLabel("");
            chk.setChecked(property.isBound());
            chk.setEnabled(!this.isFromOtherClass()
                  && this.getOwnerClass().isCustomizable());
            result = chk;
         }
         break;
      }
      case 4: { /* r/w */
         final NdLabel label = controls.getNameLabel();
         final ComProperty property = (ComProperty) this.get();
         final NdExternalMethod readMethod = property.getReadMethod();
         final NdExternalMethod writeMethod = property.getWriteMethod();
         final String readWriteProperty;
         // Both accessors give "read/write" and a read method alone gives "readonly". Every
         // property without a read method, including one with neither accessor, gets "writeonly".
         if ((readMethod != null) && (writeMethod != null)) {
            readWriteProperty = "read/write";
         }
         else {
            if (readMethod != null) {
               readWriteProperty = "readonly";
            }
            else {
               readWriteProperty = "writeonly";
            }
         }
         label.setText(readWriteProperty);
         result = label;
         break;
      }
      case 5: { /* COM name */
         final NdLabel label = controls.getNameLabel();
         final ComProperty property = (ComProperty) this.get();
         // The COM name is shortened against the owner class's COM type descriptor, and the COM
         // suffix is appended after it.
         final StringBuffer text = new StringBuffer(
               NdAdvisorComTypes.createShortComTypeName(this.getOwnerClass()
                     .getComTypeDescriptor(), property.getComName()));
         text.append(property.getComSuffix());
         label.setText(text.toString());
         result = label;
         break;
      }
      case 6: { /* implemented by */
         final NdLabel label = controls.getNameLabel();
         final ComProperty property = (ComProperty) this.get();
         label.setText(property.getImplementationPropertyName());
         result = label;
      }
      }
      return (result);
   }

   @Override
   public String getSortKey() {
      return (this.getProperty().getName());
   }

   @Override
   void loadChildren() {
      // NOOP
   }

   @Override
   boolean hasNameConflict() {
      return (false);
   }

   /**
    * Returns the parent's getCompactColumns flag unchanged. A false value selects the shifted
    * columns in createCellComponent and the spans in getCellSpan.
    */
   boolean isParentExpanded() {
      return (((AdvisorTreeNode) this.parent()).getCompactColumns());
   }

   @Override
   NdGridCellSpan getCellSpan(final AbstractTreeTableView tree,
         final NdGridCellPos pos) {
      NdGridCellSpan result = null;
      final int col = pos.getColIndex();
      // Example: with the flag false, column 4 gets the left span and column 5 the right span, and
      // every other case falls back to super.getCellSpan.
      if (this.isParentExpanded() == false) {
         if (col == 4) {
            result = AbstractPropertyNode.SPAN_LEFT_COLUMN;
         }
         else if (col == 5) {
            result = AbstractPropertyNode.SPAN_RIGHT_COLUMN;
         }
      }
      if (result == null) {
         result = super.getCellSpan(tree, pos);
      }
      return (result);
   }
}
