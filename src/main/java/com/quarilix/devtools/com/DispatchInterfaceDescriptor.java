package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Interfaces;
import com.quarilix.devtools.com.nat.tlbinf32.MemberInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Members;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeLibInfo;
import com.quarilix.engines.rules.com.NdComIndexedPropertyDescriptor;
import com.quarilix.engines.rules.com.NdComInterfaceDescriptor;
import com.quarilix.engines.rules.com.NdComMethodDescriptor;
import com.quarilix.engines.rules.com.NdComPrimitiveTypeDescriptor;
import com.quarilix.engines.rules.com.NdComPropertyDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.quarilix.objects.com.NdComTypeDescriptor;
import com.quarilix.util.NdSystemProperties;
import com.ms.com._Guid;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Describes a dispatch-capable interface from a type library. The constructor sets its base
 * interface, methods, properties, enumerators and default member.
 */
class DispatchInterfaceDescriptor extends NdComInterfaceDescriptor {

	private static final String ITEM_NAME = "Item";
	private static final String INDEXED_ITEM_NAME = "_Item";
	private static final String COUNT_NAME = "Count";
	private static final String IUNKNOWN_GUID = "{00020400-0000-0000-C000-000000000046}";
	private static final String IDISPATCH_GUID = "{A6EF9860-C720-11D0-9337-00A0C90DCAA9}";
	
	// Interface whose "ToString" members are not imported.
	private static final String TOSTRING_SKIP_GUID = "{65074F7F-63C0-304E-AF0A-D51741CB4A8D}";

	/**
	 * Stays false when reading the property throws, and import problems are then dropped without
	 * any report.
	 */
	private static boolean DEBUG_COM_IMPORTS;
	
	static {
		// can throw.
		try { DEBUG_COM_IMPORTS =
					NdSystemProperties.getBooleanSystemProperty("nd.debugCOMImports"); }
		catch(RuntimeException e) { };
	}
	
	/**
	 * Accessors collected for one dispatch id. At least one of setter and getter must be non-null
	 * before a descriptor is built from it.
	 */
	private static class PropertyAccessors {
		public MemberInfo setter;
		public MemberInfo getter;
		public boolean isEnumerator;
		/**
		 * Prefers the setter's name. With no setter, the getter must not be null.
		 */
		public String getEffectiveName() {
			if(setter != null) return setter.getName();
			return getter.getName();
		}
	}

	/**
	 * True for dispinterfaces, for interfaces flagged 0x1000, for the two base interfaces, or for
	 * any interface whose single-base chain reaches one of these. No base gives false. More than
	 * one base anywhere in the chain throws instead of returning false, so isImportableInterface
	 * can throw too.
	 */
	private static boolean isAutomationInterface(InterfaceInfo anInterface) {
		boolean isAnAutomationInterface = false;
		// type kind 4 is a dispinterface
		if(anInterface.getTypeKind() == 4) {
			isAnAutomationInterface = true; }
		// type flag 0x1000 marks a dispatchable interface
		else if((anInterface.getAttributeMask() & 0x1000) ==
							0x1000) {
			isAnAutomationInterface = true; }
		// the two well-known base interfaces are accepted as they are
		else if(anInterface.getGUID().equals(IUNKNOWN_GUID)) {
			isAnAutomationInterface = true; }
		else if(anInterface.getGUID().equals(IDISPATCH_GUID)) {
			isAnAutomationInterface = true; }
		else {	
			// Recurse if necessary
			com.quarilix.devtools.com.nat.tlbinf32.Interfaces impliedInterfaces =
				anInterface.getImpliedInterfaces();
			if(impliedInterfaces.getCount() > 1) {
				throw new IllegalArgumentException(
								NdStrings.formatTwo(
									"ErrorMultipleBaseInterfacesNotAllowed",
									anInterface.getName(),
									anInterface.getParent().getName())); }
			else if(impliedInterfaces.getCount() == 1) {
				isAnAutomationInterface =
					isAutomationInterface(impliedInterfaces.getItem((short)1)); } }
		return isAnAutomationInterface;		
	}

