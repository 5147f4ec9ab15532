package com.quarilix.objects.base;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

/**
 * The description of a class of the business object model: its name, its implementation type,
 * its superclass and its members, and the operations that create or map its instances at run time.
 */
public interface NdExternalClass {

   String getName();

   NdExternalTypeDescriptor getImplementationClass();

   NdExternalClass getSuperclass();

   NdExternalMethod[] getDeclaredMethods();

   NdExternalProperty[] getDeclaredProperties();

   NdExternalProperty[] getDeclaredStaticProperties();

   NdExternalValueProperty getDeclaredValueProperty();

   /**
    * The methods declared by this class and every superclass, overridden ones included.
    *
    * @throws NdInconsistentMethodSignatureException when an override returns another type
    */
   NdExternalMethod[] getAllDeclaredMethods() throws NdInconsistentMethodSignatureException;

   boolean isExpert();

   boolean isHidden();

   boolean isCustomizable();

   boolean isInstantiable();

   NdExternalObject createInstance(NdExecutionContext context, Object mapperContextObject, Object cookie)
         throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException,
         NdIllegalReturnValueException, IOException, ClassNotFoundException;

   NdExternalObject mapInstance(NdExecutionContext context, Object mapperContextObject, Object cookie)
         throws InvocationTargetException;

   NdExternalObject mapInstance(NdExecutionContext context, Object mapperContextObject, Object[] args, Object cookie)
         throws InvocationTargetException;

   NdExternalObject mapTransientInstance(NdExecutionContext context, Object mapperContextObject, Object cookie)
         throws InvocationTargetException;

   NdExternalObject mapTransientInstance(NdExecutionContext context, Object mapperContextObject, Object[] args,
         Object cookie) throws InvocationTargetException;

   void unmapInstance(NdExecutionContext context, Object mapperContextObject);

   NdExternalMethod lookupMethod(NdExternalClassMapper mapper, String name, NdExternalTypeDescriptor[] argTypes)
         throws NdAmbiguousMethodException, NoSuchMethodException;

   NdExternalProperty lookupProperty(String name);

   NdExternalProperty lookupStaticProperty(String name);

   NdExternalValueProperty lookupValueProperty();

   NdBoundExternalClass getRuntimeBinding() throws NdObjectModelNotBoundException;
}
