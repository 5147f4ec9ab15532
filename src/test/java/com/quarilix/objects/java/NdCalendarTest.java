/*
 * Checks date, time and timestamp parsing with an NdCalendar fixed to UTC, the US locale and the
 * Gregorian calendar, so results don't depend on the machine running them. It also checks currency
 * parsing and the round trip of collection type names to display names.
 */
package com.quarilix.objects.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;

public class NdCalendarTest {
   private final NdCalendar calendar = new NdCalendar(TimeZone.getTimeZone("UTC"), Locale.US, NdCalendar.CALENDAR_GREGORIAN);

   @Test
   public void readsCanonicalAndLocaleForms() throws Exception {
      assertEquals("2024-02-29", calendar.date("2024-02-29").toString());
      // In the US locale 3/1/24 reads as month, day, year.
      assertEquals("2024-03-01", calendar.date("3/1/24").toString());
      assertEquals("13:05:00", calendar.time("13:05:00").toString());
      assertTrue(calendar.tryParseTimestamp("2024-02-29 13:05:09") instanceof NdTimestamp);
   }

   @Test
   public void rejectsWhatIsNoDate() {
      // 2023 is no leap year, so February 29 is rejected. The try methods answer null where date
      // throws ParseException.
      assertNull(calendar.tryParseDate("2023-02-29"));
      assertNull(calendar.tryParseTime("2024-02-29"));
   }

   @Test(expected = ParseException.class)
   public void dateOfTextThatIsNoDateFails() throws Exception {
      calendar.date("tomorrow");
   }

   @Test
   public void moneyTakesACodeOrTheLocaleCurrency() throws Exception {
      NdCurrencyManager m = new NdCurrencyManager(Locale.US);
      // The code prefix names the currency; with the US locale the dollar sign gives USD, the
      // grouping comma is dropped, and toString prints the amount then the code.
      assertEquals(new NdMoneyAmount(new BigDecimal("12.5"), "EUR"), m.parse("EUR 12.50"));
      assertEquals("1234.56 USD", m.parse("$1,234.56").toString());
   }

   @Test
   public void collectionNamesRoundTrip() {
      // Each [] becomes one "collection of"; mapping back gives null for a name that is no
      // collection display name.
      String display = NdCollection.getCollectionDisplayName("Customer[][]");
      assertEquals("collection of collection of Customer", display);
      assertEquals("Customer[][]", NdCollection.getCollectionNameFromDisplayName(display));
      assertNull(NdCollection.getCollectionNameFromDisplayName("Customer"));
   }
}
