package com.quarilix.objects.java;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TreeSet;

/**
 * Reads money amounts in a locale and lists the currency units.
 */
public class NdCurrencyManager {
   private final Locale locale;

   public NdCurrencyManager(Locale locale) {
      this.locale = locale;
   }

   /**
    * Reads "12.50 USD", "USD 12.50", or an amount in the locale's currency format or plain digits,
    * which is then in the locale's currency.
    */
   public NdMoneyAmount parse(String text) throws ParseException {
      String s = text.trim();
      String[] parts = s.split("\\s+");
      if (parts.length == 2) {
         String code = isCode(parts[1]) ? parts[1] : isCode(parts[0]) ? parts[0] : null;
         String number = code == parts[1] ? parts[0] : parts[1];
         if (code != null) {
            return new NdMoneyAmount(parseNumber(number, NumberFormat.getNumberInstance(locale)), code.toUpperCase());
         }
      }
      Currency localCurrency = localeCurrency();
      if (localCurrency == null) {
         throw new ParseException(text, 0);
      }
      BigDecimal amount;
      try {
         amount = parseNumber(s, NumberFormat.getCurrencyInstance(locale));
      } catch (ParseException e) {
         amount = parseNumber(s, NumberFormat.getNumberInstance(locale));
      }
      return new NdMoneyAmount(amount, localCurrency.getCurrencyCode());
   }

   private Currency localeCurrency() {
      try {
         return Currency.getInstance(locale);
      } catch (IllegalArgumentException e) {
         return null;
      }
   }

   private static boolean isCode(String s) {
      try {
         Currency.getInstance(s.toUpperCase());
         return s.length() == 3;
      } catch (IllegalArgumentException e) {
         return false;
      }
   }

   private static BigDecimal parseNumber(String s, NumberFormat f) throws ParseException {
      if (f instanceof DecimalFormat) {
         ((DecimalFormat) f).setParseBigDecimal(true);
      }
      ParsePosition pos = new ParsePosition(0);
      Number n = f.parse(s, pos);
      if (n == null || pos.getIndex() != s.length()) {
         throw new ParseException(s, pos.getErrorIndex() < 0 ? pos.getIndex() : pos.getErrorIndex());
      }
      return n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString());
   }

   /** The currency code of a locale (a null part is empty), null when the locale has no currency. */
   public static String getLocaleCurrency(String language, String country, String variant) {
      try {
         return Currency.getInstance(new Locale(Objects.toString(language, ""), Objects.toString(country, ""), Objects.toString(variant, ""))).getCurrencyCode();
      } catch (IllegalArgumentException e) {
         return null;
      }
   }

   /**
    * The units of the available currencies that have an ISO 4217 numeric code: a unit is the place
    * of its currency's alphabetic code in their alphabetic order. Two currencies may share a
    * numeric code (ANG and XCG, CSD and YUM), so it names none.
    */
   public static int[] getUnits() {
      int[] units = new int[unitCodes().size()];
      for (int i = 0; i < units.length; i++) {
         units[i] = i;
      }
      return units;
   }

   /** The alphabetic code of a unit, or null. */
   public static String getUnitName(int unit) {
      List codes = unitCodes();
      return unit >= 0 && unit < codes.size() ? (String) codes.get(unit) : null;
   }

   private static List unitCodes() {
      TreeSet codes = new TreeSet();
      for (Iterator it = Currency.getAvailableCurrencies().iterator(); it.hasNext();) {
         Currency c = (Currency) it.next();
         if (c.getNumericCode() > 0) {
            codes.add(c.getCurrencyCode());
         }
      }
      return new ArrayList(codes);
   }
}
