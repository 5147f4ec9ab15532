/*
 * Builds an enum type descriptor from a type-library constant record and registers it with the
 * given descriptor provider. The constructor checks the record kind and copies the name, help text
 * and hidden flag. It then attaches the owning library's descriptor, applies array and ref flags
 * from the option bits, and turns each qualifying member into a named integer value. The nested
 * Key identifies such a descriptor by the record's GUID, its library's GUID, its qualified name
 * and the same two flags.
 */
package com.quarilix.devtools.com;

import com.quarilix.devtools.com.nat.tlbinf32.ConstantInfo;
import com.quarilix.devtools.com.nat.tlbinf32.MemberInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Members;
import com.quarilix.devtools.com.nat.tlbinf32.TypeInfo;
import com.quarilix.devtools.com.nat.tlbinf32.TypeLibInfo;
import com.quarilix.engines.rules.com.NdComEnumDescriptor;
import com.quarilix.engines.rules.com.NdComEnumValueDescriptor;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;
import com.quarilix.engines.rules.com.NdComTypeLibraryDescriptor;
import com.quarilix.objects.com.ms.TypeLibraryKinds;
import com.ms.com.Variant;
import com.ms.com._Guid;

import java.util.Vector;

class ConstantEnumDescriptor extends NdComEnumDescriptor {
	// inner //
	public static class Key extends NdComEnumDescriptor.Key {
		/**
		 * The option bits are read as flags: 0x2000 (8192) sets the array flag and 0x4000 (16384)
		 * sets the ref flag, so options 0x6000 sets both.
		 */
		Key(ConstantInfo moduleInfo, int options) {
			super(new _Guid(moduleInfo.getGUID()), new _Guid(moduleInfo.getParent().getGUID()),
					ComTypeLibHelper.qualifiedName((TypeInfo) moduleInfo),
					(options & 0x2000) == 8192,
					(options & 0x4000) == 16384);
		}

		public Key(ConstantInfo moduleInfo) {
			super(new _Guid(moduleInfo.getGUID()), new _Guid(moduleInfo.getParent().getGUID()),
					ComTypeLibHelper.qualifiedName((TypeInfo) moduleInfo), false, false);
		}
	}

	// constructor //
	ConstantEnumDescriptor(NdComTypeInfoDescriptorProvider provider, ConstantInfo constantInfo, int options) {
		super();

		// Only type kind 0 is accepted as an enum; any other kind throws before any state is set
		// or the provider is touched.
		if (constantInfo.getTypeKind() != 0) {
			throw new IllegalArgumentException(NdStrings.format("ErrorNotEnum", ComTypeLibHelper
					.qualifiedName((TypeInfo) constantInfo)));
		}

		setName(ComTypeLibHelper.qualifiedName((TypeInfo) constantInfo));
		setDescription(ComTypeLibHelper.getTypeHelpText((TypeInfo) constantInfo));
		setHidden(ComTypeLibHelper.isHiddenType((TypeInfo) constantInfo));
		setDocString(ComTypeLibHelper.getTypeHelpText((TypeInfo) constantInfo));

		TypeLibInfo typeLibInfo = constantInfo.getParent();
		NdComTypeLibraryDescriptor libDescriptor = provider
				.getLibrary(new TypeLibraryWrapper.Key(typeLibInfo));

		// The provider's library descriptor is reused when one exists; otherwise one is created
		// and registered on first encounter.
		if (libDescriptor == null) {
			libDescriptor = TypeLibraryWrapper.createDescriptor(typeLibInfo);
			provider.addLibrary(libDescriptor);
		}

		setLibrary(libDescriptor);

		if ((options & 0x2000) == 8192)
			setArray(true);
		if ((options & 0x4000) == 16384)
			setRef(true);

		Members consts = constantInfo.getMembers();

		short nConsts = consts.getCount();
		short realConsts = 0;
		Vector values = new Vector();

		// Members are fetched with 1-based indexes. Only members of description kind 2 become
		// values, so realConsts can be smaller than nConsts.
		for (short i = 0; i < nConsts; i++) {
			MemberInfo memberInfo = consts.getItem((short) (i + 1));

			if (memberInfo.getDescKind() == 2) {
				Variant constant = memberInfo.getValue();
				short varType = constant.getvt();

				// only 4-byte, 2-byte and unsigned byte integer values are accepted
				if (varType != 3 && varType != 2 && varType != 17)
					throw new IllegalArgumentException(NdStrings.formatThree("IllegalEnumValueType",
							TypeLibraryKinds.typeName(varType), memberInfo.getName(), getName()));

				realConsts++;
				values.addElement(new NdComEnumValueDescriptor(this, memberInfo.getName(), constant.toInt()));
			}
		}

		// The array is sized to exactly realConsts entries and keeps member order.
		NdComEnumValueDescriptor[] members = new NdComEnumValueDescriptor[realConsts];

		for (short j = 0; j < realConsts; j++)
			members[j] = (NdComEnumValueDescriptor) values.elementAt(j);

		setValues(members);

		// Registration comes last, so the provider only receives a descriptor whose values are
		// set. A rejected value type throws before this point, though a new library descriptor may
		// already have been added.
		provider.addDescriptor(this);
	}

	public ConstantEnumDescriptor(NdComTypeInfoDescriptorProvider provider, ConstantInfo constantInfo) {
		this(provider, constantInfo, 0);
	}
}
