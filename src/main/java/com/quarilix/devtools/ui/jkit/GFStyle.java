package com.quarilix.devtools.ui.jkit;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Hashtable;

/** <p>This class encapsulates the associational mapping functionality of
    the Hashtable but publishes only the style-ish aspects of it - notably get value
    and set value. Also, the object is the generator for property change events
    that are fired when its values change.
 */
public class GFStyle
{
    /**
     * A null value removes its key, so stored values are never null, and a null from get means the
     * key is absent.
     */
    private Hashtable values = new Hashtable();
    
    private PropertyChangeSupport changeSupport;
    
/** <p>Get the object value indexed by the key supplied. If no object exists
    in the style for the key, null will be returned.

    @param key String specifying the key for the value of the style object.
    @return Object found for the supplied key, if it is not found, null will be returned.
 */
    public Object get(String key)
    {
	// A null key throws NullPointerException from Hashtable.
	return values.get(key);
    }
    
/** <p>Associate the value value with the key key. If the value supplied is
    non-null, it is inserted into the associational paritions. If the value
    is null, either it is not inserted in the case that there is no speceficed
    value for the key, or it is removed in the case that such a value currently
    exists. 

    @param key String specifying the key for the value of the style object.
    @param value Object supplied to be associated with the key specified.
 */
    public void set(String key, Object value) 
    {
	// The old value is read before the change so it can go into the event.
	Object oldValue = get(key);
	if (value != null)
	    values.put(key, value);
	else
	    values.remove(key);
	// The event is skipped when an absent key is cleared. PropertyChangeSupport also drops an
	// event whose old and new values are equal and non-null, so storing the same value again
	// notifies no one.
	if (oldValue != null || value != null)
	    changeSupport.firePropertyChange(key, oldValue, value);    
    }
    
/** <p>Get the value associated with the key key coercing to the default if the given
    key does not have a value associated with it.

    @param key String specifying the key for the value of the style object.
    @param defValue Object supplied as the default value to be used should no association exist.
 */
    public Object get(String key, Object defValue) 
    {
	Object value = get(key);
	// Since stored values are never null, defValue is returned only for an absent key.
	return (value != null) ? value : defValue;
    }

    public int getAsInt(String key, int defValue) 
    {
	Object value = get(key);
	// No conversion is done. A Float or String stored under this key yields defValue.
	return (value != null && value instanceof Integer) ? ((Integer)value).intValue() : defValue;
    }

    public synchronized void set(String key, int value) 
    {
	set(key, new Integer(value));
    }
    
    /** 
     * Get float.
     *
     * @param key java.lang.String
     * @param defValue float
     */
    public float getAsFloat(String key, float defValue) 
    {
	Object value = get(key);
	// Only a Float counts. An Integer stored under this key yields defValue.
	return (value != null && value instanceof Float) ? ((Float)value).floatValue() : defValue;
    }

    /** 
     * Set float.
     * 
     * @param key java.lang.String
     * @param value float
     */
    public synchronized void set(String key, float value) 
    {
	set(key, new Float(value));
    }

    /** 
     * Get boolean.
     *
     * @param key java.lang.String
     * @param defValue boolean
     */
    public boolean getAsBoolean(String key, boolean defValue) 
    {
	Object value = get(key);
	// Only a Boolean counts. The string "true" yields defValue.
	return (value != null && value instanceof Boolean) ? ((Boolean)value).booleanValue() : defValue;
    }

    /** 
     * Set boolean.
     * 
     * @param key java.lang.String
     * @param value boolean
     */
    public synchronized void set(String key, boolean value) 
    {
	set(key, new Boolean(value));
    }
    
/** <p>Add an element to the change listeners that will be notified through this object.
    
    @param listener The listener to be notified as this object changes value.
    
    @see PropertyChangeListener
*/ 
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener)
    {
	changeSupport.addPropertyChangeListener(listener);
    }

/** <p>Remove an element from the change listeners that will be notified through this object.
    
    @param listener The listener to be notified as this object changes value.
    
    @see PropertyChangeListener
 */
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener)
    {
	changeSupport.removePropertyChangeListener(listener);
    }
    
/** <p>Construct a style object with the supplied source to be the source of all
    the property change events.
    
    @param source The source to be referenced when change event are generated.
 */
    public GFStyle(Object source)
    {
	super();
	
	// Every event names this source rather than the style itself.
	changeSupport = new PropertyChangeSupport(source);
    }
    
/** <p>
    Construct a style object with additional information.
    
    @param source The source to be referenced when change event are generated.
    @param listener The listener to be notified as this object changes value.
 */
    public GFStyle(Object source, PropertyChangeListener listener)
    {
	this(source);
	
	// The listener is registered before any value is set, so it hears every change.
	changeSupport.addPropertyChangeListener(listener);
    }
    
}
