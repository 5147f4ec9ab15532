/*
 * Holds a text operator's settings as a ParameterMap of named attributes, with typed getters and
 * setters that read and write that map. The integer operator type chooses a design descriptor in
 * createProvider, and that descriptor lists the operator's provider arguments. For types 2, 8, 9,
 * 10, 11, 13 and 14, the first setAttributeMap call adds one child resource per argument. Each
 * child reads and writes the attribute of the same name in this resource's map. Every attribute
 * accessor uses attributeMap directly, so a map must be set before any of them is called.
 */
package com.quarilix.devtools.rules;

import com.quarilix.devtools.iwag.NdDisplayAppletDescriptor;
import com.quarilix.devtools.iwag.NdDisplayDecisionTableDescriptor;
import com.quarilix.devtools.iwag.NdDisplayPlaceholderDescriptor;
import com.quarilix.devtools.iwag.NdDisplayTableColumnDescriptor;
import com.quarilix.devtools.iwag.NdDisplayTableDescriptor;
import com.quarilix.devtools.iwb.NdStaticPlaceholderDescriptor;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.ide.text.PlaceholderDefaults;
import com.quarilix.ide.text.ParameterMap;
import com.quarilix.template.engine.NdProviderArg;
import com.quarilix.template.engine.NdTemplateException;
import com.quarilix.template.engine.provider.NdDesignProvider;
import com.quarilix.template.engine.provider.NdDesignProviderArg;
import com.quarilix.template.metaphor.util.text.AttributeKeyed;
import com.quarilix.util.NdBaseObject;

import javax.swing.JTextField;

public class NdDevTextOperatorResource extends NdDevResource implements NdDevProviderArgumentContainer, AttributeKeyed {

    /**
     * Null until setAttributeMap; the attribute accessors, the argument children and the field
     * classes all go through it.
     */
    private ParameterMap attributeMap;
    /**
     * Stays -1 when the one-argument constructor is used, and createProvider throws for -1.
     */
    private int operatorType = -1;
    /**
     * Makes sure argument children are added once, even when the map is replaced several times.
     */
    private boolean argumentResourcesCreated = false;

    /**
     * Binds a text field to one attribute name. It casts the resource to
     * NdDevTextOperatorResource, so it can only be used with this class.
     */
    public static class TextAttributeField extends NdDevTextResourceField {
        private Object attributeName;


        public TextAttributeField( Object attributeName ) {
            this.attributeName = attributeName;
        }


        @Override
        public NdTextContent getFieldValue( NdDevResource node ) {
            return ((NdDevTextOperatorResource)node).getTextAttribute( attributeName );
        }


        @Override
        public void setFieldValue( NdDevResource node, NdTextContent value ) {
            ((NdDevTextOperatorResource)node).setTextAttribute( attributeName, value );
        }


        @Override
        public boolean isTagAllowed( NdDevResource resource, int tag ) {
            return false;
        }
    }

    /**
     * The boolean counterpart of TextAttributeField, reading and writing through the map's
     * getBoolean and putBoolean.
     */
    public static class BooleanAttributeField extends NdDevBooleanResourceField {
        private Object attributeName;


        public BooleanAttributeField( Object attributeName ) {
            this.attributeName = attributeName;
        }


        @Override
        public boolean getFieldValue( NdDevResource source ) {
            return ((NdDevTextOperatorResource)source).getBooleanAttribute( attributeName );
        }


        @Override
        public void setFieldValue( NdDevResource source, boolean value ) {
            ((NdDevTextOperatorResource)source).setBooleanAttribute( attributeName, value );
        }


        public boolean isTagAllowed( NdDevResource resource, int tag ) {
            return false;
        }
    }

	public NdDevTextOperatorResource( NdDevResourceManager manager, int operatorType ) {
		super( manager) ;
		this.operatorType = operatorType;
	}

	public NdDevTextOperatorResource( NdDevResourceManager manager ) {

		this( manager, -1 );
	}
	
	@Override
	public boolean isUndoSupported( int undoAction ) {
		return false;
	}
	
	public void setAttributeMap( ParameterMap attributeMap ) {

		// The map is stored before the argument children are made, because for types 2 and 14
		// createArgumentResources reads stored argument values back out of it.
		this.attributeMap = attributeMap;

		// operator types whose descriptors supply provider arguments
		if (   ( operatorType>= 8 && operatorType<= 10 )
			|| operatorType == 13
			|| operatorType == 11
			|| operatorType == 2
			|| operatorType == 14
			 ) {
				// The child resources, one per provider argument, are added on the first call only.
				if ( !argumentResourcesCreated ) {
					argumentResourcesCreated = true;
					createArgumentResources();
				}
		}
	}
	
	public ParameterMap getAttributeMap() {
		return attributeMap;
	}

	/** Another name for setAttributeMap. */
	public void setParameters( ParameterMap attributeMap ) {
		setAttributeMap( attributeMap );
	}

	/** Another name for setAttributeMap, used when an editor stores its edited attributes. */
	public void storeAttributeMap( ParameterMap attributeMap ) {
		setAttributeMap( attributeMap );
	}
	
