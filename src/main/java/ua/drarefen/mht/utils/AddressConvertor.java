/*
 * Builds one-line display text from an AddressDto by joining its non-blank parts with ", ", and
 * falls back to the full address when none of those parts are present.
 */
package ua.drarefen.mht.utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

import ua.drarefen.mht.dto.location.AddressDto;

public class AddressConvertor {
    /*
    * Address: post code, town, area
    * */
    public static String convert(AddressDto add) {
        // A null address gives an empty string, and so does an address with no parts and a blank
        // full address.
        if (add == null) {
            return "";
        }
        List<String> addressList = new ArrayList<String>();

        if (StringUtils.isNotBlank(add.getPostcode())) {
            addressList.add(add.getPostcode());
        }
        if (StringUtils.isNotBlank(add.getTown())) {
            addressList.add(add.getTown());
        }
        if (StringUtils.isNotBlank(add.getArea())) {
            addressList.add(add.getArea());
        }
        if (addressList.size() == 0 && StringUtils.isNotBlank(add.getFullAddress())) {
            // if empty - print full address
            return add.getFullAddress();
        }
        // E.g. a blank postcode, town "Leeds" and area "West Yorkshire" give "Leeds, West
        // Yorkshire".
        return StringUtils.join(addressList, ", ");
    }

    /**
     * Address: town, area.
     */
    public static String convertToShort(AddressDto add) {
        if (add == null) {
            return "";
        }
        List<String> addressList = new ArrayList<String>();

        // Same rules as convert, but without the postcode.
        if (StringUtils.isNotBlank(add.getTown())) {
            addressList.add(add.getTown());
        }
        if (StringUtils.isNotBlank(add.getArea())) {
            addressList.add(add.getArea());
        }
        if (addressList.size() == 0 && StringUtils.isNotBlank(add.getFullAddress())) {
            // if empty - print full address
            return add.getFullAddress();
        }
        return StringUtils.join(addressList, ", ");
    }
}
