/*
 * Turns Android location data into the app's location DTOs. convertToDto builds a LocationDto from
 * a fix, with its source, ISO 8601 timestamp and coordinates and an empty AddressDto. fill then
 * copies a geocoder Address into that AddressDto, creating it only if it is missing, and uses a
 * flag to choose between two ways of building the full address.
 */
package ua.drarefen.mht.utils;

import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

import ua.drarefen.mht.dto.location.AddressDto;
import ua.drarefen.mht.dto.location.LngLatDto;
import ua.drarefen.mht.dto.location.LocationDto;
import ua.drarefen.mht.dto.location.LocationSourceDto;
import ua.drarefen.mht.log.DebugLog;

public class GeocoderUtils {

    private static final String TAG = GeocoderUtils.class.getSimpleName();
    public static final boolean NATIVE_GEOCODER = true;

    public static void fill(LocationDto location, Address address, boolean isNativeGeocoder) {
        if (location.getAddress() == null) {
            location.setAddress(new AddressDto());
        }
        AddressDto addr = location.getAddress();
        // These setters overwrite whatever the AddressDto held, even with null values from the
        // Address.
        addr.setArea(address.getAdminArea());
        addr.setCountry(address.getCountryCode());
        addr.setPostcode(address.getPostalCode());
        // add town
        String town = address.getLocality();
        // Town comes from the locality, or from the sub-locality when the locality is null or
        // empty.
        if (StringUtils.isEmpty(town)) {
            town = address.getSubLocality();
        }
        addr.setTown(town);
        if (isNativeGeocoder) {
            addr.setFullAddress(fillAddressNative(address));
        } else {
            addr.setFullAddress(fillAddress(address));
        }
    }

    /**
     * Fills the address, building the full address from the address lines.
     *
     * @param location
     * @param address
     */
    public static void fill(LocationDto location, Address address) {
        fill(location,address,false);
    }

    public static LocationDto convertToDto(Location location) {
        LocationDto dto = new LocationDto();
        dto.setSource(getSourceCoord(location.getProvider()));
        TimeConverter conv = new TimeConverter();
        // TimeConverter writes the fix time in GMT with a trailing Z.
        dto.setTimeStamp(conv.toISO8601(new Date(location.getTime())));
        // LngLatDto takes longitude first, then latitude.
        dto.setCoord(new LngLatDto(location.getLongitude(), location.getLatitude()));

        AddressDto addressDto = new AddressDto();
        dto.setAddress(addressDto);

        return dto;
    }

    private static LocationSourceDto getSourceCoord(String provider) {
        DebugLog.debugMsg(TAG, ">>> provider " + provider);
        // The constants are the receivers of equals, so a null provider does not throw; any
        // provider other than GPS or network, null included, maps to UNKNOWN.
        return LocationManager.GPS_PROVIDER.equals(provider) ?
                LocationSourceDto.GPS
                : LocationManager.NETWORK_PROVIDER.equals(provider) ?
                LocationSourceDto.NETWORK : LocationSourceDto.UNKNOWN;
    }

    /**
     * Appends each address line followed by ", " and then the country code; e.g. lines "1 High St"
     * and "Leeds" with code GB give "1 High St, Leeds, GB". With no lines the max index is -1, the
     * loop is skipped and only the code is returned.
     */
    public static String fillAddress(Address address) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            sb.append(address.getAddressLine(i)).append(", ");
        }
        sb.append(address.getCountryCode());
        return sb.toString();
    }

    public static String fillAddressNative(Address address) {
        // Uses only the feature name, which can be null.
        return address.getFeatureName();
    }

}
