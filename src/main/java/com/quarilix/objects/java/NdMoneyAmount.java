package com.quarilix.objects.java;

import java.math.BigDecimal;

/**
 * An amount of money in a currency; its text form is the amount followed by the ISO 4217 code
 * ("12.50 USD").
 */
public class NdMoneyAmount implements Comparable, java.io.Serializable {
   private final BigDecimal amount;
   private final String currency;

   public NdMoneyAmount(BigDecimal amount, String currency) {
      this.amount = amount;
      this.currency = currency;
   }

   public BigDecimal getAmount() {
      return amount;
   }

   public String getCurrency() {
      return currency;
   }

   public boolean equals(Object o) {
      return o instanceof NdMoneyAmount && ((NdMoneyAmount) o).currency.equals(currency)
            && ((NdMoneyAmount) o).amount.compareTo(amount) == 0;
   }

   public int hashCode() {
      return currency.hashCode() * 31 + amount.stripTrailingZeros().hashCode();
   }

   /** Orders amounts of one currency; amounts of different currencies are ordered by code. */
   public int compareTo(Object o) {
      NdMoneyAmount m = (NdMoneyAmount) o;
      int c = currency.compareTo(m.currency);
      return c != 0 ? c : amount.compareTo(m.amount);
   }

   public String toString() {
      return amount.toPlainString() + " " + currency;
   }
}
