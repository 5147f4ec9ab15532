package com.quarilix.devtools.iwb;

/**
 * The <code>NdDevVersioningSupport</code> interface should be implemented
 * by classes that provide version control support for resources. 
 * It provides the methods for checking whether the operations with resources are allowed and possible.  
 */

public interface NdDevVersioningSupport
{
    /**
     * Indicates whether canceling check out operation is possible
     * @return <code>true</code> if canceling check out operation is possible and <code>false</code> otherwise
     */
    public abstract boolean canCancelCheckout();

    /**
     * Indicates whether the resource check out operation is possible
     * @return <code>true</code> if resource check out operation is possible and <code>false</code> otherwise
     */
    public abstract boolean canCheckOut();

    /**
     * Indicates whether check in operation is possible
     * @return <code>true</code> if check in operation is possible and <code>false</code> otherwise
     */
    public abstract boolean canCheckIn();

    /**
     * Indicates whether update operation is possible
     * @return <code>true</code> if update operation is possible and <code>false</code> otherwise
     */
    public abstract boolean canUpdateFromRepository();

    /**
     * Indicates whether delete operation is possible
     * @return <code>true</code> if delete operation is possible and <code>false</code> otherwise
     */    
    public abstract boolean canDelete();

    /**
     * Indicates whether resource restore operation is possible
     * @return <code>true</code> if resource restore operation is possible and <code>false</code> otherwise
     */
    public abstract boolean canRestore();

    /**
     * Indicates whether rename operation is possible
     * @return <code>true</code> if rename operation is possible and <code>false</code> otherwise
     */
    public abstract boolean canRename();

    /**
     * Indicates whether lock operation is allowed
     * @return <code>true</code> if lock operation is allowed and <code>false</code> otherwise
     */

    public abstract boolean isLockAllowed();

    /**
     * Sets the flag describing whether the lock operation is allowed
     * @param lock The boolean value to set to the flag 
     */
    public abstract void setLockAllowed(boolean lock);

    /**
     * Indicates whether unlock operation is allowed
     * @return <code>true</code> if unlock operation is allowed and <code>false</code> otherwise
     */
    public abstract boolean isUnlockAllowed();

    /**
     * Sets the flag describing whether the unlock operation is allowed
     * @param unlock The boolean value to set to the flag 
     */
    public abstract void setUnlockAllowed(boolean unlock);
}
