/*
 * Exposes the four Boolean native-type switches of a wrapped NdValueMapperOptions object as
 * editable text fields in the development tooling. Each nested field class casts the resource it
 * is handed to this class, reads its flag through the matching accessor ending in 2, and renders
 * it with toString. On write, each field parses the text with Boolean.valueOf and passes it back
 * through the matching setter. All accessors go through getOptions, which casts whatever the base
 * class returns from getWrappedObject. getFields hands out one shared static array of the four
 * field singletons, in calendar, money, primitive, array-and-association order.
 */
package com.quarilix.devtools.deploygen;

import com.quarilix.devtools.rules.NdDevResource;
import com.quarilix.devtools.rules.NdDevResourceField;
import com.quarilix.devtools.rules.NdDevResourceManager;
import com.quarilix.devtools.rules.NdDevSelectableResourceField;
import com.quarilix.ide.text.NdTextContent;
import com.quarilix.server.deploygen.definitions.NdValueMapperOptions;

public class NdDevValueMapperOptionsResource extends NdDevDefaultConfigDefinitionResource
{
	/**
	 * Localized labels looked up once, when the class is initialized, through this package's
	 * NdStrings loader.
	 */
	public static final String useAdvisorTypesKey = NdStrings.getString("UseAdvisorTypes");
	public static final String useJavaUtilDateKey = NdStrings.getString("UseJavaUtilDate");
	public static final String useJavaUtilBigDecimalKey = NdStrings.getString("UseJavaUtilBigDecimal");
	public static final String useJavaNativeTypesKey = NdStrings.getString("UseJavaNativeTypes");
	public static final String useJavaBoxedTypesKey = NdStrings.getString("UseJavaBoxedTypes");
	public static final String useNativeTypesKey = NdStrings.getString("UseNativeTypes");
	/**
	 * Single shared field instances; they hold no per-resource state, since each call receives the
	 * resource to act on.
	 */
	public static final CalendarValuesField calendarValuesField = new CalendarValuesField();
	public static final MoneyValuesField moneyValuesField = new MoneyValuesField();
	public static final PrimitiveValuesField primitiveValuesField = new PrimitiveValuesField();

	public static final ArrayAndAssociationField arrayAndAssociationField = new ArrayAndAssociationField();

	/**
	 * The options object goes to the base class as the wrapped object that getValueMapperOptions
	 * later casts back.
	 */
	public NdDevValueMapperOptionsResource(NdDevResourceManager resourceManager, NdValueMapperOptions options)
	{
		super(resourceManager, options);
	}

	public NdValueMapperOptions getOptions()
	{
		return getValueMapperOptions();
	}

	protected NdValueMapperOptions getValueMapperOptions()
	{
		// The cast succeeds only while the wrapped object is the NdValueMapperOptions supplied
		// through the constructor.
		return (NdValueMapperOptions)getWrappedObject();
	}

	public Boolean getUsingNativeTypesForCalendarValues2()
	{
		// Passes the calendar flag straight through from the options; the other three pairs below
		// do the same for their own flag.
		return getOptions().getUsingNativeTypesForCalendarValues();
	}

	public void setUsingNativeTypesForCalendarValues2(Boolean value)
	{
		getOptions().setUsingNativeTypesForCalendarValues(value);
	}

	public Boolean getUsingNativeTypesForMoneyValues2()
	{
		return getOptions().getUsingNativeTypesForMoneyValues();
	}

	public void setUsingNativeTypesForMoneyValues2(Boolean value)
	{
		getOptions().setUsingNativeTypesForMoneyValues(value);
	}

	public Boolean getUsingNativeTypesForPrimitiveValues2()
	{
		return getOptions().getUsingNativeTypesForPrimitiveValues();
	}

	public void setUsingNativeTypesForPrimitiveValues2(Boolean value)
	{
		getOptions().setUsingNativeTypesForPrimitiveValues(value);
	}

	public Boolean getUsingNativeTypesForArrayAndAssociation2()
	{
		return getOptions().getUsingNativeTypesForArrayAndAssociation();
	}

	public void setUsingNativeTypesForArrayAndAssociation2(Boolean value)
	{
		getOptions().setUsingNativeTypesForArrayAndAssociation(value);
	}

	protected static class CalendarValuesField extends NdDevSelectableResourceField
	{
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			// The resource must be an NdDevValueMapperOptionsResource, or the cast throws; the
			// returned text is the Boolean's toString form, "true" or "false".
			Boolean result = ((NdDevValueMapperOptionsResource)resource).getUsingNativeTypesForCalendarValues2();
			return new NdTextContent(result.toString());
		}
		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			// A null value leaves the flag unchanged; any text other than "true" in some letter
			// case becomes false under Boolean.valueOf, so "yes" stores false.
			if (value != null)
			{
				((NdDevValueMapperOptionsResource)resource).setUsingNativeTypesForCalendarValues2(Boolean.valueOf(value.toString()));
			}
		}
	}

	protected static class MoneyValuesField extends NdDevSelectableResourceField
	{
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			Boolean result = ((NdDevValueMapperOptionsResource)resource).getUsingNativeTypesForMoneyValues2();
			return new NdTextContent(result.toString());
		}
		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			if (value != null)
			{
				((NdDevValueMapperOptionsResource)resource).setUsingNativeTypesForMoneyValues2(Boolean.valueOf(value.toString()));
			}
		}
	}

	protected static class PrimitiveValuesField extends NdDevSelectableResourceField
	{
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			Boolean result = ((NdDevValueMapperOptionsResource)resource).getUsingNativeTypesForPrimitiveValues2();
			return new NdTextContent(result.toString());
		}
		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			if (value != null)
			{
				((NdDevValueMapperOptionsResource)resource).setUsingNativeTypesForPrimitiveValues2(Boolean.valueOf(value.toString()));
			}
		}
	}

	protected static class ArrayAndAssociationField extends NdDevSelectableResourceField
	{
		public NdTextContent getFieldValue(NdDevResource resource)
		{
			Boolean result = ((NdDevValueMapperOptionsResource)resource).getUsingNativeTypesForArrayAndAssociation2();
			return new NdTextContent(result.toString());
		}
		public void setFieldValue(NdDevResource resource, NdTextContent value)
		{
			if (value != null)
			{
				((NdDevValueMapperOptionsResource)resource).setUsingNativeTypesForArrayAndAssociation2(Boolean.valueOf(value.toString()));
			}
		}
	}

	/**
	 * Declared after the four field constants so static initialization has already created them
	 * when the array is filled; placed above them, the array would hold nulls.
	 */
	private static final NdDevResourceField[] fieldArray =
	{
		calendarValuesField, moneyValuesField, primitiveValuesField, arrayAndAssociationField
	};

	public NdDevResourceField[] getFields()
	{
		// The same array object is returned to every caller and every resource.
		return fieldArray;
	}

	public String getEntityType()
	{
		// Fixed, unlocalized type name, unlike getLocalizedEntityType, which looks the same key up
		// through NdStrings.
		return "ValueMapperOptions";
	}

	public String getLocalizedEntityType()
	{
		return NdStrings.getString("ValueMapperOptions");
	}
	
	protected String getImageBaseName()
	{
		return "ValueMapperOptions";
	}

}
