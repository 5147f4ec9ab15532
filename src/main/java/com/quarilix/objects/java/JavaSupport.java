package com.quarilix.objects.java;

/**
 * What the running Java platform supports.
 */
public final class JavaSupport {

   private JavaSupport() {
   }

   /** Whether the platform has an LDAP directory client (JNDI's LDAP provider). */
   public static boolean isLdapSupported() {
      try {
         Class.forName("javax.naming.ldap.LdapContext");
         return true;
      } catch (ClassNotFoundException | LinkageError e) {
         return false;
      }
   }
}