	public int getOperatorType() {
		return( operatorType );
	}

	@Override
	public String getEntityType() {
		return( "TextOperator" );
	}

	@Override
	public String getLocalizedEntityType() {
        return ( NdStrings.get( "iParameter" ) );
	}

	
	public Object getAttribute( Object name ) {
		return( attributeMap.get( name ) );
	}
	
	public void setAttribute( Object name, Object value ) {
		attributeMap.put( name, value );
	}
	
	public void setTaggedAttribute( Object name, Object value, Object tag ) {
		attributeMap.putTagged( name, value, tag );
	}
	
	public void setTextAttribute( Object name, NdTextContent text ) {
		setAttribute( name, text );
	}
	
	public void setTaggedTextAttribute( Object name, NdTextContent text, Object tag ) {
		setTaggedAttribute( name, text, tag );
	}
	
	/**
	 * A text value comes back as it is, null stays null, and any other value is wrapped from its
	 * toString. For example, a stored Integer 5 gives a new NdTextContent("5"), while the map
	 * keeps the Integer.
	 */
	public NdTextContent getTextAttribute( Object name ) {
		Object value = attributeMap.get( name );
		NdTextContent ret = null;
		if ( value instanceof NdTextContent )
			ret=(NdTextContent) value;
		else if ( value != null )
			ret=new NdTextContent( value.toString() );
		return( ret );
	}
	
	public void setBooleanAttribute( Object name, boolean value ) {
	    attributeMap.putBoolean( name, value );
	}
	
	public boolean getBooleanAttribute( Object name ) {
	    return( attributeMap.getBoolean( name ) );
	}
	
	public String getAttributeString( Object name ) {
	    Object value = attributeMap.get( name );
	    return( value==null ? null : value.toString() );
	}
	
	/**
	 * Asks the type's descriptor for its argument descriptors, using the project's template
	 * provider context. For type 3 there is no descriptor, and if an NdTemplateException is thrown
	 * nothing is assigned, so in both cases the result is null.
	 */
	@Override
	public NdDesignProviderArg[ ] getArgumentDescriptors2() {

		NdDesignProviderArg[] Arg = null; 
		NdDesignProvider lDescriptor = createProvider( operatorType );
		
		if ( lDescriptor != null ) {
			try {
				// A static placeholder descriptor needs its placeholder type before it can list
				// arguments: the "type" attribute if it is set, otherwise
				// PlaceholderDefaults.DEFAULT_TYPE.
				if ( lDescriptor instanceof NdStaticPlaceholderDescriptor ) {
                    Object obj = getAttribute( "type" );
                                        
                    if ( obj != null ) 
                    	( ( NdStaticPlaceholderDescriptor ) lDescriptor ).setPlaceholderType( obj.toString() );
                    else 
                    	( ( NdStaticPlaceholderDescriptor ) lDescriptor ).setPlaceholderType( PlaceholderDefaults.DEFAULT_TYPE );
                }
				Arg = lDescriptor.getArgumentDescriptors( getResourceManager().getProjectManager2().getProjectResource().getProject().getProjectSettings().getTemplateManager().getProviderContext() );
			} catch ( NdTemplateException e ) {}
		} 
		
		return( Arg );

	}
	
	/**
	 * Adds one child resource per provider argument, in descriptor order, skipping the arguments
	 * named "ref" and "ref-type".
	 */
	private void createArgumentResources() {

		NdDesignProviderArg[] Arg = getProviderArguments();
		
		if ( Arg != null ) {
			NdProviderArg[] arglist;
			// standard Providerarguments
			for ( int i = 0; i < Arg.length; i++ ) {
	             if ( Arg[ i ].getName() == "ref" || Arg[ i ].getName() == "ref-type" )
	                 continue;

	            ProviderArgResource par;
				
				// Type 11 arguments get DimensionArgResource, so their width and height are
				// checked against minimums.
				if ( operatorType == 11 )
					par = new DimensionArgResource( getResourceManager(), Arg[ i ] );
				else
					par = new ProviderArgResource( getResourceManager(), Arg[ i ] );
				
				// static placeholders take their values from the stored argument list
				if ( operatorType == 2 || operatorType == 14  ) {
					// The stored value must be an NdProviderArg array or null, or the cast throws.
					arglist = (NdProviderArg[]) getAttribute( ARGUMENTS_KEY );
					if ( arglist != null ) {
						for ( int j=0; j < arglist.length; j++ ) {
							NdProviderArg obj = arglist[ j ];
							// Every stored argument whose name matches is applied in turn, so with
							// duplicates the last match wins. Because setValue3 writes through to
							// this map, the prefill also rewrites the attribute.
							if ( obj.getName().equals( Arg[ i ].getName() ) ) 
				                 par.setValue3( obj.getValue() );
						} 
					}
				}
				addResource( par );
			}
		}
	}
	
