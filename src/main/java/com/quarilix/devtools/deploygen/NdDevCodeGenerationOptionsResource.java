/*
 * Adapts a code generation options object to the IDE's resource field system. Each option has a
 * static field singleton and a pair of accessors with the 2 suffix. The field's getFieldValue and
 * setFieldValue find this resource through the source argument, and the accessors convert between
 * the editor's NdTextContent or Boolean and the option's stored type. Text options store empty
 * content as null. Numeric options show null as empty text and parse text back with
 * Integer.valueOf, and boolean fields read a null option as false. Every read and write goes
 * straight to the wrapped NdCodeGenerationOptions, and the resource keeps no copy of any value.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevBooleanResourceField;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdCodeGenerationOptions;

/**
 * The only constructor hands the options object to the superclass. The entity type and the image
 * base name are both the fixed string CodeGenerationOptions.
 */
public class NdDevCodeGenerationOptionsResource extends NdDevDefaultConfigDefinitionResource {

    public NdDevCodeGenerationOptionsResource(NdDevResourceManager resourceManager, NdCodeGenerationOptions codeGenerationOptions) {
        super(resourceManager, codeGenerationOptions);
    }

    /**
     * Every accessor below goes through this method. A subclass that overrides getWrappedOptions
     * therefore changes the target of all of them at once.
     */
    private NdCodeGenerationOptions getOptions() {
        return getWrappedOptions();
    }

    protected NdCodeGenerationOptions getWrappedOptions() {
        // The cast assumes the wrapped object is the NdCodeGenerationOptions given to the
        // constructor. Any other type throws ClassCastException on the first option access.
        return (NdCodeGenerationOptions)getWrappedObject();
    }

