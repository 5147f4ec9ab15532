package com.quarilix.objects.base;

/**
 * The defaults of a method: visible, not static, no description.
 */
public abstract class NdExternalMethodBase implements NdExternalMethod {

   protected NdExternalMethodBase() {
   }

   public String getShortDescription() {
      return "";
   }

   public boolean isExpert() {
      return false;
   }

   public boolean isHidden() {
      return false;
   }

   public boolean isStatic() {
      return false;
   }

   /**
    * Whether both methods take parameters of the same types, in order.
    */
   public static boolean sameParameterTypes(NdExternalMethod a, NdExternalMethod b) {
      NdExternalParameter[] pa = a.getParameters();
      NdExternalParameter[] pb = b.getParameters();
      if (pa.length != pb.length) {
         return false;
      }
      for (int i = 0; i < pa.length; i++) {
         if (pa[i].getType() == null ? pb[i].getType() != null : !pa[i].getType().equals(pb[i].getType())) {
            return false;
         }
      }
      return true;
   }

   /**
    * An id of the method that stays the same across sessions: its declaring class, name and
    * parameter types, e.g. "com.acme.Order.add(java.lang.String, int)".
    */
   public static String getPersistentID(NdExternalMethod method) {
      NdExternalClass c = method.getDeclaringClass();
      StringBuffer b = new StringBuffer(c == null ? "" : c.getName() + ".").append(method.getName()).append('(');
      NdExternalParameter[] p = method.getParameters();
      for (int i = 0; i < p.length; i++) {
         b.append(i == 0 ? "" : ", ").append(p[i].getType() == null ? "" : p[i].getType().getName());
      }
      return b.append(')').toString();
   }

   public String toString() {
      StringBuffer b = new StringBuffer(String.valueOf(getName())).append('(');
      NdExternalParameter[] p = getParameters();
      for (int i = 0; i < p.length; i++) {
         b.append(i == 0 ? "" : ", ").append(p[i].getType());
      }
      return b.append(')').toString();
   }
}