	private NdComPropertyDescriptor createProperty(
		NdComTypeInfoDescriptorProvider driver, InterfaceInfo anInterface,
		PropertyAccessors pair
		) {
		return createPropertyDescriptor(driver, anInterface, pair.setter, pair.getter, 0, null);
	}
	
	// Creates the property under the given name.
	private NdComPropertyDescriptor createIndexedProperty(
		NdComTypeInfoDescriptorProvider driver, InterfaceInfo anInterface,
		PropertyAccessors pair, int hiddenAndLicensed, String optionalName
		) {
		return createPropertyDescriptor(
					driver, anInterface, pair.setter, pair.getter,
					hiddenAndLicensed, optionalName);
	}
				
	/**
	 * Chooses indexed or plain, named or unnamed. When optionalName is null, hiddenAndLicensed is
	 * not passed on.
	 */
	private NdComPropertyDescriptor createPropertyDescriptor(
		NdComTypeInfoDescriptorProvider driver, InterfaceInfo anInterface, MemberInfo setter,
		MemberInfo getter, int hiddenAndLicensed, String optionalName
		) {
		// Accessors with index parameters give indexed properties; variables never do.
		boolean returnedGetter = false;
		MemberInfo whichAccessor = setter;
		if(whichAccessor == null) {
			whichAccessor = getter;
			returnedGetter = true; }
		// desc kind 2 is a variable
		boolean isVariable = false;
		if(whichAccessor.getDescKind() == 2) isVariable = true;
		// Example: a setter with one input parameter is indexable. A getter used alone with one
		// input parameter stays a plain property, and with two it becomes indexed.
		boolean isIndexableProperty = false;
		if(!isVariable) {
			short numPutArgs = TypeLibMethodDescriptor.countInputParameters(whichAccessor.getParameters());
			if(!returnedGetter) {
				// any input parameter on the first accessor makes it indexable
				if(numPutArgs > 0) isIndexableProperty = true; }
			else {
				// the second accessor needs more than one input parameter to be indexable
				if(numPutArgs > 1) isIndexableProperty = true; } }
		
		if(isIndexableProperty) {
			if(optionalName == null)
				return new TlbIndexedPropertyDescriptor(
						driver, this, anInterface, setter, getter);
			return new TlbIndexedPropertyDescriptor(
						hiddenAndLicensed, optionalName,
						driver, this, anInterface, setter, getter);
		}
		
		if(optionalName == null)
			return new ComPropertyItem(driver, this, anInterface, setter, getter);
		return new ComPropertyItem(
			hiddenAndLicensed, optionalName, driver, this, anInterface, setter, getter);
	}

	/**
	 * isImportableInterface	Static method that tells if a type should be represented by
	 *							this class.
	 */
	static boolean isImportableInterface(InterfaceInfo anInterface) {
		// The two well-known base interfaces themselves are not imported.
		if(anInterface.getGUID().equals(IUNKNOWN_GUID)) return false;
		else if(anInterface.getGUID().equals(IDISPATCH_GUID)) return false;
		else return isAutomationInterface(anInterface);
	}

