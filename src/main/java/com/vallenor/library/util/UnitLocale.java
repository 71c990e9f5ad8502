/*
 * Formats a distance held in miles as a whole-number string in miles or kilometres, choosing
 * between two shared instances by locale country.
 */
package com.vallenor.library.util;

import java.util.Locale;

public abstract class UnitLocale {

  public static UnitLocale Imperial = new UnitLocale() {
    @Override
    public String formatFromMiles(float miles) {
      return String.format(Locale.getDefault(), "%,.0f mi", miles);
    }
  };

  public static UnitLocale Metric = new UnitLocale() {
    @Override
    public String formatFromMiles(float miles) {
      // Ten miles gives 16.0934, shown as "16 km", with locale grouping.
      return String.format(Locale.getDefault(), "%,.0f km", miles * 1.60934f);
    }
  };

  public static UnitLocale getDefault() {
    return getFrom(Locale.getDefault());
  }

  /**
   * Only LR, MM and US map to Imperial; any other or empty country gets Metric.
   */
  public static UnitLocale getFrom(Locale locale) {
    // Countries that use imperial distance units
    switch (locale.getCountry()) {
      case "LR":
      case "MM":
      case "US":
        return Imperial;
    }
    return Metric;
  }

  public  abstract String formatFromMiles(float miles);
}
