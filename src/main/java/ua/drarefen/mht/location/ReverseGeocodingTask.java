/*
 * Builds the outgoing location record from a fix on a background thread, tries to add an address,
 * and always posts the record through RestImpl.
 */
package ua.drarefen.mht.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import ua.drarefen.mht.config.MhtConfig;
import ua.drarefen.mht.domain.LocationWrapper;
import ua.drarefen.mht.dto.location.LocationDto;
import ua.drarefen.mht.log.DebugLog;
import ua.drarefen.mht.rest.RestImpl;
import ua.drarefen.mht.utils.GeocoderUtils;

/**
 * Turns a fix into a LocationDto, adds the address from android's Geocoder when the feature is
 * not disabled, and sends it. A geocoder failure sends the fix without address.
 */
@EBean
public class ReverseGeocodingTask {

    private static final String TAG = ReverseGeocodingTask.class.getSimpleName();

    @RootContext
    Context ctx;

    @Bean
    RestImpl rest;

    @Bean
    MhtConfig conf;

    @Background
    public void startGecodingIfNeedAndSendResult(LocationWrapper location) {
        Location loc = location.getLocation();
        LocationDto dto = GeocoderUtils.convertToDto(loc);
        // Geocoder.isPresent is false where the platform has no geocoding backend; then, as with
        // the flag set, the fix goes out without address.
        if (!conf.isServiceGeocodeDisabled() && Geocoder.isPresent()) {
            try {
                Geocoder geocoder = new Geocoder(ctx, Locale.getDefault());
                // Asks for one result and uses only the first; the call blocks, which is why the
                // method runs through @Background.
                List<Address> addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    GeocoderUtils.fill(dto, addresses.get(0), GeocoderUtils.NATIVE_GEOCODER);
                }
            } catch (Exception ex) {
                // Catching every exception, including an IOException from the network lookup,
                // makes sure sendLocation below still runs.
                DebugLog.debugMsg(TAG, "Can not geocode location", ex);
            }
        }
        DebugLog.debugMsg(TAG, "Send location " + dto);
        // Reached on every path, so each call sends exactly one record.
        rest.sendLocation(dto);
    }
}