	/**
	 * Creates the descriptor without the licensed and singleton flags.
	 */
	DispatchInterfaceDescriptor(	NdComTypeInfoDescriptorProvider driver, InterfaceInfo anInterface
									) {
		this(driver, anInterface, 0);
	}
	/**
	 * Creates the descriptor with the given licensed and singleton flags.
	 */
	DispatchInterfaceDescriptor(
		NdComTypeInfoDescriptorProvider driver, InterfaceInfo anInterface,
		int licensedAndSingleton
		) {
		super();
		// This check also throws when the interface, or a base in its chain, declares more than
		// one base.
		if(!isImportableInterface(anInterface)) {
			throw new IllegalArgumentException(
							NdStrings.format(
								"ErrorNotDispatchInterface",
								ComTypeLibHelper.qualifiedName((TypeInfo) anInterface))); }
		setName(ComTypeLibHelper.qualifiedName((TypeInfo) anInterface));
		setDocString(ComTypeLibHelper.getTypeHelpText((TypeInfo) anInterface));
		setHidden(ComTypeLibHelper.isHiddenType((TypeInfo) anInterface));
		setGuid(ComTypeLibHelper.guidOf((TypeInfo) anInterface));
		TypeLibInfo parentTypeLib = anInterface.getParent();
	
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

		// Register with the driver before the members are resolved; undone
		// below if construction fails.
		driver.addDescriptor(this);
		
		try {
			// Determine the base interface.
			Interfaces impliedInterfaces = anInterface.getImpliedInterfaces();
			if(impliedInterfaces.getCount() > 1) {
				throw new IllegalArgumentException(
								NdStrings.formatTwo(
									"ErrorMultipleBaseInterfacesNotAllowed",
									describeName(getName()),
									getTypeLibrary().getName())); }
			else if(impliedInterfaces.getCount() == 1) {
				InterfaceInfo baseInterface = impliedInterfaces.getItem((short)1);
				// A base that is not importable, such as either of the two base interfaces, leaves
				// no base descriptor.
				if(isImportableInterface(baseInterface)) {
					setBaseInterface(
						ComTypeLibHelper.getInterfaceDescriptor(driver, baseInterface)); }
				else {
					setBaseInterface(null); } }
			
			// Create method and property descriptors, branching on appropriate
			// subclass for each descriptor.
			Members members;
			short numMembers;
			// Don't grab members if we have to skip all of them (type flag 0x200)
			if((anInterface.getAttributeMask() & 0x200) == 0) {
				members = anInterface.getMembers();
				numMembers = members.getCount();
			} else {
				members = null;
				numMembers = 0;
			}
			Vector methods = new Vector();
			Vector properties = new Vector();
			// Keyed by dispatch id, so members sharing an id merge into one property. A later
			// member replaces an earlier one in the same slot.
			Hashtable propertyAccessors = new Hashtable();
			
			boolean isToStringSkipOK = false;
			if(TOSTRING_SKIP_GUID.equals(anInterface.getGUID())) isToStringSkipOK =
				true;
	
			MemberInfo itemMethodMember = null;
			boolean hasCountProperty = false;
			MemberInfo countMember = null;
			if(members != null) {
				// Members are read at positions 1 through the count.
				for(short i = 0; i < numMembers; i++) {
					MemberInfo aMember = members.getItem((short)(i + 1));
					int memberDescKind = aMember.getDescKind();
					// only functions (1) and variables (2) are imported
					if((memberDescKind != 2) &&
						(memberDescKind != 1)) {
						continue; }
					// skip "ToString" on that one interface
					if(isToStringSkipOK && aMember.getName().equals("ToString")) continue;
	
					// Variables become properties
					if(memberDescKind == 2) {
						short properyAttributesMask = aMember.getAttributeMask();
						boolean isEnumerator = false;
						int dispId = aMember.getMemberId();
						// Dispatch id -4 is the enumerator; other variables flagged 0x80 are skipped.
						if(dispId == -4) isEnumerator = true;
						else if((properyAttributesMask & 0x80) == 0x80)
								continue;
						Integer dispIdObject = new Integer(dispId);
						PropertyAccessors accessors = (PropertyAccessors)propertyAccessors.get(dispIdObject);
						if(accessors == null) {
							accessors = new PropertyAccessors();
							propertyAccessors.put(dispIdObject, accessors); }
						accessors.isEnumerator = isEnumerator;
						accessors.setter = aMember;
						// variables flagged 1 get no second accessor
						if((properyAttributesMask & 1) != 1) {
							accessors.getter = aMember; }
						if(aMember.getName().equals(COUNT_NAME)) hasCountProperty = true;
						continue; }
	
					boolean isEnumerator = false;
					int dispId = aMember.getMemberId();
					// Dispatch id -4 is the enumerator; other functions flagged 1 are skipped.
					if(dispId == -4) isEnumerator = true;
					else if((aMember.getAttributeMask() & 1) ==
										1)
							continue;
	
					NdComMethodDescriptor aMethod;
					int invokeKind = aMember.getInvokeKind();
					// invoke kinds 2, 4 and 8 are property accessors
					if((invokeKind == 2) ||
						(invokeKind == 4) ||
						(invokeKind == 8)) {
						Integer dispIdObject = new Integer(dispId);
						PropertyAccessors accessors = (PropertyAccessors) propertyAccessors.get(dispIdObject);
						if(accessors == null) {
							accessors = new PropertyAccessors();
							propertyAccessors.put(dispIdObject, accessors); }
						accessors.isEnumerator = isEnumerator;
						// Invoke kind 2 fills the setter slot, and kinds 4 and 8 fill the getter
						// slot. createPropertyDescriptor checks the setter slot first.
						if(invokeKind == 2) {
							accessors.setter = aMember; }
						else {
							accessors.getter = aMember; }
						if(aMember.getName().equals(COUNT_NAME)) hasCountProperty = true;
					// invoke kinds 1 and 16 become methods
					} else if ((invokeKind == 1) ||
								(invokeKind == 16)) {
						/* Build a method item */
						try { aMethod = new TypeLibMethodDescriptor(
											driver, this, anInterface, aMember); }
						// Absorb type library problems, but report.
						catch(NdIllegalComAutomationType e) {
							// A failing method is left out of the interface. It is reported only
							// when DEBUG_COM_IMPORTS is set, with a stack trace in debug mode.
							if(DEBUG_COM_IMPORTS) {
								System.err.println(
									NdStrings.formatTwo(
										"ErrorImportingMethod",
										aMember.getName(),
										getName()));
								if(NdSystemProperties.isDebugModeEnabled()) {
									e.printStackTrace(); }
								else {
									System.err.println(e.getMessage()); } }
							continue; }
						catch(NdUnsupportedComPrimitiveType e) {
							if(DEBUG_COM_IMPORTS) {
								System.err.println(
									NdStrings.formatTwo(
										"ErrorImportingMethod",
										aMember.getName(),
										getName()));
								if(NdSystemProperties.isDebugModeEnabled()) {
									e.printStackTrace(); }
								else {
									System.err.println(e.getMessage()); } }
							continue; }
						// Dispatch id 0 never becomes an enumerator here. A void method with
						// parameters fills the getter slot, and one with a return value fills the
						// setter slot.
						if(dispId == 0) {
							// The value member becomes a property unless it is a void
							// method without parameters.
							if(aMethod.getReturnType().equals(
									NdComPrimitiveTypeDescriptor.TYPE_VOID)) {
								if(aMethod.getParameterTypes().length > 0) {
									Integer dispIdObject = new Integer(dispId);
									PropertyAccessors accessors = (PropertyAccessors) propertyAccessors.get(dispIdObject);
									if(accessors == null) {
										accessors = new PropertyAccessors();
										propertyAccessors.put(dispIdObject, accessors); }
									accessors.isEnumerator = false;
									accessors.getter = aMember;
									if(aMember.getName().equals(COUNT_NAME)) hasCountProperty = true; }
								else {
									methods.addElement(aMethod);
									if(aMember.getName().equals(ITEM_NAME))
										itemMethodMember = aMember;
									else if(aMember.getName().equals(COUNT_NAME))
										countMember = aMember; } }
							else {
								Integer dispIdObject = new Integer(dispId);
								PropertyAccessors accessors = (PropertyAccessors) propertyAccessors.get(dispIdObject);
								if(accessors == null) {
									accessors = new PropertyAccessors();
									propertyAccessors.put(dispIdObject, accessors); }
								accessors.isEnumerator = false;
								accessors.setter = aMember;
								if(aMember.getName().equals(COUNT_NAME)) hasCountProperty = true; }
						} else {
							// Enumerator functions go to addEnumerator and are not listed among
							// the methods.
							if(isEnumerator) addEnumerator(aMethod);
							else {
								methods.addElement(aMethod);
								if(aMember.getName().equals(ITEM_NAME))
									itemMethodMember = aMember;
								else if(aMember.getName().equals(COUNT_NAME))
									countMember = aMember; } }
					}
				}
	
				/*
				** Build a property descriptor for each collected set of accessors.
				*/
				Enumeration accessors = propertyAccessors.elements();
				// Hashtable order is unspecified, so the property order need not follow the member
				// order.
				while(accessors.hasMoreElements()) {
					PropertyAccessors pair = (PropertyAccessors)accessors.nextElement();
					try {
						NdComPropertyDescriptor aProperty = createProperty(driver, anInterface, pair);
						if(pair.isEnumerator) addEnumerator(aProperty);
						else properties.addElement(aProperty); }
					// Absorb type library problems, but report.
					catch(NdIllegalComAutomationType e) {
						if(DEBUG_COM_IMPORTS) {
							System.err.println(
								NdStrings.formatTwo(
									"ErrorImportingProperty",
									pair.getEffectiveName(),
									getName()));
							if(NdSystemProperties.isDebugModeEnabled()) {
								e.printStackTrace(); }
							else {
								System.err.println(e.getMessage()); } }
						continue; }
					catch(NdUnsupportedComPrimitiveType e) {
						if(DEBUG_COM_IMPORTS) {
							System.err.println(
								NdStrings.formatTwo(
									"ErrorImportingProperty",
									pair.getEffectiveName(),
									getName()));
							if(NdSystemProperties.isDebugModeEnabled()) {
								e.printStackTrace(); }
							else {
								System.err.println(e.getMessage()); } }
						continue; }
				}
			}
	
			// The default-member search runs only while no default member is set. A match found
			// below is set through setDefaultMember; otherwise there stays none.
			if(getDefaultMember() == null) {
				boolean shouldSetDefaultMember = true;
				NdComTypeDescriptor defaultMember = null;
				int numberOfProperties = properties.size();
				// A property with dispatch id 0 gives the default member type.
				for(int i = 0; i < numberOfProperties; i++) {
					NdComPropertyDescriptor aProperty = (NdComPropertyDescriptor)properties.elementAt(i);
					if(aProperty.getDispId() == 0) {
						defaultMember = aProperty.getPropertyType();
						break; } }
				// A property named "Item" that is not indexed sets shouldSetDefaultMember to
				// false, which skips both the Count and the Item-method steps below.
				if(defaultMember == null) {
					// Check if the interface has an "Item" property that takes index parameters
					for(int i = 0; i < numberOfProperties; i++) {
						NdComPropertyDescriptor aProperty = (NdComPropertyDescriptor)properties.elementAt(i);
						if(aProperty.getName().equals(ITEM_NAME)) {
							if(aProperty instanceof NdComIndexedPropertyDescriptor) {
								defaultMember = aProperty.getPropertyType();
								// Also add the same accessors as a property named "_Item".
								NdComPropertyDescriptor wrappedItem =
									createIndexedProperty(
										driver, anInterface,
										(PropertyAccessors) propertyAccessors.get(
															new Integer(aProperty.getDispId())),
										0, INDEXED_ITEM_NAME);
								properties.addElement(wrappedItem); }
							else {
								shouldSetDefaultMember = false; }
							break; } } }

				// Without a "Count" property, elevate a "Count" method to a property.
				if(shouldSetDefaultMember && !hasCountProperty && countMember != null) {
					int numberOfMethods = methods.size();
					NdComMethodDescriptor aCount = null;
					for(int i = 0; i < numberOfMethods; i++) {
						aCount = (NdComMethodDescriptor)methods.elementAt(i);
						if(aCount.getName().equals(COUNT_NAME)) break; }
					boolean didElevatePropertyOK = false;
					if(aCount != null) {
						int dispId = countMember.getMemberId();
						// A void method with parameters fills the getter slot and one with a
						// return value the setter slot. A void method without parameters stays a
						// method.
						if(aCount.getReturnType().equals(NdComPrimitiveTypeDescriptor.TYPE_VOID)) {
							// method with parameters
							if(aCount.getParameterTypes().length > 0) {
								Integer dispIdObject = new Integer(dispId);
								PropertyAccessors accessors = (PropertyAccessors) propertyAccessors.get(dispIdObject);
								if(accessors == null) {
									accessors = new PropertyAccessors();
									propertyAccessors.put(dispIdObject, accessors); }
								accessors.isEnumerator = false;
								accessors.getter = countMember;
								properties.addElement(createProperty(driver, anInterface, accessors));
								didElevatePropertyOK = true; }
							// we don't have to do anything on failure to elevate property
						} else {
							Integer dispIdObject = new Integer(dispId);
							PropertyAccessors accessors = (PropertyAccessors) propertyAccessors.get(dispIdObject);
							if(accessors == null) {
								accessors = new PropertyAccessors();
								propertyAccessors.put(dispIdObject, accessors); }
							accessors.isEnumerator = false;
							accessors.setter = countMember;
							properties.addElement(createProperty(driver, anInterface, accessors));
							didElevatePropertyOK = true; } }
					// The Count method is removed from the method list only after its property has
					// been added.
					if(didElevatePropertyOK) methods.removeElement(aCount); }

				// An 'Item' method with index parameters is also exposed as an
				// indexed property named "_Item", which then gives the default member.
				if(shouldSetDefaultMember && defaultMember == null) {
					int numberOfMethods = methods.size();
					for(int i = 0; i < numberOfMethods; i++) {
						NdComMethodDescriptor aMethod =
							(NdComMethodDescriptor)methods.elementAt(i);
						if(aMethod.getName().equals(ITEM_NAME)) {
							NdComTypeDescriptor returnType = aMethod.getReturnType();
							NdComTypeDescriptor[] inputParameters =
								aMethod.getParameterTypes();
							boolean isMethodObviouslyIndexed = true;
							MemberInfo getterMethod = null;
							MemberInfo putterMethod = null;
							// Example: a void method with two or more parameters becomes the
							// getter, and one with a return value and at least one parameter the
							// setter. A void method with fewer than two parameters, or a returning
							// one with none, adds nothing. Because of the break, only the first
							// method named "Item" is examined.
							if(returnType.equals(NdComPrimitiveTypeDescriptor.TYPE_VOID)) {
								if(inputParameters.length < 2) isMethodObviouslyIndexed = false;
								else getterMethod = itemMethodMember; }
							else if(inputParameters.length < 1) isMethodObviouslyIndexed = false;
							else putterMethod = itemMethodMember;
	
							if(isMethodObviouslyIndexed) {
								PropertyAccessors pair = new PropertyAccessors();
								pair.setter = putterMethod;
								pair.getter = getterMethod;
								pair.isEnumerator = false;
								NdComPropertyDescriptor equivalentProperty =
									createIndexedProperty(
										driver, anInterface, pair, 0, INDEXED_ITEM_NAME);
								properties.addElement(equivalentProperty);
								defaultMember = equivalentProperty.getPropertyType(); }
							break; } } }

				// check if we've actually got a default member.
				if(defaultMember != null) {
					setHasDefaultMember(true);
					setDefaultMember(defaultMember); } }
	
			NdComMethodDescriptor[] methodsVec = new NdComMethodDescriptor[methods.size()];
			methods.copyInto(methodsVec);
			setMethods(methodsVec);
	
			NdComPropertyDescriptor[] propertiesVec = new NdComPropertyDescriptor[properties.size()];
			properties.copyInto(propertiesVec);
			setProperties(propertiesVec);
		} catch(RuntimeException re) {
			// Remove traces of ourselves from the driver, since construction is
			// no longer safe.
			driver.removeDescriptor(this);
			// Only a RuntimeException undoes the registration; an Error leaves this descriptor in
			// the driver.
			throw re; }
	}
	/**
	 * Builds the key from the interface GUID and the same 0x2000 and 0x4000 flags the constructor
	 * reads. Keep the two decodings in step.
	 */
	static class InterfaceKey extends NdComTypeInfoDescriptor.Key {
		InterfaceKey(InterfaceInfo anInterface, int licensedAndSingleton) {
			super(	new _Guid(anInterface.getGUID()),
					(licensedAndSingleton & 0x2000) == 0x2000,
					(licensedAndSingleton & 0x4000) == 0x4000);
		}
		InterfaceKey(InterfaceInfo anInterface) {
			super(new _Guid(anInterface.getGUID()), false, false);
		}
	}
}
