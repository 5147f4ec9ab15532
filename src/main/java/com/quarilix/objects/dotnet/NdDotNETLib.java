package com.quarilix.objects.dotnet;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * The services through which the program reaches its host platform. The program runs on a Java
 * virtual machine, where the .NET support is off: reflection, files, the environment and the
 * conversion of exceptions are Java's own.
 */
public final class NdDotNETLib
{
    private static final ReflectionSupport reflectionSupport = new ReflectionSupport();
    private static final ExceptionConverter exceptionConverter = new ExceptionConverter();
    private static final EnvironmentSupport environmentSupport = new EnvironmentSupport();
    private static final FileSupport fileSupport = new FileSupport();

    private NdDotNETLib()
    {
    }

    /**
     * @return false: the program runs on a Java virtual machine, not on .NET.
     */
    public static boolean isDotNETSupportEnabled()
    {
        return false;
    }

    public static boolean isDotNETSupportEnabledForceInitialization()
    {
        return isDotNETSupportEnabled();
    }

    public static ReflectionSupport getJavaReflectionSupport()
    {
        return reflectionSupport;
    }

    public static ExceptionConverter getExceptionConverter()
    {
        return exceptionConverter;
    }

    public static EnvironmentSupport getEnvironmentSupport()
    {
        return environmentSupport;
    }

    public static FileSupport getFileSupport()
    {
        return fileSupport;
    }

    /**
     * @throws NdDotNETSupportException always: assemblies exist on .NET only.
     */
    public static AssemblySupport getAssemblySupport()
    {
        throw new NdDotNETSupportException("Assemblies need the .NET support, which is off");
    }

    /**
     * @throws NdDotNETSupportException always: assemblies exist on .NET only.
     */
    public static String getAssemblyName(Class type)
    {
        throw new NdDotNETSupportException("Assemblies need the .NET support, which is off");
    }

    /**
     * @throws NdDotNETSupportException always: the .NET product exists on .NET only.
     */
    public static DotNETProductInfo getDotNETProductInfo()
    {
        throw new NdDotNETSupportException("The .NET product information needs the .NET support, which is off");
    }

    /**
     * Finds the assembly that holds a class.
     */
    public interface AssemblySupport
    {
        NdAssembly getAssembly(Class type);
    }

    /**
     * Names the assemblies of the .NET product.
     */
    public interface DotNETProductInfo
    {
        String[] getAssemblyNames(boolean classic);
    }

    /**
     * @return the name of the locale shown to the user.
     */
    public static String getLocaleCaption(Locale locale)
    {
        return locale.getDisplayName();
    }

    /**
     * Writes the object to the stream.
     */
    public static void writeObjectHelper(ObjectOutputStream out, Object object) throws IOException
    {
        out.writeObject(object);
    }

    /**
     * Calls methods and constructors by reflection.
     */
    public static final class ReflectionSupport
    {
        public MethodReflector getMethodReflector(Method method)
        {
            return new MethodReflector(method);
        }

        public NdJavaConstructorReflector getConstructorReflector(Class type, Class[] parameterTypes)
            throws NoSuchMethodException
        {
            return new NdJavaConstructorReflector(type.getConstructor(parameterTypes));
        }
    }

    public static final class MethodReflector
    {
        private final Method method;

        MethodReflector(Method method)
        {
            this.method = method;
        }

        public Object invoke(Object target, Object[] arguments)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
        {
            return method.invoke(target, arguments);
        }
    }

    /**
     * Runs work whose failures reach the caller as Java exceptions; on a Java virtual machine they
     * already are, so the work runs directly and its exceptions pass through unchanged.
     */
    public static final class ExceptionConverter
    {
        public Object invokeWrapped(Invokable work, Object argument)
        {
            return work.invoke(argument);
        }

        public void invoke(Runnable work)
        {
            work.run();
        }

        public void runWithConversion(Runnable work)
        {
            work.run();
        }
    }

    /**
     * Describes the machine and the runtime.
     */
    public static final class EnvironmentSupport
    {
        public boolean isDotNETEnvironment()
        {
            return false;
        }

        public boolean isDotNetEnvironment()
        {
            return false;
        }

        public boolean isVs2010Environment()
        {
            return false;
        }

        public boolean isFramework4Environment()
        {
            return false;
        }

        /**
         * Only the .NET runtime keeps images in a pool.
         */
        public boolean requiresImagePool()
        {
            return false;
        }

        /**
         * @return true when the program runs as the machine's administrator ("root" on Unix,
         *         "Administrator" on Windows).
         */
        public boolean isAdministrator()
        {
            String user = System.getProperty("user.name", "");
            return user.equals("root") || user.equalsIgnoreCase("Administrator");
        }

        public boolean isRunningAsAdministrator()
        {
            return isAdministrator();
        }

        public String getOSDescription()
        {
            return System.getProperty("os.name") + " " + System.getProperty("os.version") + " ("
                   + System.getProperty("os.arch") + ")";
        }

        public String getRuntimeVersion()
        {
            return System.getProperty("java.vm.name") + " " + System.getProperty("java.version");
        }
    }

    /**
     * Makes the files of the platform.
     */
    public static final class FileSupport
    {
        public File getFile(String path)
        {
            return new File(path);
        }
    }
}
