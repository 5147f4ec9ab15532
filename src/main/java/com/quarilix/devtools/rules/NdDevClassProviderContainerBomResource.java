/*
 * Holds the editable state of a BOM class-provider container: the bean class name, its optional
 * .NET assembly, and its constructor arguments kept as child resources. The constructor copies the
 * class name and assembly from the engine's definition resource, and loadResources turns each
 * stored bean argument into a child argument resource. Edits change only the local fields and
 * children until commitBeanClass writes name, assembly and argument values back to the definition.
 * An optional extension, found once at construction, converts between a stored argument string and
 * the values an argument resource shows, in both directions.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.extensions.base.NdExtension;
import com.quarilix.devtools.extensions.bomak.custom.NdCustomBomaClassProviderArgValueFilter;
import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.engines.rules.NdClassProviderResource;
import com.quarilix.engines.rules.NdDefClassProviderContainerResource;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.objects.dotnet.NdAssembly;
import com.quarilix.objects.dotnet.NdAssemblyInfo;
import com.quarilix.objects.dotnet.NdAssemblyReference;
import com.quarilix.objects.dotnet.NdDotNETLib;
import com.quarilix.objects.dotnet.NdDotNETSupportException;
import com.quarilix.objects.dotnet.DotNetNameParts;
import com.quarilix.objects.java2.NdDefaultClassLoadingContext;
import com.quarilix.template.repository.objects.bom.NdPromExternalBomContent;
import com.quarilix.util.NdBaseObject;
import com.quarilix.util.NdWrappedRuntimeException;

public class NdDevClassProviderContainerBomResource extends NdDevExternalBomResource {
    /**
     * Shared field instance, returned as the default focus field and handed to the editor's class
     * picker.
     */
    public static final NdDevTextResourceField beanClassField = new BeanClassField();
    /**
     * Field order returned by getFields: name, comments, then bean class.
     */
    private static final NdDevResourceField[] allFields = new NdDevResourceField[]{FIELD_NAME, FIELD_COMMENTS, beanClassField};
    /**
     * Working copy of the bean class name; the definition sees it only after commitBeanClass.
     */
    private NdTextContent beanClassContent;
    /**
     * Null when no assembly is known, for example after setBeanClass or when .NET support is off.
     */
    private NdAssemblyReference beanClassAssembly;
    /**
     * Stays null when no initialized extension is a filter; then each argument maps to exactly one
     * value.
     */
    private NdCustomBomaClassProviderArgValueFilter argValueFilter;

    public NdDevClassProviderContainerBomResource(NdDevResourceManager manager, NdPromExternalBomContent content, NdDevProjectResource projectResource) {
        super(manager, content, projectResource);
        this.argValueFilter = null;
        NdExtension[] extensions = manager.getBuilderContext().getExtensions().getInitializedExtensions();

        // Use the first initialized extension that filters constructor argument values, if any
        for (int i = 0; i < extensions.length; ++i) {
            if (extensions[i] instanceof NdCustomBomaClassProviderArgValueFilter) {
                this.argValueFilter = (NdCustomBomaClassProviderArgValueFilter) extensions[i];
                break;
            }
        }

        // Seed the working copies from the definition so editing starts from the committed class
        // and assembly.
        NdDefClassProviderContainerResource resource = (NdDefClassProviderContainerResource) this.getDefinitionResource();
        this.beanClassContent = new NdTextContent(resource.getClassProviderBeanClassName());
        this.beanClassAssembly = resource.getClassProviderBeanClassAssembly();
    }

    public NdDevClassProviderContainerBomResource(NdDevResourceManager manager, NdPromExternalBomContent content) {
        // No project resource is passed in this form.
        this(manager, content, null);
    }

    /** The engine's definition of this BOM's class provider. */
    public NdClassProviderResource getDefinitionResource() {
        return getClassProviderResource2();
    }

    @Override
    public boolean isModalEditorRequired() {
        return true;
    }

    @Override
    public boolean canLoadResources() {
        return false;
    }

    /**
     * Writes the working name, assembly and current argument strings to the definition; the editor
     * calls this before reinitializing the definition on save.
     */
    void commitBeanClass() {
        NdDefClassProviderContainerResource resource = (NdDefClassProviderContainerResource) this.getDefinitionResource();
        resource.setClassProviderBeanClassName(this.beanClassContent.toString(), this.beanClassAssembly);
        resource.setClassProviderBeanArguments(this.getConstructorArgValues());
    }

    public void setBeanClass(NdTextContent newValue) {
        // Clears the assembly, so a name set this way is stored without one.
        this.setBeanClassAndAssembly(newValue, null);
    }

    public void setBeanClassAndAssembly(NdTextContent newValue, NdAssemblyReference assemblyReference) {
        this.beanClassContent = newValue;
        this.beanClassAssembly = assemblyReference;
    }

    public NdTextContent getBeanClassContent() {
        return this.beanClassContent;
    }

    public NdAssemblyReference getBeanClassAssembly() {
        return this.beanClassAssembly;
    }

    public Class loadBeanClass() throws ClassNotFoundException {
        NdDefClassProviderContainerResource resource = (NdDefClassProviderContainerResource) this.getDefinitionResource();
        // Reads the name from beanClassContent, not from the definition resource, so a class
        // picked but not yet committed is the one loaded.
        return NdDefaultClassLoadingContext.classForName(resource.getClassLoadingContextProvider(), this.beanClassContent.toString());
    }

    /**
     * Builds one string per child argument resource, in child order. With a filter the extension
     * folds all of an argument's values into one string; without one only the first value is kept,
     * so each argument needs at least one value. Example: children holding {"a"} and {"b","c"}
     * yield {"a","b"} when no filter is installed.
     */
    public String[] getConstructorArgValues() {
        NdDevResource[] argResources = this.getResources(NdDevCPCConstructorArgResource.class);
        String[] result = new String[argResources.length];

        for (int i = 0; i < argResources.length; ++i) {
            String[] values = ((NdDevCPCConstructorArgResource) argResources[i]).getCurrentValues();
            if (this.argValueFilter != null) {
                result[i] = this.argValueFilter.unfilterArgValue(this, values);
            } else {
                result[i] = values[0];
            }
        }

        return result;
    }

    @Override
    protected void loadResources() {
        // Inherited children load first; argument resources are appended after them.
        super.loadResources();
        String[] beanArgs = ((NdDefClassProviderContainerResource) this.getDefinitionResource()).getClassProviderBeanArguments();
        // A null argument array produces no argument children.
        if (beanArgs != null) {
            NdDevResourceManager manager = this.getResourceManager();

            for (int i = 0; i < beanArgs.length; ++i) {
                // Labels count from 1: the third stored argument becomes "Argument 3".
                NdDevCPCConstructorArgResource argResource = new NdDevCPCConstructorArgResource(manager, "Argument " + String.valueOf(i + 1));
                Object values = null;
                String[] argValues;
                if (this.argValueFilter != null) {
                    // The filter splits the stored string into the values the argument resource
                    // edits, the reverse of unfilterArgValue in getConstructorArgValues.
                    argValues = this.argValueFilter.filterArgValue(this, beanArgs[i]);
                } else {
                    argValues = new String[1];
                    argValues[0] = beanArgs[i];
                }

                argResource.applyValues(argValues);
                this.addResource(argResource);
            }
        }

    }

    @Override
    public NdDevResourceField getDefaultFocusField() {
        return beanClassField;
    }

    @Override
    public NdDevResourceField[] getFields() {
        return allFields;
    }

    protected static class BeanClassField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource resource) {
            // Shows only the type-name part parsed from the stored name, so a name qualified with
            // an assembly displays without it.
            String typeName = DotNetNameParts.parse(((NdDevClassProviderContainerBomResource) resource).getBeanClassContent().toString()).typeName;
            return new NdTextContent(typeName);
        }

        @Override
        public void setFieldValue(NdDevResource resource, NdTextContent newValue) {
            Class providerClass;
            // The class must load before anything changes; a load failure, including
            // NoClassDefFoundError, is rethrown as NdWrappedRuntimeException and leaves the
            // resource untouched.
            try {
                providerClass = NdDefaultClassLoadingContext.classForName(((NdDefClassProviderContainerResource) ((NdDevClassProviderContainerBomResource) resource).getDefinitionResource()).getClassLoadingContextProvider(), newValue.toString());
            } catch (ClassNotFoundException e) {
                throw new NdWrappedRuntimeException(e);
            } catch (NoClassDefFoundError e) {
                throw new NdWrappedRuntimeException(e);
            }

            NdAssemblyReference assemblyReference = null;
            // The assembly is resolved only with .NET support enabled; otherwise the reference
            // stays null.
            if (NdDotNETLib.isDotNETSupportEnabled()) {
                NdAssembly assembly = null;

                try {
                    assembly = NdDotNETLib.getAssemblySupport().getAssembly(providerClass);
                    assemblyReference = new NdAssemblyReference(assembly);
                } catch (NdDotNETSupportException e) {
                    throw new NdWrappedRuntimeException(e);
                }
            }

            NdTextContent originalContent = ((NdDevClassProviderContainerBomResource) resource).getBeanClassContent();
            NdAssemblyInfo originalAssembly = ((NdDevClassProviderContainerBomResource) resource).getBeanClassAssembly();
            // Updates when the text differs, or when both assemblies are known and their full
            // names differ; the same text with an assembly only on one side counts as no change.
            if (!NdBaseObject.areIdentical(newValue, originalContent) || originalAssembly != null && assemblyReference != null && !NdBaseObject.areIdentical(originalAssembly.getFullName(), assemblyReference.getFullName())) {
                ((NdDevClassProviderContainerBomResource) resource).setBeanClassAndAssembly(newValue, assemblyReference);
                // Marking modified and firing the field event lets the editor save the resource
                // and views refresh.
                resource.setModified(true);
                resource.getResourceManager().getResourceChannel().fireFieldEvent(this, resource, null, null, null);
            }

        }
    }
}
