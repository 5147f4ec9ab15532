/*
 * A field whose value is a Double that selects one of a list of choices. Each choice is a numeric
 * limit paired with a string, an image or both. Its single part is an NdChoiceFieldPart, and every
 * accessor reaches it through getChoicePart. createFieldValue wraps the part's chosen number in a
 * Double. createFieldPartValues goes the other way, finding that number's index and string. Every
 * constructor and setChoices overload loads choices into the part, then selects the first limit.
 * Overloads without limits number the choices 0, 1, 2 and onward.
 */
package com.quarilix.ui.fields;

import java.awt.Image;
import java.text.ChoiceFormat;

public class NdChoiceField
	extends    NdTextComponentFieldImpl
{
	final public static
	String VERSION_ID =
		"$Revision$";

	/**
	 * Every constructor calls this right after super() and before any choices are set.
	 */
	private
		void updateFieldEditorControl()
	{
		setDefaultFieldEditorControl(getChoicePart().getFieldEditorControl());
	}

	/**
	 * Returns null when there is no text component. The callers here use the result without
	 * checking for null.
	 */
	private
		NdChoiceFieldPart getChoicePart()
	{
		NdTextComponent tc = getTextComponent();

		NdChoiceFieldPart ca = null;

		if (tc != null)
			ca = (NdChoiceFieldPart)tc;

		return ca;
	}

	protected
		NdFieldPart createFieldPart()
	{
		// The part starts with a single empty-string choice; each constructor then replaces it
		// through setChoices.
		String[] initialChoices = new String[1];

		initialChoices[0] = new String("");

		return new NdChoiceFieldPart(initialChoices);
	}

	protected synchronized
		Object createFieldValue
			(NdFieldPartValue [] values)
	{
		// Only slot 0 is read, since createFieldPart builds a single part.
		NdChoiceFieldPartValue choicePartValue = (NdChoiceFieldPartValue)values[0];

		return new Double(choicePartValue.getChoice());
	}

	protected synchronized
		NdFieldPartValue [] createFieldPartValues
			(Object value)
	{
		NdFieldPartValue [] partValues = new NdFieldPartValue[1];

		double choice = ((Double)value).doubleValue();

		// The choice's index selects the string stored with the part value.
		int     index = getChoicePart().findChoiceIndex(choice);
		String  sign  = getChoicePart().getStringAt(index);

		partValues[0] = new NdChoiceFieldPartValue(choice, sign);

		return partValues;
	}

	public
		NdChoiceField
			(double   []  limits,
			 String   []  signs,
			 Image    []  images)
	{
		// setChoices reads limits[0], so limits must be non-null and hold at least one entry.
		super();

		updateFieldEditorControl();

		setChoices(limits, signs, images);
	}

	public
		NdChoiceField
			(double []  limits,
			 String []  signs)
	{
		this(limits, signs, null);
	}

	public
		NdChoiceField
			(double [] limits,
			 Image  [] labels)
	{
		// Signs are null here, so the images label the choices.
		this(limits, null, labels);
	}

	public
		NdChoiceField
			(String [] signs)
	{
		super();

		updateFieldEditorControl();

		setChoices(signs);
	}

	public
		NdChoiceField
			(Image []  labels)
	{
		super();

		updateFieldEditorControl();

		setChoices(labels);
	}

	public
		NdChoiceField
			(String [] signs,
			 Image  [] labels)
	{
		super();

		updateFieldEditorControl();

		setChoices(signs, labels);
	}

	public
		NdChoiceField
			(ChoiceFormat choiceFormat)
	{
		super();

		updateFieldEditorControl();

		setChoices(choiceFormat);
	}

	public
		NdChoiceField()
	{
		super();

		updateFieldEditorControl();

		String [] initialChoices = new String[1];

		// With no arguments the field holds one choice, "DEFAULT", at limit 0.0.
		initialChoices[0] = "DEFAULT";

		setChoices(initialChoices);
	}

	public synchronized
	NdTextStyle getTextStyle()
	{
		return getChoicePart().getTextStyle();
	}

	public synchronized void setTextStyle(NdTextStyle textStyle)
	{
		getChoicePart().setTextStyle(textStyle);

		// validate runs before redraw, so the new style is laid out before it is painted.
		validate();
		redraw();
	}
    public synchronized
        int getNumChoices()
    {
        return getChoicePart().getNumChoices();
    }

    public synchronized
        double [] getLimits()
    {
        return getChoicePart().getLimits();
    }

    public synchronized
        String [] getStrings()
    {
        return getChoicePart().getStrings();
    }

    public synchronized
        String getStringAt(int index)
    {
        return getChoicePart().getStringAt(index);
    }

    public synchronized
        Image [] getImages()
    {
		return getChoicePart().getImages();
    }

    public synchronized
        Image getImageAt(int index)
    {
        return getChoicePart().getImageAt(index);
    }

    public
		void setChoices
			(double []   limits,
			 String []   signs,
			 Image  []   images)
    {
        getChoicePart().assignChoices(limits, signs, images);

        // An empty limits array throws ArrayIndexOutOfBoundsException here. Otherwise the field
        // starts at the first choice.
        double  firstLimit = limits[0];

        setChoiceValue(firstLimit);
    }

    public
		void setChoices
			(double []  limits,
			 String []  signs)
    {
        getChoicePart().assignChoices(limits, signs, null);

        double  firstLimit = limits[0];

        setChoiceValue(firstLimit);
    }

    public
		void setChoices
			(String [] signs)
    {
        int numChoices = signs.length;

        double [] limits = new double[numChoices];

        // For example, signs {"a","b","c"} get limits {0.0, 1.0, 2.0}, and the field starts at
        // 0.0.
        for (int i = 0; i < numChoices; i++)
            limits[i] = (double)i;

        getChoicePart().assignChoices(limits, signs, null);

        double  firstLimit = limits[0];

        setChoiceValue(firstLimit);
    }

    public
		void setChoices
			(double []  limits,
			 Image  []  images)
    {
        getChoicePart().assignChoices(limits, null, images);

        double  firstLimit = limits[0];

        setChoiceValue(firstLimit);
    }

    public
		void setChoices
			(Image []  images)
    {
        int numChoices = images.length;

        double [] limits = new double[numChoices];

        for (int i = 0; i < numChoices; i++)
            limits[i] = (double)i;

        getChoicePart().assignChoices(limits, null, images);

        double  firstLimit = limits[0];

        setChoiceValue(firstLimit);
    }

    public
		void setChoices
			(String [] signs,
			 Image  [] images)
    {
        int numChoices = signs.length;

        double [] limits = new double[numChoices];

        for (int i = 0; i < numChoices; i++)
            limits[i] = (double)i;

        getChoicePart().assignChoices(limits, signs, images);

        double  firstLimit = limits[0];

        setChoiceValue(firstLimit);
    }

    public
		void setChoices
			(ChoiceFormat choiceFormat)
    {
        // Formats and limits come from the ChoiceFormat in matching order, so sign i pairs with
        // limit i.
        final String [] signs  = (String [])choiceFormat.getFormats();
        final double [] limits = choiceFormat.getLimits();

        getChoicePart().assignChoices(limits, signs, null);

        double  firstLimit = limits[0];

        setChoiceValue(firstLimit);
    }

    public synchronized
		int getChoiceIndex()
		throws NdUnconfirmedValueException
    {
        // NdUnconfirmedValueException from getChoiceValue passes straight to the caller.
        double  choiceValue  = getChoiceValue();

        return findChoiceIndex(choiceValue);
    }

    public synchronized
        int findChoiceIndex(double choiceValue)
    {
        return getChoicePart().findChoiceIndex(choiceValue);
    }

    public synchronized
        String getChoiceString()
		throws NdUnconfirmedValueException
    {
        // Looks up the string for the current value's index; getChoiceImage does the same for
        // images.
        return getChoicePart().getStringAt(getChoiceIndex());
    }

    public synchronized
        Image getChoiceImage()
		throws NdUnconfirmedValueException
    {
        return getChoicePart().getImageAt(getChoiceIndex());
    }

    public synchronized
        void enableInvalidKeyEvents()
    {
        getChoicePart().enableInvalidKeyEvents();
    }

    public synchronized
        void disableInvalidKeyEvents()
    {
        getChoicePart().disableInvalidKeyEvents();
    }

    public synchronized
		boolean isEditable()
    {
		return getChoicePart().isEditable();
    }

	public
		double getChoiceValue()
		throws   NdUnconfirmedValueException
    {
    	// The cast to Double matches setChoiceValue and createFieldValue, which both store the
    	// value as a Double.
    	return ((Double)getObjectValue()).doubleValue();
    }

	public
		void setChoiceValue(double choiceValue)
    {
    	setObjectValue(new Double(choiceValue));
    }
}
