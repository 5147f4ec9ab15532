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
import java.util.TreeMap;

/**
 * Reads money amounts in a locale and lists the currency units, identified by their ISO 4217
 * numeric codes.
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

   /** The numeric codes of the available currencies, ordered by their alphabetic codes. */
   public static int[] getUnits() {
      TreeMap byCode = new TreeMap();
      for (Iterator it = Currency.getAvailableCurrencies().iterator(); it.hasNext();) {
         Currency c = (Currency) it.next();
         if (c.getNumericCode() > 0) {
            byCode.put(c.getCurrencyCode(), Integer.valueOf(c.getNumericCode()));
         }
      }
      List values = new ArrayList(byCode.values());
      int[] units = new int[values.size()];
      for (int i = 0; i < units.length; i++) {
         units[i] = ((Integer) values.get(i)).intValue();
      }
      return units;
   }

   /** The alphabetic code of a currency's numeric code, or null. */
   public static String getUnitName(int unit) {
      for (Iterator it = Currency.getAvailableCurrencies().iterator(); it.hasNext();) {
         Currency c = (Currency) it.next();
         if (c.getNumericCode() == unit) {
            return c.getCurrencyCode();
         }
      }
      return null;
   }
}
