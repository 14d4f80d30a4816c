package co.torrafen.fiskal;

import co.torrafen.fiskal.versions.Flavours;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fiskalphone.cekincek";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "cekincekSi";
  public static final int VERSION_CODE = 16201;
  public static final String VERSION_NAME = "1.62";
  public static final String FLAVOR_country = "si";
  public static final String FLAVOR_partner = "cekincek";
  public static final Flavours.Price PRICE = Flavours.Price.pro;
}
