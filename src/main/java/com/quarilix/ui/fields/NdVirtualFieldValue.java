package com.quarilix.ui.fields;

import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.ui.controls.ControlValue;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Holds the value of a NdVirtualField.  
 **/

public class NdVirtualFieldValue implements ControlValue, Serializable {

    private Object value = null;

    /**
     * Null is returned as is. Arrays of primitives are copied into a new array of the same type.
     * Other arrays become a new Object[] whose elements are cloned recursively.
     * Cloneable values are cloned, and all other values are returned as the same reference.
     */
    static private Object cloneObject(Object value) 
    {
	Object clone = value;

	if(value == null) 
	    return clone;

	Class valClass = value.getClass();

	if(valClass.isArray() && valClass.getComponentType().isPrimitive()) {
	    int len = Array.getLength(value);
	    Object primClone = Array.newInstance(valClass.getComponentType(), len);
	    System.arraycopy(value, 0, primClone, 0, len);
	    clone = primClone;
	}else if(valClass.isArray()) {
	    Object[] ovalue = (Object[]) value;
	    int len = ovalue.length;
	    Object[] ovalueClone = new Object[len];
	    for(int i = 0; i < len; i++) 
		ovalueClone[i] = NdVirtualFieldValue.cloneObject(ovalue[i]);
	    clone = ovalueClone;
	}else if(value instanceof Cloneable) {
	    // try to clone the item 
	    // with reflection since clone method is protected.

	    // Under .NET, Strings are returned as they are, since
	    // Strings are immutable.
	    if(NdDotNETLib.isDotNETSupportEnabled()) {
		if(value instanceof String) return clone;
	    }

	    boolean success = false;
	    Exception exception = null;
	    try {
                // Reflection is used because Object.clone is protected. Any failure becomes a
                // RuntimeException naming the class, followed by the cause's text.
                Method cloneMethod = valClass.getMethod("clone", null);
		clone = NdDotNETLib.getJavaReflectionSupport().getMethodReflector(cloneMethod)
		    .invoke(value, null);
		success = true;
	    }catch(NoSuchMethodException err) {
		exception = err;
	    }catch(IllegalAccessException err) {
		exception = err;
	    }catch(java.lang.IllegalArgumentException err) {
		exception = err;
	    }catch(InvocationTargetException err) {
		exception = err;
	    }

	    if(!success) {
		StringBuffer msg = new StringBuffer
		    (NdStrings.formatWithArg("FailedToClone", value.getClass().getName()));

		if(exception != null) {
		    String eMsg = exception.toString();
		    if((eMsg != null) && (eMsg.length() > 0)) {
			msg.append("\n");
			msg.append(eMsg);
		    }
		}

		throw new RuntimeException(msg.toString());
	    } 
	    
	}
	    
	return clone;    
    }   

    public NdVirtualFieldValue() {
	this.value = null;
    }

    public NdVirtualFieldValue(Object value) {
	this.setValue(value);
    }

    /**
     * Stores the reference without copying. Only clone() copies the value.
     */
    public void setValue(Object value) {
	this.value = value;
    }

    public Object getValue() {
	return value;
    }

    /**
     * super.clone copies only the reference, so the value is then cloned separately.
     */
    public Object clone() {
	NdVirtualFieldValue valueClone = null;
	try {
	    valueClone = (NdVirtualFieldValue) super.clone();
	}catch(CloneNotSupportedException err) {
	    throw new InternalError(err.toString());
	}
	valueClone.value = NdVirtualFieldValue.cloneObject(this.value);
	return valueClone;
    }


}
