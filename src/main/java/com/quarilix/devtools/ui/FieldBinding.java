package com.quarilix.devtools.ui;

/**
 * FieldBinding binds two values together. One value is a model value, held
 * by an object. The other is a string field in a user interface, such as
 * a <code>JPasswordField</code>.
 * The owning <code>KeyBindingHandler</code> supplies the
 * <code>ValueAccessor</code> that defines the model value to bind to.
 * The binding will set the model value to the string value of the user
 * interface, or the user interface string to the model value, when commanded.
 */
public class FieldBinding
{
// instance creation

    /**
     * Create a new binding.
     * @param the KeyBindingHandler that owns this binding
     * @param the object that is the model containing the field to bind to 
     * @param the sink that receives error messages
     */
    public FieldBinding(KeyBindingHandler owner, Object target, 
        MessageSink messages)
    {
        this.owner = owner;
        this.target = target;
        this.messages = messages;
        updating = false;
    }

// commands

    /**
     * Set the model value to the user interface value. 
     * @return true if the field was updated.
     */
    public boolean pushValue()
    {
        boolean shouldSave = false;
        // A push that starts while another is running does nothing and returns false. The finally
        // block clears the flag even when an exception or an early return leaves the try.
        if (updating)
            return shouldSave;
        try
        {
            updating = true;

            // Push the user interface value off to the model
            String editText = owner.getEditText();
            ValueAccessor binding = owner.getBinding();
            String modelString = binding.getDescription(target);
            // Unchanged text is not a change. This call needs getEditText to return non-null text.
            if (editText.equals(modelString))
                return false;

            // Store the new value if the accessor accepts it
            String newValue = null;
            try
            {
                // When acceptsValue refuses the text, newValue stays null, so the push
                // returns false without reporting an error.
                if (binding.acceptsValue(target, editText))
                {
                    binding.setValue(target, editText);
                    newValue = editText;
                }
            }
            catch (Exception e)
            {
                // On failure, report the error and show the model's current value again. If
                // reading that value also fails, newValue stays null.
                reportError(e);
                // Reset the field to a more reasonable value
                try
                {
                    newValue = binding.getDescription(target);
                    owner.setEditText(newValue);
                }
                catch (Exception ex)
                {
                    reportError(ex);
                }
            }
            // Restoring the old model text after a rejected edit counts as no change. For example,
            // the model has "5", the user types "x", and the setter throws, so the field is reset
            // to "5" and the push returns false.
            if (newValue != null && newValue.equals(modelString))
                newValue = null;
            shouldSave = (newValue != null);
        }
        finally
        {
            updating = false;
        }
        return shouldSave;
    }

    /**
     * Set the user interface string value to the model value
     * @return true if the user interface value was changed.
     */
    public boolean pullValue()
    {
        String editText = owner.getEditText();
        ValueAccessor binding = owner.getBinding();

        String modelString;
        try
        {
            modelString = binding.getDescription(target);
        }
        catch(Exception e)
        {
            reportError(e);
            // A failed read shows the localized "FieldError" text in place of the model value.
            modelString = NdStrings.get("FieldError");
        }
        // Update only when the strings differ, with null equal only to null. For example, a null
        // field and an "abc" model sets the field to "abc".
        if ((editText != null || modelString != null)
        && (editText == null || !editText.equals(modelString)))
        {
            owner.setEditText(modelString);
            return true;
        }
        return false;
    }

// private
    private void reportError(Exception e)
    {
        messages.addMessage(owner, 
            2, owner, e.getMessage());
    }

// instance variables

    private String label;
    private KeyBindingHandler owner;// the user interface that shows the field
    private Object target;          // the object that owns the model field
    private MessageSink messages;
    private boolean updating;
}
