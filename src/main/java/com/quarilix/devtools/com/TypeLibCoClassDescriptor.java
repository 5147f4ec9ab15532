package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.CoClassInfo;
import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Interfaces;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeLibInfo;
import com.quarilix.engines.rules.com.NdComClassDescriptor;
import com.quarilix.engines.rules.com.NdComInterfaceDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.ms.com._Guid;

import java.util.Vector;

/**
 * Describes a co-class from a type library: its name, flags, GUID, owning library and imported
 * interfaces, all set in the constructor.
 */
class TypeLibCoClassDescriptor extends NdComClassDescriptor {
/**
 * Creates the descriptor without the licensed and singleton flags.
 */
public TypeLibCoClassDescriptor(NdComTypeInfoDescriptorProvider driver, CoClassInfo coClass) {
	this(driver, coClass, 0);
}
TypeLibCoClassDescriptor(	NdComTypeInfoDescriptorProvider driver,	CoClassInfo coClass,
											int licensedAndSingleton	) {
	// Type kind 5 is a co-class.
	if (coClass.getTypeKind() != 5) {
		throw new IllegalArgumentException(
						NdStrings.format(
							"ErrorNotCoClass",
							ComTypeLibHelper.qualifiedName((TypeInfo) coClass))); }
	setName(ComTypeLibHelper.qualifiedName((TypeInfo) coClass));
	setDocString(ComTypeLibHelper.getTypeHelpText((TypeInfo) coClass));
	
	// Example: an attribute mask of 0x212 makes the co-class hidden, because the 0x210 bits are
	// set, and also creatable below, because bit 2 is set.
	boolean isHi = false;
	// Either of the type flags 0x10 and 0x200 hides the co-class.
	if((coClass.getAttributeMask() & 0x210) != 0) {
		isHi = true; }
	setHidden(isHi);

	boolean isCreateable = false;
	if((coClass.getAttributeMask() & 2) != 0) {
		isCreateable = true; }
	setCreatable(isCreateable);

	setGuid(new _Guid(coClass.getGUID()));
	TypeLibInfo parentTypeLib = coClass.getParent();
	// The library descriptor is shared through the driver; it is created and added only when the
	// lookup finds none.
	NdComTypeLibraryDescriptor typeLib =
		driver.lookupTypeLibrary(new TypeLibraryWrapper.Key(parentTypeLib));
	if(typeLib == null) {
		typeLib = TypeLibraryWrapper.createDescriptor(parentTypeLib);
		driver.addTypeLibrary(typeLib); }
	setTypeLibrary(typeLib);

	// If the caller specified licensing information, then apply it here.
	if((licensedAndSingleton & 0x2000) == 0x2000)
		setLicensed(true);
	if((licensedAndSingleton & 0x4000) == 0x4000)
		setSingleton(true);

	// Register with the driver before the interfaces are resolved; undone
	// below if construction fails.
	driver.addDescriptor(this);

	try {
		Interfaces ints = coClass.getInterfaces();
		Vector interfaces = new Vector();
		short numInts = ints.getCount();
		// Items are read at positions 1 through the count. An empty collection gives an empty
		// interface array.
		for(short i = 0; i < numInts; i++){
			InterfaceInfo anInterface = ints.getItem((short)(i + 1));
			// skip source interfaces
			if((anInterface.getAttributeMask() & 2) != 0)
				continue;
			// Look the interface up through its type library's indexed item.
			anInterface =
			anInterface.getParent().getInterfaces().getIndexedItem(anInterface.getTypeInfoNumber());
			// Just skip any interfaces we don't support
			if(!DispatchInterfaceDescriptor.isImportableInterface(anInterface))
				continue;
			// The source test above uses the listed interface, while this 0x200 test and the
			// importability test use the resolved one.
			if((anInterface.getAttributeMask() & 0x200) != 0)
				continue;
			interfaces.addElement(
				ComTypeLibHelper.getInterfaceDescriptor(driver, anInterface));
		}
	
		NdComInterfaceDescriptor[] interfacesVector = new NdComInterfaceDescriptor[interfaces.size()];
		interfaces.copyInto(interfacesVector);
		setInterfaces(interfacesVector);
	}
	catch(RuntimeException re) {
		// Remove traces of ourselves from the driver, since construction is
		// no longer safe.
		driver.removeDescriptor(this);
		// Only a RuntimeException undoes the registration; an Error leaves this descriptor in the
		// driver.
		throw re; }
}
/**
 * Builds the key from the co-class GUID and the same 0x2000 and 0x4000 flags the constructor
 * reads. Keep the two decodings in step.
 */
static class CoClassKey extends NdComTypeInfoDescriptor.Key {
	CoClassKey(CoClassInfo coClass, int licensedAndSingleton) {
		super(	new _Guid(coClass.getGUID()),
				(licensedAndSingleton & 0x2000) == 0x2000,
				(licensedAndSingleton & 0x4000) == 0x4000);
	}
	public CoClassKey(CoClassInfo coClass) {
		super(new _Guid(coClass.getGUID()), false, false);
	}
}
}
