package com.quarilix.objects.java2;

import com.quarilix.objects.dotnet.NdDotNETTypeReference;
import com.quarilix.util.NdClassLoadingContext;
import com.quarilix.util.NdClassLoadingContextProvider;

/**
 * Loads classes with one class loader: the one given, or the loader of the current thread, or of
 * this class.
 */
public class NdDefaultClassLoadingContext implements NdClassLoadingContext
{
    private final ClassLoader loader;

    public NdDefaultClassLoadingContext()
    {
        this(null);
    }

    public NdDefaultClassLoadingContext(ClassLoader loader)
    {
        if (loader == null)
            loader = Thread.currentThread().getContextClassLoader();
        this.loader = loader != null ? loader : NdDefaultClassLoadingContext.class.getClassLoader();
    }

    public Class classForName(String className) throws ClassNotFoundException
    {
        return Class.forName(className, false, loader);
    }

    public ClassLoader getClassLoader()
    {
        return loader;
    }

    /**
     * @return the class loaded in the context, or in a default context when it is null.
     */
    public static Class classForName(NdClassLoadingContext context, String className) throws ClassNotFoundException
    {
        return (context != null ? context : new NdDefaultClassLoadingContext()).classForName(className);
    }

    public static Class classForName(NdClassLoadingContextProvider provider, String className) throws ClassNotFoundException
    {
        return classForName(provider == null ? null : provider.getClassLoadingContext(), className);
    }

    /**
     * @return the referenced type's class, loaded in the context; on a Java virtual machine the
     *         assembly plays no part.
     */
    public static Class classForTypeReference(NdClassLoadingContext context, NdDotNETTypeReference reference)
        throws ClassNotFoundException
    {
        return classForName(context, reference.typeName);
    }
}
