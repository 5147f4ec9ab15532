/*
 * Holds an ordered list of string values in the management property organizer, as a provider
 * resource whose only user-editable child class is the single-argument resource. Arguments named
 * "element" become ElementResource children, and the list's values are the value strings of those
 * children in order. BackupValuesField reads those values into a String array and writes them back
 * by removing every ElementResource child and adding fresh ones in array order; with FIELD_NAME it
 * makes up the backup fields. The modifiedInOrganizer flag starts false and changes only through
 * setModifiedInOrganizer, which the organizer's value-list editor sets to true after adding or
 * removing a value.
 */
package com.quarilix.devtools.mp;

import com.quarilix.devtools.iwb.NdDevProjectResource;
import com.quarilix.devtools.rules.NdDevDelegateLabelResourceField;
import com.quarilix.devtools.rules.NdDevProviderResource;
import com.quarilix.devtools.rules.NdDevProviderSingleArgumentResource;
import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevTextResourceField;
import com.quarilix.template.engine.NdProviderStaticArg;
import com.quarilix.template.repository.objects.NdPromProvider;

/**
 * NdDevProviderResource that is used for specifying an ordered list of values.
 * 
 * It contains only NdDevProviderSingleArgumentResources.
 * 
 * It has a name and is part of a collection in the ManagementPropertyOrganizer.
 */
public class NdDevOrganizedMPValueListProviderResource extends NdDevProviderResource implements NdDevOrganizedMPResource, NdDevOrganizedMPTypeResource {

	/**
	 * Supplies the resource manager and the project, and is handed to every ElementResource this
	 * resource creates.
	 */
	private final ManagementPropertyOrganizer organizer;
	private boolean modifiedInOrganizer;
	
	
	public NdDevOrganizedMPValueListProviderResource(ManagementPropertyOrganizer organizer, NdPromProvider provider) {
		// The organizer must be non-null, since its resource manager is read before the field
		// below is assigned.
		super(organizer.getResourceManager2(), provider);
		
		this.organizer = organizer;
		modifiedInOrganizer = false;
	}
	
	
	ManagementPropertyOrganizer getOrganizer() {
		return this.organizer;
	}

	
	@Override
	public NdDevProjectResource getProject() {
		// The project is resolved through the organizer.
		return getOrganizer().getProjectResource();
	}
	
	
	@Override
	public boolean canContainResourceClass(Class c) {
		// An exact class comparison, so a subclass such as ElementResource does not pass this
		// check, even though such children are created by createSingleArgumentResource.
		return NdDevProviderSingleArgumentResource.class == c;
	}
	
	
	@Override
	public Class[] getUserEditableResourceClasses() {
		return new Class[] { NdDevProviderSingleArgumentResource.class };
	}
	
	@Override
	public String getLocalizedEntityType() {
		return NdStrings.getString("ValueList");
	}


	@Override
	public boolean isFastLookupAllowed() {
		// Fast lookup is disabled both here and for the children.
		return false;
	}


	@Override
	public boolean isFastLookupAllowedOnChildren() {
		return false;
	}


	/**
	 * Left empty, so no extra step runs after resources load.
	 */
	@Override
	protected void postLoadResources() {
	}


	@Override
	protected NdDevProviderSingleArgumentResource createSingleArgumentResource(NdDevResourceManager manager, NdProviderStaticArg arg) {
		// special handling, use our own class for 'element' items
		if (arg.getName().equals("element")) {
			// An argument named "element" becomes an ElementResource and any other name, for
			// example "x", goes to the default creation; the comparison is case-sensitive and
			// needs a non-null name.
			return new ElementResource(getOrganizer(), arg);
		}
		
		return super.createSingleArgumentResource(manager, arg);
	}
	
	
	/**
	 * A single-argument resource named "element": one constructor builds a new entry from a value
	 * string, and the other wraps an argument that is already loaded.
	 */
	public static class ElementResource extends NdDevProviderSingleArgumentResource {
		
		public ElementResource(ManagementPropertyOrganizer organizer, String value) {
			super(organizer.getResourceManager2(), "element");
			
			setValue3(value);
		}
		
		public ElementResource(ManagementPropertyOrganizer organizer, NdProviderStaticArg arg) {
			super(organizer.getResourceManager2(), arg);
		}
		
		
		/**
		 * The editor's value table shows every row through this field, so values are displayed as
		 * labels.
		 */
		public static final NdDevTextResourceField READONLY_VALUE_FIELD = new NdDevDelegateLabelResourceField(VALUE_FIELD);	// eliminates editing when inside an organizer
	}


	/**
	 * A single shared instance, used as one of the backup fields.
	 */
	public final static BackupValuesField FIELD_MP_BACKUP_VALUES = new BackupValuesField();
	
	protected static class BackupValuesField extends NdDevResourceField {
		
		/**
		 * Returns the values in the order getResources gives the ElementResource children, for
		 * example children "a", "b" give {"a", "b"}, and no children give an empty array; the
		 * resource must be of this class or the cast fails.
		 */
		public Object getFieldValue(NdDevResource resource) {
			NdDevOrganizedMPValueListProviderResource provider = (NdDevOrganizedMPValueListProviderResource) resource;
			NdDevResource[] elements = provider.getResources(ElementResource.class);
			String[] values = new String[elements.length];
			for (int i = 0; i < elements.length; i++) {
				values[i] = ((ElementResource) elements[i]).getValue2();
			}
			return values;
		}
		
		@Override
		public void setFieldValue(NdDevResource resource, Object value) {
			NdDevOrganizedMPValueListProviderResource provider = (NdDevOrganizedMPValueListProviderResource) resource;
			NdDevResource[] elements = provider.getResources(ElementResource.class);
			for (int i = 0; i < elements.length; i++) {
				provider.removeResource(elements[i]);
			}
			
			if (value != null) {
				String[] values = (String[]) value;
				for (int i = 0; i < values.length; i++) {
					provider.addResource(new ElementResource(provider.getOrganizer(), values[i]));
				}
			}
		}
	}
	
	/**
	 * A backup taken with these fields captures the name together with the ordered values.
	 */
	private static final NdDevResourceField[] FIELDS_FOR_BACKUP = new NdDevResourceField[] { NdDevOrganizedMPValueListProviderResource.FIELD_NAME, NdDevOrganizedMPValueListProviderResource.FIELD_MP_BACKUP_VALUES };

	@Override
	public NdDevResourceField[] getFieldsForBackup() {
		return FIELDS_FOR_BACKUP;
	}
	
	@Override
	public void setModifiedInOrganizer(boolean value) {
		this.modifiedInOrganizer = value;
	}
	
	
	@Override
	public boolean isModifiedInOrganizer() {
		return this.modifiedInOrganizer;
	}
	
	@Override
	public Object getItemDisplay() {
		return getDisplayLabel2();
	}
	
}
