/*
 * Wraps one native type-library info object and indexes its records. The constructor builds the
 * library's descriptor, then sorts interfaces, coclasses and constants into item arrays. It also
 * fills a single lookup table keyed by each item's key, which resolveDescriptor later uses to turn
 * a template descriptor into a full one. The getters hand out copies of the arrays.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.CoClasses;
import com.quarilix.devtools.com.nat.tlbinf32.ConstantInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Constants;
import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Interfaces;
import com.quarilix.devtools.com.nat.tlbinf32._TypeLibInfo;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.ms.com.ComLib;
import com.ms.com._Guid;

import java.util.Hashtable;
import java.util.Vector;

public class TypeLibraryWrapper {
	private _TypeLibInfo typeLibInfo;

	private NdComTypeLibraryDescriptor descriptor;

	/**
	 * Maps item key to item for every dispatch interface, coclass, enum and module that the
	 * constructor collects.
	 */
	private Hashtable lookupTable;

	private ComInterfaceItem[] dispatchInterfaces;

	private CoClassItem[] coClasses;

	private ComEnumItem[] enums;

	private ComModuleItem[] modules;

	// inner //
	private static class TypeLibDescriptor extends NdComTypeLibraryDescriptor {
		public TypeLibDescriptor(_TypeLibInfo info) {
			super();

			setName(makeName(info.getName(), info.getContainingFile()));
			setDescription(ComTypeLibHelper.getHelpText(info));
			// The library counts as hidden when either bit of mask 5 is set in its attribute mask.
			boolean hidden = (info.getAttributeMask() & 5) != 0;
			setHidden(hidden);
			setGuid(new _Guid(info.getGUID()));
			setLcid(info.getLCID());
			setMajorVersion(info.getMajorVersion());
			setMinorVersion(info.getMinorVersion());
		}

		/**
		 * The library's name, or the name of the file that holds it when the library has none.
		 */
		private static String makeName(String name, String file) {
			// For example, an empty or null name with file a/lib.tlb gives lib.tlb. With a null
			// file the name is returned as is, even when null or empty.
			if ((name == null || name.length() == 0) && file != null)
				return new java.io.File(file).getName();
			return name;
		}
	}

	// constructor //
	static NdComTypeLibraryDescriptor createDescriptor(_TypeLibInfo tlinfo) {
		return new TypeLibDescriptor(tlinfo);
	}

	TypeLibraryWrapper(_TypeLibInfo tlinfo) {
		typeLibInfo = tlinfo;
		descriptor = createDescriptor(typeLibInfo);

		// gather the records
		Interfaces interfaces = typeLibInfo.getInterfaces();
		short nInterfaces = interfaces.getCount();

		CoClasses cls = typeLibInfo.getCoClasses();
		short nCoclasses = cls.getCount();
		Constants constants = typeLibInfo.getConstants();
		short nConstants = constants.getCount();

		// Capacity is sized for every record in the three collections, although some records are
		// skipped below.
		lookupTable = new Hashtable(nInterfaces + nCoclasses + nConstants);

		Vector dispatches = new Vector();
		Vector tempVector = new Vector();

		short i;

		// sort out the records
		for (i = 1; i <= nInterfaces; i++) {
			InterfaceInfo interfaceInfo = interfaces.getItem(i);

			if (interfaceInfo.getTypeKind() != 4) {
				tempVector.addElement(interfaceInfo);
			} else {
				ComInterfaceItem dispatchInterface = new ComInterfaceItem(interfaceInfo);
				dispatches.addElement(dispatchInterface);
				lookupTable.put(dispatchInterface.getKey(), dispatchInterface);
			}
		}

		// Second pass: the remaining interfaces are kept only if importable and their key is not
		// already present, so a kind 4 interface wins over another with the same key.
		for (i = 0; i < tempVector.size(); i++) {
			InterfaceInfo interfaceInfo = (InterfaceInfo) tempVector.elementAt(i);

			if (DispatchInterfaceDescriptor.isImportableInterface(interfaceInfo)) {
				ComInterfaceItem dispatchInterface = new ComInterfaceItem(interfaceInfo);

				if (!lookupTable.containsKey(dispatchInterface.getKey())) {
					dispatches.addElement(dispatchInterface);
					lookupTable.put(dispatchInterface.getKey(), dispatchInterface);
				}
			}
		}

		dispatchInterfaces = new ComInterfaceItem[dispatches.size()];
		dispatches.copyInto(dispatchInterfaces);

		coClasses = new CoClassItem[nCoclasses];
		for (i = 1; i <= nCoclasses; i++) {
			coClasses[i - 1] = new CoClassItem(cls.getItem(i));
			lookupTable.put(coClasses[i - 1].getKey(), coClasses[i - 1]);
		}

		// tempVector is emptied and reused for enums. Type kind 0 constants become enums, kind 2
		// become modules, and any other kind is skipped.
		tempVector.setSize(0);
		Vector tempVector2 = new Vector();
		for (i = 1; i <= nConstants; i++) {
			ConstantInfo constantInfo = constants.getItem(i);

			if (constantInfo.getTypeKind() == 0) {
				ComEnumItem comEnum = new ComEnumItem(constantInfo);
				tempVector.addElement(comEnum);
				lookupTable.put(comEnum.getKey(), comEnum);
			} else if (constantInfo.getTypeKind() == 2) {
				ComModuleItem comModule = new ComModuleItem(constantInfo);
				tempVector2.addElement(comModule);
				lookupTable.put(comModule.getKey(), comModule);
			}
		}

		enums = new ComEnumItem[tempVector.size()];
		tempVector.copyInto(enums);

		modules = new ComModuleItem[tempVector2.size()];
		tempVector2.copyInto(modules);
	}

	// operations //
	_TypeLibInfo getTypeLibInfo() {
		return typeLibInfo;
	}

	/**
	 * After this, getTypeLibInfo returns null and getFileName throws NullPointerException, so file
	 * lookups must happen before release.
	 */
	public void release() {
		// release the ComObject
		ComLib.release(typeLibInfo);
		typeLibInfo = null;
	}

	NdComTypeInfoDescriptor resolveDescriptor(NdComTypeInfoDescriptorProvider provider,
			NdComTypeInfoDescriptor templateDesc) {
		NdComTypeInfoDescriptor result = null;
		AbstractComTypeInfo typeInfo = (AbstractComTypeInfo) lookupTable.get(AbstractComTypeInfo
				.keyFor(templateDesc));

		// A template whose key is not in this library yields null. Otherwise the option bits
		// mirror its flags; for example, an array that is also a ref gives 0x6000.
		if (typeInfo != null) {
			int options = 0;
			if (templateDesc.isArray())
				options |= 0x2000;
			if (templateDesc.isRef())
				options |= 0x4000;
			result = ComTypeLibHelper.getTypeDescriptor(provider, typeInfo.getTypeInfo(), options);
		}
		return result;
	}

	// inner //
	public static class Key extends NdComTypeLibraryDescriptor.Key {
		/**
		 * Identifies a library by GUID, major and minor version and LCID, the same fields set on
		 * TypeLibDescriptor.
		 */
		public Key(_TypeLibInfo tlbinf) {
			super(new _Guid(tlbinf.getGUID()), tlbinf.getMajorVersion(), tlbinf.getMinorVersion(), tlbinf.getLCID());
		}
	}

	// properties //
	public NdComTypeLibraryDescriptor getDescriptor() {
		return descriptor;
	}

	public String getFileName() {
		return typeLibInfo.getContainingFile();
	}

	public ComInterfaceItem[] getDispatchInterfaces() {
		// Each getter returns a fresh array, so callers can reorder or overwrite it without
		// changing the wrapper; the items inside are shared.
		int size = dispatchInterfaces.length;
		ComInterfaceItem[] result = new ComInterfaceItem[size];
		System.arraycopy(dispatchInterfaces, 0, result, 0, size);
		return result;
	}

	public CoClassItem[] getCoClasses() {
		int size = coClasses.length;
		CoClassItem[] result = new CoClassItem[size];
		System.arraycopy(coClasses, 0, result, 0, size);
		return result;
	}

	public ComEnumItem[] getEnums() {
		int size = enums.length;
		ComEnumItem[] result = new ComEnumItem[size];
		System.arraycopy(enums, 0, result, 0, size);
		return result;
	}

	public ComModuleItem[] getModules() {
		int size = modules.length;
		ComModuleItem[] result = new ComModuleItem[size];
		System.arraycopy(modules, 0, result, 0, size);
		return result;
	}
}
