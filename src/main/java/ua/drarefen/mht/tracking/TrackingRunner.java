/*
 * Contract ScheduledTrackingSender relies on: it reads the held location each tick and clears it
 * after sending.
 */
package ua.drarefen.mht.tracking;

import ua.drarefen.mht.domain.LocationWrapper;

/**
 * Continuous location source of the tracking service.
 */
public interface TrackingRunner {

    void startTracking();

    void stopTracking();

    /**
     * The location held since the last clearLastLocation, or null.
     */
    LocationWrapper getLastLocation();

    void clearLastLocation();
}
