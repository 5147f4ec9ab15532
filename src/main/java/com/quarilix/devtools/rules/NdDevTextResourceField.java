package com.quarilix.devtools.rules;

import com.quarilix.devtools.metaphor.NdDevMetaphorTemplateResource;
import com.quarilix.engines.rules.NdCompilationException;
import com.quarilix.ide.text.NdTextContent;

/**
 * Base field whose value is NdTextContent. Subclasses supply the typed getter and setter.
 */
public abstract class NdDevTextResourceField extends NdDevResourceField {

	public NdDevTextResourceField() {
		super();
	}


	public NdDevTextResourceField( String fieldName ) {
		super( fieldName );
	}


	public abstract NdTextContent getFieldValue( NdDevResource source );


	public abstract void setFieldValue( NdDevResource source, NdTextContent value );


	/**
	 * Values of any other type, including null, are silently ignored.
	 */
	@Override
	public void setFieldValue( NdDevResource source, Object value ) {

		if ( value instanceof NdTextContent )
		    setFieldValue( source, (NdTextContent) value );
	}
	
	public String getTextValue( NdDevResource source ) {
		// readValue is consulted only when hasValue is true. With the defaults this always returns
		// null.
		return hasValue( source ) ? readValue( source ) : null;
	}
	
	
	public String readValue( NdDevResource source ) {
		return null;
	}

	public void writeValue( NdDevResource source, String value ) {
	}

	// override in derived classes, if required
	public void setFlag2( NdDevResource source, boolean value ) {
	}


	// override in derived classes, if required
	public boolean isTagAllowed( NdDevResource resource, int tag ) {
		// Under a ruleset template, tags are allowed only on NdDevTemplateResource itself.
		// Elsewhere they are allowed on any resource contained by a template.
		return NdDevMetaphorTemplateResource.isUnderRulesetTemplate( resource ) ? resource instanceof NdDevTemplateResource : resource.isContainedByTemplate();
	}


	// override in derived classes, if required
	public boolean isMultiline() {
		return false;
	}


	// override in derived classes, if required
	public void compileValue( RuleSourceCompiler compiler, String qualifier ) throws NdCompilationException {
	}


	// override in derived classes, if required
	public boolean isForcedSrlName() {
		return false;
	}


	// override in derived classes, if required
	@Override
	public boolean hasError( NdDevResource resource ) {
		
		final NdTextContent fieldValue = getFieldValue( resource );
		// True whenever the field holds non-empty text. A null or empty value gives false.
		return fieldValue != null && !fieldValue.isEmpty();
	}


	// override in derived classes, if required
	@Override
	public boolean isRequired( NdDevResource resource ) {
		
		final NdTextContent fieldValue = getFieldValue( resource );
		// True only when the text is exactly "<use default>".
		return fieldValue != null && fieldValue.getText().equals( "<use default>" );
	}


	// override in derived classes, if required
	public boolean isCompileOnly( NdDevResource resource ) {
		return false;
	}


	// override in derived classes, if required
	public boolean hasValue( NdDevResource source ) {
		return false;
	}
}
