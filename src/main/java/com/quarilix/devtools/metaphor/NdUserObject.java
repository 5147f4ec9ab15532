/*
 * Pairs a user object with its name and a display name that starts as that name and can be
 * changed.
 */
package com.quarilix.devtools.metaphor;

/**
 * A named user object with a display name.
 */
public class NdUserObject {
   protected String _userObjectName;
   protected String _displayName;
   protected Object _userObject;

   public NdUserObject(String userObjectName, Object userObj) {
      _userObjectName = userObjectName;
      _userObject = userObj;
      _displayName = userObjectName;
   }

   public String getDisplayName() {
      return _displayName;
   }

   public void setDisplayName(String label) {
      _displayName = label;
   }

   public String getName() {
      return _userObjectName;
   }

   public Object getUserObject() {
      return _userObject;
   }

   @Override
   public String toString() {
      // Lists and combo boxes that render items with toString show the display name, not the
      // underlying name.
      return _displayName;
   }
}
