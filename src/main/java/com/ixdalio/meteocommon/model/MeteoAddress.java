/*
 * Immutable city: a country value, an administrative address and its coordinates. AddressDao
 * persists all four fields, and AdDao turns latitude and longitude into the Location sent with ad
 * requests.
 */
package com.ixdalio.meteocommon.model;

public class MeteoAddress {

    private final String countryISO2;
    private final String administrativeAddress;
    private final double latitude;
    private final double longitude;

    public MeteoAddress(String countryISO2, String administrativeAddress, double latitude, double longitude) {
        this.countryISO2 = countryISO2;
        this.administrativeAddress = administrativeAddress;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCountryISO2() {
        return countryISO2;
    }

    public String getAdministrativeAddress() {
        return administrativeAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

}