    /**
     * The field object is shared and holds no state. It keeps no reference to a resource and
     * resolves the options from the source passed on each call, so one instance serves every
     * deployment definition.
     */
    public static final NdDevTextResourceField SERVER_CONFIG_FILE_NAME_FIELD = new ServerConfigFileNameField();
    protected static class ServerConfigFileNameField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            // The source must be an NdDevDeploymentDefinitionResource, or the cast throws
            // ClassCastException. The value comes from that resource's code generation options
            // resource, not from the source itself.
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getServerConfigFileName2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setServerConfigFileName2(value);
        }
    }
    
    public NdTextContent getServerConfigFileName2() {
        // The stored string is passed to NdTextContent as it is, including when the option is
        // null.
        return new NdTextContent(getOptions().getServerConfigFileName(), true);
    }

    public void setServerConfigFileName2(NdTextContent content) {
        // Empty content clears the option to null instead of storing an empty string. For example,
        // deleting all the text makes getServerConfigFileName return null afterwards. Any other
        // content is stored through toString.
        getOptions().setServerConfigFileName(content.isEmpty() ? null : content.toString());
    }

    /**
     * This field follows the same path as the file name field, through getServerConfigURL2 and
     * setServerConfigURL2 on the deployment definition's options resource.
     */
    public static final NdDevTextResourceField SERVER_CONFIG_URL_FIELD = new ServerConfigUrlField();
    protected static class ServerConfigUrlField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getServerConfigURL2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setServerConfigURL2(value);
        }
    }
    
    public NdTextContent getServerConfigURL2() {
        return new NdTextContent(getOptions().getServerConfigURL(), true);
    }

    public void setServerConfigURL2(NdTextContent content) {
        // The same null-for-empty rule applies, so a blank URL leaves the option unset.
        getOptions().setServerConfigURL(content.isEmpty() ? null : content.toString());
    }

    /**
     * This text field is backed by getDllName2 and setDllName2 and follows the same source cast
     * and empty-to-null rule.
     */
    public static final NdDevTextResourceField DLL_NAME_FIELD = new DllNameField();
    protected static class DllNameField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getDllName2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setDllName2(value);
        }
    }
    
    public NdTextContent getDllName2() {
        return new NdTextContent(getOptions().getDllName(), true);
    }

    public void setDllName2(NdTextContent content) {
        getOptions().setDllName(content.isEmpty() ? null : content.toString());
    }

    public static final NdDevBooleanResourceField KEEP_GENERATED_FILES_FIELD = new KeepGeneratedFilesField();
    protected static class KeepGeneratedFilesField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource source) {
            // A missing option (null) is reported as false, so the field shows false until the
            // option has been set once.
            Boolean value = ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getKeepGeneratedFiles2();
            return ((value != null) && value);
        }

        /**
         * String.valueOf followed by Boolean.valueOf turns the primitive into a Boolean. For
         * example, true becomes "true" and then Boolean.TRUE, so an edit through this field never
         * stores null.
         */
        @Override
        public void setFieldValue(NdDevResource source, boolean value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setKeepGeneratedFiles2(Boolean.valueOf(String.valueOf(value)));
        }
    }
    
    public Boolean getKeepGeneratedFiles2() {
        // This returns the stored Boolean unchanged, including null when the option was never set.
        // Callers that need a primitive must handle null the way the field classes do.
        return getOptions().getKeepGeneratedFiles();
    }

    public void setKeepGeneratedFiles2(Boolean value) {
        // Null is passed through, which lets a caller unset the option. The boolean field setters
        // never pass null.
        getOptions().setKeepGeneratedFiles(value);
    }

    public static final NdDevTextResourceField SOURCE_PACKAGE_NAME_FIELD = new SourcePackageNameField();
    protected static class SourcePackageNameField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getSourcePackageName2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setSourcePackageName2(value);
        }
    }
    
    public NdTextContent getSourcePackageName2() {
        // A null package name is wrapped as it is, the same as the other text options.
        return new NdTextContent(getOptions().getSourcePackageName(), true);
    }

    public void setSourcePackageName2(NdTextContent content) {
        // Clearing the package name stores null rather than an empty string.
        getOptions().setSourcePackageName(content.isEmpty() ? null : content.toString());
    }

    public static final NdDevTextResourceField CLASS_NAME_PREFIX_FIELD = new ClassNamePrefixField();
    protected static class ClassNamePrefixField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getClassNamePrefix2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setClassNamePrefix2(value);
        }
    }
    
    public NdTextContent getClassNamePrefix2() {
        // The class name prefix is read the same way as the other text options.
        return new NdTextContent(getOptions().getClassNamePrefix(), true);
    }

    public void setClassNamePrefix2(NdTextContent content) {
        getOptions().setClassNamePrefix(content.isEmpty() ? null : content.toString());
    }

    public static final NdDevBooleanResourceField USING_DEBUG_LOGGER_FIELD = new UsingDebugLoggerField();
    protected static class UsingDebugLoggerField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource source) {
            // Unlike most fields here, this one casts source directly to
            // NdDevCodeGenerationOptionsResource. It must be given this resource itself, not the
            // deployment definition that owns it.
            Boolean value = ((NdDevCodeGenerationOptionsResource)source).getUsingDebugLogger2();
            return ((value != null) && value);
        }

        @Override
        public void setFieldValue(NdDevResource source, boolean value) {
            ((NdDevCodeGenerationOptionsResource)source).setUsingDebugLogger2(Boolean.valueOf(String.valueOf(value)));
        }
    }
    
    public Boolean getUsingDebugLogger2() {
        return getOptions().getUsingDebugLogger();
    }

    public void setUsingDebugLogger2(Boolean value) {
        getOptions().setUsingDebugLogger(value);
    }

    public static final NdDevBooleanResourceField APP_STARTED_ON_INIT_FIELD = new AppStartedOnInitField();
    protected static class AppStartedOnInitField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource source) {
            // Like the debug logger field, this casts source to this class rather than to a
            // deployment definition. A null option still reads as false.
            Boolean value = ((NdDevCodeGenerationOptionsResource)source).getAppStartedOnInit2();
            return ((value != null) && value);
        }

        @Override
        public void setFieldValue(NdDevResource source, boolean value) {
            ((NdDevCodeGenerationOptionsResource)source).setAppStartedOnInit2(Boolean.valueOf(String.valueOf(value)));
        }
    }
    
    public Boolean getAppStartedOnInit2() {
        return getOptions().getAppStartedOnInit();
    }

    public void setAppStartedOnInit2(Boolean value) {
        getOptions().setAppStartedOnInit(value);
    }

    public static final NdDevTextResourceField COBOL_PROGRAM_NAME_FIELD = new CobolProgramNameField();
    protected static class CobolProgramNameField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            // The COBOL program name follows the same text path as the other name options.
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getCobolProgramName2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setCobolProgramName2(value);
        }
    }
    
    public NdTextContent getCobolProgramName2() {
        return new NdTextContent(getOptions().getCobolProgramName(), true);
    }

    public void setCobolProgramName2(NdTextContent content) {
        // Empty content unsets the COBOL program name.
        getOptions().setCobolProgramName(content.isEmpty() ? null : content.toString());
    }

    public static final NdDevTextResourceField MAX_COBOL_STRING_LENGTH_FIELD = new MaxCobolStringLengthField();
    protected static class MaxCobolStringLengthField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            // The value is read as text even though the option is an Integer.
            // getMaxCobolStringLength2 does the conversion.
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getMaxCobolStringLength2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setMaxCobolStringLength2(value);
        }
    }
    
    public NdTextContent getMaxCobolStringLength2() {
        // A null value is shown as empty text, and a value such as 120 is shown as "120". Unlike
        // the string options, the NdTextContent here is built with the single-argument
        // constructor.
        Integer value = getOptions().getMaxCobolStringLength();
        if(value != null)
            return new NdTextContent(value.toString());
        else
            return new NdTextContent("");
    }

    public void setMaxCobolStringLength2(NdTextContent content) {
        // The whole text is parsed with Integer.valueOf, so "120" stores 120. Empty or non-numeric
        // text, such as "" or "12a", throws NumberFormatException before the option is touched.
        // There is no null-for-empty rule here.
        getOptions().setMaxCobolStringLength(Integer.valueOf(content.toString()));
    }

    public static final NdDevTextResourceField COBOL_SUBPROGRAM_PREFIX_FIELD = new CobolSubprogramPrefixField();
    protected static class CobolSubprogramPrefixField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getCobolSubprogramPrefix2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setCobolSubprogramPrefix2(value);
        }
    }
    
    public NdTextContent getCobolSubprogramPrefix2() {
        // The COBOL subprogram prefix is read the same way as the other text options.
        return new NdTextContent(getOptions().getCobolSubprogramPrefix(), true);
    }

    public void setCobolSubprogramPrefix2(NdTextContent content) {
        // Empty content stores null for the subprogram prefix.
        getOptions().setCobolSubprogramPrefix(content.isEmpty() ? null : content.toString());
    }

    public static final NdDevBooleanResourceField NESTED_COBOL_FIELD = new NestedCobolField();
    protected static class NestedCobolField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource source) {
            // A null nested COBOL option is reported as false.
            Boolean value = ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getNestedCobol2();
            return ((value != null) && value);
        }

        @Override
        public void setFieldValue(NdDevResource source, boolean value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setNestedCobol2(Boolean.valueOf(String.valueOf(value)));
        }
    }
    
    public Boolean getNestedCobol2() {
        return getOptions().getNestedCobol();
    }

    public void setNestedCobol2(Boolean value) {
        getOptions().setNestedCobol(value);
    }

    public static final NdDevBooleanResourceField SPLIT_COBOL_CODE_FIELD = new SplitCobolCodeField();
    protected static class SplitCobolCodeField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource source) {
            // A null split COBOL code option is reported as false.
            Boolean value = ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getSplitCobolCode2();
            return ((value != null) && value);
        }

        @Override
        public void setFieldValue(NdDevResource source, boolean value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setSplitCobolCode2(Boolean.valueOf(String.valueOf(value)));
        }
    }
    
    public Boolean getSplitCobolCode2() {
        // The Boolean is returned unchanged and may be null.
        return getOptions().getSplitCobolCode();
    }

    public void setSplitCobolCode2(Boolean value) {
        getOptions().setSplitCobolCode(value);
    }

    public static final NdDevBooleanResourceField SPLIT_COBOL_CODE_BY_PROGRAM_FIELD = new SplitCobolCodeByProgramField();
    protected static class SplitCobolCodeByProgramField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource source) {
            // A null split-by-program option is reported as false. This flag is read and written
            // independently of the split COBOL code flag.
            Boolean value = ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getSplitCobolCodeByProgram2();
            return ((value != null) && value);
        }

        @Override
        public void setFieldValue(NdDevResource source, boolean value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setSplitCobolCodeByProgram2(Boolean.valueOf(String.valueOf(value)));
        }
    }
    
    public Boolean getSplitCobolCodeByProgram2() {
        return getOptions().getSplitCobolCodeByProgram();
    }

    public void setSplitCobolCodeByProgram2(Boolean value) {
        getOptions().setSplitCobolCodeByProgram(value);
    }

    public static final NdDevTextResourceField COBOL_COPYBOOK_PREFIX_FIELD = new CobolCopybookPrefixField();
    protected static class CobolCopybookPrefixField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getCobolCopybookPrefix2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setCobolCopybookPrefix2(value);
        }
    }
    
    public NdTextContent getCobolCopybookPrefix2() {
        // The copybook prefix follows the same text conversion as the other prefixes.
        return new NdTextContent(getOptions().getCobolCopybookPrefix(), true);
    }

    public void setCobolCopybookPrefix2(NdTextContent content) {
        // Clearing the copybook prefix stores null.
        getOptions().setCobolCopybookPrefix(content.isEmpty() ? null : content.toString());
    }

    public static final NdDevTextResourceField COBOL_LINE_LIMIT_FIELD = new CobolLineLimitField();
    protected static class CobolLineLimitField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            // This is a text view over the Integer line limit, and it is converted by
            // getCobolLineLimit2 and setCobolLineLimit2.
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getCobolLineLimit2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setCobolLineLimit2(value);
        }
    }
    
    public NdTextContent getCobolLineLimit2() {
        // Null is shown as empty text, and 72 would be shown as "72".
        Integer value = getOptions().getCobolLineLimit();
        if(value != null)
            return new NdTextContent(value.toString());
        else
            return new NdTextContent("");
    }

    /**
     * This getter backs CHARS_PER_LINE_FIELD, which is declared near the end of the class. It uses
     * the same null-to-empty rendering as the other Integer options.
     */
    public NdTextContent getCharsPerLine2()
    {
        Integer value = getOptions().getCharsPerLine();
        if(value != null)
        {
            return new NdTextContent(value.toString());
        }
        else {
            return new NdTextContent("");
        }
    }

    public void setCharsPerLine2(NdTextContent content)
    {
        // Integer.valueOf parses the text. Empty or non-numeric input throws NumberFormatException
        // and leaves the option unchanged.
        getOptions().setCharsPerLine(Integer.valueOf(content.toString()));
    }

    public void setCobolLineLimit2(NdTextContent content) {
        // The same parse rule as setCharsPerLine2 applies, so only text that Integer.valueOf
        // accepts is stored.
        getOptions().setCobolLineLimit(Integer.valueOf(content.toString()));
    }

    public static final NdDevTextResourceField C_PROGRAM_NAME_FIELD = new CProgramNameField();
    protected static class CProgramNameField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            // Reads go through getCProgramName, the only getter here without the 2 suffix, while
            // writes go through setCProgramName2.
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getCProgramName();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setCProgramName2(value);
        }
    }
    
    // The displayed value is read from the C program name option.
    public NdTextContent getCProgramName() {
        return new NdTextContent(getOptions().getCProgramName(), true);
    }

    public void setCProgramName2(NdTextContent content) {
        // Empty content unsets the C program name.
        getOptions().setCProgramName(content.isEmpty() ? null : content.toString());
    }

    public static final NdDevBooleanResourceField USE_TRIGRAPHS_FIELD = new UseTrigraphsField();
    protected static class UseTrigraphsField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource source) {
            // A null trigraph option is reported as false.
            Boolean value = ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getUseTrigraphs2();
            return ((value != null) && value);
        }

        @Override
        public void setFieldValue(NdDevResource source, boolean value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setUseTrigraphs2(Boolean.valueOf(String.valueOf(value)));
        }
    }
    
    public Boolean getUseTrigraphs2() {
        return getOptions().getUseTrigraphs();
    }

    /**
     * This getter backs GEN_COM_WRAPPER_FIELD, declared below, and returns the stored Boolean
     * unchanged, null included.
     */
    public Boolean getGenCOMWrapper2() {
        return getOptions().getGenCOMWrapper();
    }

    public Boolean getObfuscate2() {
        return getOptions().getObfuscate();
    }

    public void setUseTrigraphs2(Boolean value) {
        getOptions().setUseTrigraphs(value);
    }

    public void setGenCOMWrapper2(Boolean value) {
        getOptions().setGenCOMWrapper(value);
    }

    public void setObfuscate2(Boolean value) {
        getOptions().setObfuscate(value);
    }

    /**
     * The field class is named GenCobWrapperField, but it reads and writes the GenCOMWrapper
     * option through getGenCOMWrapper2 and setGenCOMWrapper2.
     */
    public static final NdDevBooleanResourceField GEN_COM_WRAPPER_FIELD = new GenCobWrapperField();
    protected static class GenCobWrapperField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource source) {
            // A null option is reported as false, the same as the other boolean fields.
            Boolean value = ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getGenCOMWrapper2();
            return ((value != null) && value);
        }

        @Override
        public void setFieldValue(NdDevResource source, boolean value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setGenCOMWrapper2(Boolean.valueOf(String.valueOf(value)));
        }
    }




    public static final NdDevBooleanResourceField OBFUSCATE_FIELD = new ObfuscateField();
    protected static class ObfuscateField extends NdDevBooleanResourceField {
        @Override
        public boolean getFieldValue(NdDevResource source) {
            Boolean value = ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getObfuscate2();
            return ((value != null) && value);
        }

        @Override
        public void setFieldValue(NdDevResource source, boolean value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setObfuscate2(Boolean.valueOf(String.valueOf(value)));
        }
    }

    /**
     * This is a text field over the Integer chars-per-line option, which is converted by
     * getCharsPerLine2 and setCharsPerLine2.
     */
    public static final NdDevTextResourceField CHARS_PER_LINE_FIELD = new CharsPerLineField();
    protected static class CharsPerLineField extends NdDevTextResourceField {
        @Override
        public NdTextContent getFieldValue(NdDevResource source) {
            // The source must be an NdDevDeploymentDefinitionResource, and empty text is returned
            // when no value is stored.
            return ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().getCharsPerLine2();
        }

        @Override
        public void setFieldValue(NdDevResource source, NdTextContent value) {
            ((NdDevDeploymentDefinitionResource)source).getCodeGenerationOptionsResource().setCharsPerLine2(value);
        }
    }
    
    public String getEntityType()
    {
        // This is a fixed key that is not localized, and getImageBaseName returns the same string.
        return "CodeGenerationOptions";
    }
    
    public String getLocalizedEntityType()
    {
        // The display name is looked up in NdStrings under the same key that getEntityType
        // returns.
        return NdStrings.getString("CodeGenerationOptions");
    }

    @Override
    protected String getImageBaseName() {
        return "CodeGenerationOptions";
    }
    
}
