/*
 * Builds a type library, a dispatch interface in it and one member by hand, then checks that the
 * descriptor made from the interface finds a default member.
 */
package com.quarilix.devtools.com;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;

import com.quarilix.devtools.com.nat.tlbinf32.InterfaceInfo;
import com.quarilix.devtools.com.nat.tlbinf32.MemberInfo;
import com.quarilix.devtools.com.nat.tlbinf32.Members;
import com.quarilix.devtools.com.nat.tlbinf32.TypeLibInfo;
import com.quarilix.devtools.com.nat.tlbinf32.VarTypeInfo;
import com.quarilix.engines.rules.com.NdComTypeInfoDescriptorProvider;

/**
 * A dispinterface as the type library describes it, made into the descriptor that a COM class
 * provider imports: its value member (dispatch id 0) becomes its default member.
 */
public class DispatchInterfaceDescriptorTest
{
    @Test
    public void theValuePropertyIsTheDefaultMember() throws Exception
    {
        // The member's dispatch id is 0, the id the descriptor must pick as the default member.
        MemberInfo value = new MemberInfo() {{
            name = "Value"; descKind = 2; memberId = 0; returnType = new VarTypeInfo() {{ varType = 3; }};
        }};
        TypeLibInfo library = new TypeLibInfo() {{ name = "Shop"; guid = "{11111111-1111-1111-1111-111111111111}"; }};
        // The interface points back at its library through parent and holds the one member in its
        // member list.
        InterfaceInfo account = new InterfaceInfo() {{
            name = "IAccount"; guid = "{22222222-2222-2222-2222-222222222222}"; typeKind = 4; parent = library;
            members = new Members() {{ items.add(value); }};
        }};
        DispatchInterfaceDescriptor descriptor = new DispatchInterfaceDescriptor(new NdComTypeInfoDescriptorProvider(), account);
        assertNotNull(descriptor.getDefaultMember());
    }
}
