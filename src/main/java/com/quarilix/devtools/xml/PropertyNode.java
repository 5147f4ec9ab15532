/*
 * Base row for one property of an external XML class, shown as an enabled check box with four
 * cells: name, type named through an implementation mapper, XML type name from the provider, and
 * implementation property name. The property is the stored node value, and its declaring class and
 * provider are derived from it on each call. A property is inherited when its declaring class is
 * not the parent node's class. Inherited rows get a "(*)" label, a disabled check box and a
 * read-only name. Subclasses build the static-property custom info through createImplementation.
 */
package com.quarilix.devtools.xml;

import com.quarilix.engines.rules.xml.NdExternalXmlStaticPropertyCustomInfo;
import com.quarilix.devtools.ui.VirtualTextField;
import com.quarilix.devtools.ui.DialogControls;
import com.quarilix.engines.rules.java.NdAdvisorJavaTypes;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClass;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlClassProvider;
import com.quarilix.engines.rules.xml.NdAdvisorExternalXmlProperty;
import com.quarilix.engines.rules.xml.ExternalXmlContext;
import com.quarilix.objects.base.NdExternalClassImplementationMapper;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.ui.controls.NdCheck;
import com.quarilix.ui.controls.NdEditableItem;
import com.quarilix.ui.controls.NdLabel;
import com.quarilix.ui.grids.NdTreeNodeInfo;

import java.awt.Component;
import java.awt.Image;

abstract class PropertyNode extends LazyTreeNode {
	NdAdvisorExternalXmlProperty getProperty() {
		return (NdAdvisorExternalXmlProperty) get();
	}

	NdAdvisorExternalXmlClass getOwnerClass() {
		return (NdAdvisorExternalXmlClass) getProperty().getDeclaringClass();
	}

	NdAdvisorExternalXmlClassProvider getProvider() {
		return getOwnerClass()
				.getExternalClassProvider();
	}

	/**
	 * An ExternalClassTree viewer supplies its own class mapper. Any other viewer falls back to
	 * the declaring class's provider, which acts as the mapper.
	 */
	NdExternalClassImplementationMapper getImplementationMapper(
			DialogControls viewer) {
		NdExternalClassImplementationMapper mapper;
		if (viewer instanceof ExternalClassTree) {
			mapper = ((ExternalClassTree) viewer).getExternalClassMapper();
		} else {
			NdAdvisorExternalXmlClassProvider provider = getOwnerClass()
					.getExternalClassProvider();
			mapper = provider;
		}
		return mapper;
	}

	/**
	 * Gets or creates the class-level custom info for the declaring class, then passes it with
	 * this property to the subclass's createImplementation.
	 */
	NdExternalXmlStaticPropertyCustomInfo getPropertyImplementation() {
		return createImplementation(
				ClassNode.getOrCreateCustomClassInfo(getOwnerClass()),
				getProperty());
	}

	boolean hasChildren() {
		return false;
	}

	void addChildren() {
	}

	abstract NdExternalXmlStaticPropertyCustomInfo createImplementation(ExternalXmlContext rc,
			NdAdvisorExternalXmlProperty property);

	protected PropertyNode(NdAdvisorExternalXmlProperty prop) {
		super();
		this.set(prop);
	}

	/**
	 * Compares object references, so a property declared on a superclass counts as inherited under
	 * a subclass's node. The parent must be a ClassChildrenNodeBase or the cast throws.
	 */
	public boolean isInherited() {
		NdAdvisorExternalXmlClass ownerClass = getOwnerClass();
		ClassChildrenNodeBase parent = (ClassChildrenNodeBase) parent();
		return ownerClass != parent.getExternalClass();
	}

	/**
	 * Creates component for the current property and with specified tree
	 * control.
	 * 
	 * @param viewer
	 *            parent tree control.
	 */
	public Component createRowComponent(DialogControls viewer, NdTreeNodeInfo nodeDescriptor) {
		NdCheck itemCheck = viewer.getEnabledCheck();
		// inherited properties are marked and cannot be toggled
		itemCheck.setLabel(isInherited() ? "(*)" : "");
		NdAdvisorExternalXmlProperty prop = getProperty();
		// The check mirrors the property's enabled flag even for inherited rows, which only have
		// the control disabled.
		itemCheck.setChecked(prop.isEnabled());
		itemCheck.setEnabled(!isInherited());

		Image im = getTooltipImage();
		if (im != null) {
			itemCheck.setImage(im);
			itemCheck.setImagePlacement(4);
		}

		return itemCheck;
	}

	public String getTooltip() {
		return getProperty().getShortDescription();
	}

	/**
	 * Creates component for the specified column of the current property and
	 * with specified tree control.
	 * 
	 * @param viewer
	 *            parent tree control.
	 * @param cellIndex
	 *            column index.
	 */
	public Component createCellComponent(DialogControls viewer, int cellIndex, NdTreeNodeInfo nodeDescriptor) {
		// Starts as the error label, which is what any column other than 1 to 4 returns.
		NdEditableItem c = viewer.getErrorLabel();
		switch (cellIndex) {
		case 1:
			// Only properties declared on this class get the editable first chooser; inherited
			// ones get a plain label.
			if (isInherited()) {
				NdLabel label = viewer.getNameLabel();
				String name = getProperty().getName();
				label.setText(name);
				c = label;
			} else {
				VirtualTextField name = viewer.getFirstChooser();
				name.setTextValue(getProperty().getName());
				c = name;
			}
			break;
		case 2:
			NdLabel type = viewer.getNameLabel();
			NdExternalTypeDescriptor propType = getProperty()
					.getPropertyType();
			// Which mapper applies depends on the viewer's type, and that mapper decides how the
			// external property type is named.
			NdExternalClassImplementationMapper mapper = getImplementationMapper(viewer);
			String typeName = NdAdvisorJavaTypes.getAdvisorTypeName(mapper,
					propType);
			type.setText(typeName);
			c = type;
			break;
		case 3:
			NdLabel jtype = viewer.getNameLabel();
			NdAdvisorExternalXmlProperty nodeProp = getProperty();
			// Column 3 asks the declaring class's provider for the property's XML type name.
			String jName = getProvider().getXMLTypeNameForXmlProperty(nodeProp);
			jtype.setText(jName);
			c = jtype;
			break;
		case 4:
			NdLabel impl = viewer.getNameLabel();
			impl.setText(getProperty().getImplementationPropertyName());
			c = impl;
			break;
		}
		return c;
	}

	/**
	 * Properties sort by their own name.
	 */
	public String getSortKey() {
		NdAdvisorExternalXmlProperty prop = getProperty();
		return prop.getName();
	}
}
