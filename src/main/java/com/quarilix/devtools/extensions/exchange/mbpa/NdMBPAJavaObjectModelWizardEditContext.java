/*
 * Keeps the wizard's edit state for mapping a selected process flow's classes to advisor classes.
 * Selecting a flow rebuilds the class-name list from the flow's generated argument classes plus
 * two invoker classes. It also sets aliases for the two invokers and marks every listed class as
 * included. The alias and inclusion tables are keyed by dotted class names. Any change to them
 * sets mapChanged, so the next getClassProvider call rebuilds its registry of JavaClassEntry
 * objects. getExternalTypeDescriptor resolves a type by first loading it as a Java class and then
 * falling back to that registry.
 */
package com.quarilix.devtools.extensions.exchange.mbpa;

import com.quarilix.devtools.extensions.exchange.NdSrlGenStrings;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerNamedClass;
import com.quarilix.devtools.extensions.exchange.base.NdRuleExchangerNamedClassTypeDescriptor;
import com.quarilix.engines.rules.java.NdAdvisorJavaTypes;
import com.quarilix.objects.base.NdClassImportException;
import com.quarilix.objects.base.NdExternalClass;
import com.quarilix.objects.base.NdExternalClassProvider;
import com.quarilix.objects.base.NdExternalTypeDescriptor;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class NdMBPAJavaObjectModelWizardEditContext extends NdMBPABaseWizardEditContext
{
    /**
     * Starts as an empty array so getClassProvider and getJavaClassNames work before any flow is
     * selected; initializeJavaClasses replaces it as a whole.
     */
    private String[] javaClassNames = new String[0];
    private String projectJarFileName;
    private String projectJarFilePath;
    /**
     * Alias per class, keyed by dotted class name; JavaClassEntry reads it each time it names an
     * advisor class.
     */
    private Hashtable javaClassAliases;
    /**
     * Inclusion set keyed by dotted name, with the name as given stored as the value; having a key
     * at all means the class is included.
     */
    private Hashtable includedClasses;
    private NamedClassRegistry classProvider;
    /**
     * Set by every alias or inclusion change and cleared when getClassProvider rebuilds; it starts
     * true so the first call builds a registry.
     */
    private boolean mapChanged;
    private boolean generateJavaCodeFlag = true;
    private String reservedText1;
    private String reservedText2;
    private String reservedText3;

    protected NdMBPAJavaObjectModelWizardEditContext(NdMBPAJavaObjectModelSource source)
    {
        super(source);
        javaClassAliases = new Hashtable();
        includedClasses = new Hashtable();
        classProvider = new NamedClassRegistry();
        mapChanged = true;
    }

    //--------------------------------------------------
    // Wizard context info
    //--------------------------------------------------
    @Override
    protected void reset()
    {
        super.reset();
    }

    @Override
    protected NdMBPAProjectInfo loadModels(String fileName)
    {
        NdMBPAProjectInfo projectInfo = super.loadModels(fileName);
        // The loaded file name also serves as the project jar name; updateProjectJar later copies
        // it into the path.
        projectJarFileName = fileName;
        return projectInfo;
    }

    protected boolean generateJavaCode()
    {
        return generateJavaCodeFlag;
    }

    protected void setGenerateJavaCode(boolean generate)
    {
        generateJavaCodeFlag = generate;
    }

    @Override
    protected void setSelectedFlow(NdMBPAProcessInfo processInfo)
    {
        super.setSelectedFlow(processInfo);
        // The class list depends on the flow's arguments, so it is rebuilt on every flow change.
        initializeJavaClasses();
    }

    protected void initializeJavaClasses()
    {
        Vector classes = new Vector();

        NdMBPAProcessInfo selectedFlow = getSelectedFlow();
        if (selectedFlow != null)
        {
            NdMBPAProcessArgInfo[] inputArgs = selectedFlow.getInputArgs();
            NdMBPAProcessArgInfo outputArg = selectedFlow.getOutputArg();

            for (int i = 0; i < inputArgs.length; i++)
            {
                // Only arguments whose class is generated are listed, and a class shared by
                // several arguments is listed once.
                if (inputArgs[i].isClassGenerated() && !classes.contains(inputArgs[i].getClassName()))
                    classes.addElement(inputArgs[i].getClassName());
            }
            if (outputArg.isClassGenerated() && !classes.contains(outputArg.getClassName()))
                classes.addElement(outputArg.getClassName());
        }

        // The two invoker classes are appended after the argument classes, without a duplicate
        // check.
        classes.addElement(NdSrlGenStrings.lookupString("mbpa", "ModelInvokerClass"));
        classes.addElement(NdSrlGenStrings.lookupString("mbpa", "ModelInvokerSessionClass"));

        // These aliases are stored before the class array is replaced, and each call also marks
        // the map changed.
        setJavaClassAliasName(NdSrlGenStrings.lookupString("mbpa", "ModelInvokerClass"),
            NdSrlGenStrings.lookupString("mbpa", "ModelInvokerAdvisorClass"));
        setJavaClassAliasName(NdSrlGenStrings.lookupString("mbpa", "ModelInvokerSessionClass"),
            NdSrlGenStrings.lookupString("mbpa", "ModelInvokerSessionAdvisorClass"));

        javaClassNames = new String[classes.size()];
        classes.copyInto(javaClassNames);

        // By default, all classes are included in the map
        for (int i = 0; i < javaClassNames.length; i++)
        {
            setIncludedToMap(javaClassNames[i], true);
        }
    }

    protected String[] getJavaClassNames()
    {
        return javaClassNames;
    }

    protected String getJavaClassAliasName(String className)
    {
        return (String) javaClassAliases.get(toDottedName(className));
    }

    private String toDottedName(String className)
    {
        // For example, com/acme/Order becomes com.acme.Order.
        return className.replace('/', '.');
    }

    protected void setJavaClassAliasName(String className, String aliasName)
    {
        javaClassAliases.put(toDottedName(className), aliasName);
        mapChanged = true;
    }

    protected boolean isIncludedToMap(String className)
    {
        return includedClasses.get(toDottedName(className)) != null;
    }

    protected void setIncludedToMap(String className, boolean included)
    {
        if (included)
        {
            includedClasses.put(toDottedName(className), className);
        }
        else
        {
            includedClasses.remove(toDottedName(className));
        }
        mapChanged = true;
    }

    /**
     * Registry entry for one class; it asks its owner for the alias at call time and hands out a
     * type descriptor that refers back to itself.
     */
    private static class JavaClassEntry extends NdRuleExchangerNamedClass
    {
        private NdMBPAJavaObjectModelWizardEditContext owner;
        private NdExternalTypeDescriptor implementationDescriptor;

        public JavaClassEntry(NdMBPAJavaObjectModelWizardEditContext owner,
                              NdExternalClassProvider classProvider, String className)
        {
            super(className);
            this.owner = owner;
            this.implementationDescriptor = new NdRuleExchangerNamedClassTypeDescriptor(classProvider, this);
        }

        protected NdMBPAJavaObjectModelWizardEditContext getOwner()
        {
            return owner;
        }

        @Override
        public String getAdvisorClassName()
        {
            String alias = getOwner().getJavaClassAliasName(getName());
            if (alias == null)
            {
                // Without an alias, the simple name after the last dot is made a legal identifier:
                // com.acme.Order yields Order, and a name with no dot is used whole because
                // lastIndexOf returns -1.
                int dotIndex = getName().lastIndexOf('.');
                alias = getOwner().getLegalSrlIdentifier(getName().substring(dotIndex + 1));
            }
            return alias;
        }

        @Override
        public NdExternalTypeDescriptor getImplementationClass()
        {
            return implementationDescriptor;
        }
    }

    /**
     * Name-keyed provider of JavaClassEntry objects; isExplicit reports every class it is asked
     * about as explicit.
     */
    private static class NamedClassRegistry implements NdExternalClassProvider
    {
        private Hashtable classesByName;

        protected NamedClassRegistry()
        {
            this.classesByName = new Hashtable();
        }

        protected void register(NdRuleExchangerNamedClass namedClass)
        {
            // Keyed by the class's own getClassName, which is the key findExternalClass must be
            // given; a second entry with the same name replaces the first.
            classesByName.put(namedClass.getClassName(), namedClass);
        }

        @Override
        public NdExternalClass findExternalClass(String className) throws NdClassImportException
        {
            // An unknown name returns null rather than throwing.
            return (NdExternalClass) classesByName.get(className);
        }

        public NdExternalClass findExternalClassForImplementation(NdExternalTypeDescriptor implementationDescriptor)
            throws NdClassImportException
        {
            // Only descriptors made by JavaClassEntry are expected, and the named class they wrap
            // is returned directly.
            NdBaseObject.advAssert(implementationDescriptor instanceof NdRuleExchangerNamedClassTypeDescriptor);
            return ((NdRuleExchangerNamedClassTypeDescriptor) implementationDescriptor).getNamedClass();
        }

        public boolean isExplicit(NdExternalClass namedClass)
        {
            return true;
        }
    }

    public NdExternalClassProvider getClassProvider()
    {
        // Rebuilds lazily, only after mapChanged was set; every name in javaClassNames gets an
        // entry in dotted form, whether or not it is included in the map.
        if (mapChanged)
        {
            classProvider = new NamedClassRegistry();
            for (int i = 0; i < javaClassNames.length; i++)
            {
                JavaClassEntry classEntry = new JavaClassEntry(this, classProvider,
                    toDottedName(javaClassNames[i]));
                classProvider.register(classEntry);
            }
            mapChanged = false;
        }

        return classProvider;
    }

    public NdExternalTypeDescriptor getExternalTypeDescriptor(String className)
    {
        NdExternalTypeDescriptor typeDescriptor = null;
        try
        {
            // Explicit Java class or JDK type
            typeDescriptor = NdAdvisorJavaTypes.getAdvisorImplementationType(NdBaseObject.loadClassOrType(className));
        }
        catch (Exception e)
        {
            // Class registered with the named class provider
            try
            {
                // An unknown name makes externalClass null, and the exception from using it is
                // wrapped like any other failure.
                NdExternalClass externalClass = getClassProvider().findExternalClass(className);
                typeDescriptor = externalClass.getImplementationClass();
                // This throw happens inside the inner try, so the catch below wraps it a second
                // time around the original loading failure.
                if (typeDescriptor == null) throw new NdWrappedRuntimeException(e);
            }
            catch (Exception e1)
            {
                throw new NdWrappedRuntimeException(e1);
            }
        }
        return typeDescriptor;
    }

    public NdExternalTypeDescriptor getExternalTypeDescriptor(NdMBPAProcessArgInfo inArg)
    {
        NdExternalTypeDescriptor typeDescriptor = null;

        // Generated classes exist only in the registry, so they skip class loading; their names
        // are dotted first to match the registry keys.
        if (inArg.isClassGenerated())
        {
            try
            {
                NdExternalClass externalClass = getClassProvider().findExternalClass(toDottedName(inArg.getClassName()));
                typeDescriptor = externalClass.getImplementationClass();
            }
            catch (Exception e)
            {
                throw new NdWrappedRuntimeException(e);
            }
        }
        else
        {
            typeDescriptor = getExternalTypeDescriptor(inArg.getClassName());
        }

        return typeDescriptor;
    }

    protected void updateProjectJar() throws IOException
    {
        // Only copies the jar name; until this runs, getProjectJarFilePath returns null.
        projectJarFilePath = projectJarFileName;
    }

    protected String getProjectPackageName()
    {
        return getProjectInfo().getDefaultPackageName();
    }

    protected String getProjectJarFileName()
    {
        return projectJarFileName;
    }

    protected String getProjectJarFilePath()
    {
        return projectJarFilePath;
    }
}