	/**
	 * Creates a new descriptor on each call. Type 3 gives null, and any type without a case, such
	 * as -1, throws through NdBaseObject.internalError.
	 */
	private static NdDesignProvider createProvider( int operatorType ) {

		NdDesignProvider ret = null;
		switch ( operatorType ) {
			case 8:
				ret = new NdDisplayTableDescriptor();
				break;
			case 11:
				ret = new NdDisplayDecisionTableDescriptor();
				break;
			case 13:
				ret = new NdDisplayPlaceholderDescriptor();
				break;
			case 9:
				ret = new NdDisplayTableColumnDescriptor();
				break;
			case 10:
				ret = new NdDisplayAppletDescriptor();
				break;
			case 14:
			case 2:
				ret = new NdStaticPlaceholderDescriptor();
				break;
			case 3:
				// no descriptor needed
				break;
			default:
				throw NdBaseObject.internalError( "Can't create Descriptor for unknown operator type" );
		}
		
		return ret;
	}
	
	/**
	 * An inner (non-static) class, so its value is read from and written to the attribute named
	 * after the argument in the enclosing resource's map.
	 */
	class ProviderArgResource extends NdDevProviderSingleArgumentResource {

		String attributeName;
		NdDesignProviderArg providerArg;

		ProviderArgResource( NdDevResourceManager manager, NdDesignProviderArg arg ) {

			super( manager, arg.getName() );
			this.providerArg = arg;
			this.attributeName = arg.getName();
		}


		@Override
		public String getValue2() {

			NdTextContent textContent = NdDevTextOperatorResource.this.getTextAttribute( attributeName );
			return textContent == null ? null : textContent.toString();
		}


		/**
		 * name, header, alignment, width and height are stored as plain text attributes and do not
		 * reach the base setter. Any other name is stored tagged with DEFAULT_TAG and is also
		 * passed to the base setter.
		 */
		@Override
		public void setValue3( String values ) {

			if ( attributeName.equals( "name" ) || attributeName.equals( "header" ) ||
				 attributeName.equals( "alignment" ) || attributeName.equals( "width" ) ||
				 attributeName.equals( "height" ) || attributeName.equals( "width" ) ) {

				NdDevTextOperatorResource.this.setTextAttribute( attributeName, new NdTextContent( values ) );
			}
			else {

				NdDevTextOperatorResource.this.setTaggedTextAttribute( attributeName, new NdTextContent( values ), DEFAULT_TAG );
				super.setValue3( values );
			}
		}
		
		/**
		 * The displayed value and the edited value are the same attribute text, with no formatting
		 * in between.
		 */
		@Override
		public String getDisplayValue() {
			return getValue2();
		}


		@Override
		public void setDisplayValue( String values ) {
			setValue3( values );
		}


		@Override
		public NdDesignProviderArg getDesignArg() {
			return providerArg;
		}


		@Override
		public boolean isTransferable() {
			return false;
		}


		@Override
		public boolean isInInnovatorParameter() {
			return false;
		}


		@Override
		public String getLabel() {
			return "TODO: implement getLabel if necessary";
		}

	}


	/**
	 * Checks width and height values for type 11 arguments. For example, width "120" shows a
	 * warning and stores "350", and height "abc" shows a format warning and stores nothing. Other
	 * argument names go straight to ProviderArgResource.setValue3.
	 */
	class DimensionArgResource extends ProviderArgResource {
		
		private static final int MIN_WIDTH = 350;
		private static final int MIN_HEIGHT = 200;
		
		DimensionArgResource( NdDevResourceManager manager, NdDesignProviderArg arg) {
			super( manager, arg );
		}
		
		@Override
		public void setValue3( String val ) {
			
			if ( attributeName.equals( "width" ) ) {
				
				try {
					setBoundedValue( MIN_WIDTH, Integer.parseInt( val ), NdStrings.format( "DecTableMinWidthValidationMessage", new Integer( MIN_WIDTH ) ) );
				} catch ( NumberFormatException ce ) {
					showWarning( NdStrings.format( "InvalidValueFormatted", val ) );
				}
				
			} else if ( attributeName.equals("height") ) {
				try {
					setBoundedValue( MIN_HEIGHT, Integer.parseInt( val ), NdStrings.format( "DecTableMinHeightValidationMessage", new Integer( MIN_HEIGHT ) ) );
				} catch ( NumberFormatException ce ) {
					    		showWarning( NdStrings.format("InvalidValueFormatted", val ) );
				}
				
			} else {
				super.setValue3( val );
			}
		}
		
		
		/**
		 * The super call reaches ProviderArgResource.setValue3, not this class's override, so the
		 * clamped number is not parsed again. Since width and height are in the plain-name list,
		 * they are stored untagged.
		 */
		private void setBoundedValue( int minValue, int newValue, String warningText ) {
			
			if ( newValue < minValue ) {
				showWarning( warningText );
				super.setValue3( String.valueOf( minValue ) );
			} else {
				super.setValue3( String.valueOf(  newValue ) );
			}
		}
		
		private void showWarning( String warningText ) {

			// A new JTextField is passed as the component argument of the warning dialog.
			getResourceManager().getBuilderContext().getDialogs().showWarningDialog( new JTextField(), warningText );
		}
	}
}
