/*
 * Same location holder contract as TrackingRunner, but started for a single fix instead of
 * continuous updates.
 */
package ua.drarefen.mht.tracking;

import ua.drarefen.mht.domain.LocationWrapper;

/**
 * One-shot location source: one fix per startTrackingOneTime, announced by the
 * HourlyTrackingReceived broadcast.
 */
public interface TrackingRunnerOnce {

    void startTrackingOneTime();

    LocationWrapper getLastLocation();

    void clearLastLocation();
}
