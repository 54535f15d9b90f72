/*
 * Looks up waypoints in a route's ordered point list: the first pickup, the first delivery, the
 * last delivery, and the first point still needing action together with its status. Each search
 * stops at the first match and returns null when nothing matches. getLastDel is the one search
 * that walks the list backwards from the end.
 */
package ua.drarefen.mht.utils;

import java.util.List;

import org.springframework.util.CollectionUtils;

import ua.drarefen.mht.domain.ActualPoint;
import ua.drarefen.mht.domain.PointStatusesEnum;
import ua.drarefen.mht.dto.DirectionsDto;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.dto.route.WaypointDto;

public class RouteUtils {

    public static WaypointDto getFirstPic(RouteDto route) {
        WaypointDto pic = null;
        for (WaypointDto w : route.getPoints()) {
            if (DirectionsDto.PICKUP.equals(w.getDirection())) {
                pic = w;
                break;
            }
        }
        return pic;
    }

    public static WaypointDto getFirstDel(RouteDto route) {
        WaypointDto del = null;
        for (WaypointDto w : route.getPoints()) {
            if (DirectionsDto.DELIVERY.equals(w.getDirection())) {
                del = w;
                break;
            }
        }
        return del;
    }

    /**
     * Walking from the end makes the first match the last delivery; a null list gives null.
     */
    public static WaypointDto getLastDel(RouteDto route) {
        List<WaypointDto> points = route.getPoints();
        WaypointDto del = null;
        if (points != null) {
            for (int i = points.size() - 1; i >= 0; i--) {
                if (DirectionsDto.DELIVERY.equals(points.get(i).getDirection())) {
                    del = points.get(i);
                    break;
                }
            }
        }
        return del;
    }

    /**
     * Returns the first pickup or delivery point that is not finished, paired with its status, or
     * null for an empty or null list.
     */
    public static ActualPoint getActualPoint(RouteDto route) {
        List<WaypointDto> points = route.getPoints();
        ActualPoint actualPoint = null;
        if (!CollectionUtils.isEmpty(points)) {
            for (int i = 0; i < points.size(); i++) {
                WaypointDto point = points.get(i);
                // A point is unfinished when it has no arrival or no departure, or when it has an
                // order difference that is not yet accepted; the last clause reduces to
                // isOrderDiff() && !isOrderDiffAccepted().
                if (point.getArrived() == null || point.getDeparted() == null
                        || (!point.isOrderDiff() || !point.isOrderDiffAccepted()) && point.isOrderDiff()) {
                    if (DirectionsDto.PICKUP.equals(point.getDirection())) {
                        // wait for the pallet diff to be processed
                        if (point.getArrived() == null) {
                            actualPoint = new ActualPoint(PointStatusesEnum.PICKUP_ARRIVED, point);
                        } else if (point.getArrived() != null && !point.isOrderDiff()) {
                            actualPoint = new ActualPoint(PointStatusesEnum.PICKUP_LOADED, point);
                        } else if (point.isOrderDiff()) {
                            actualPoint = new ActualPoint(PointStatusesEnum.PICKUP_LOADED_ERROR, point);
                        }
                    } else if (DirectionsDto.DELIVERY.equals(point.getDirection())) {
                        // E.g. for [finished pickup, delivery arrived but not departed, delivery
                        // not arrived], the pickup is skipped and index 1 < 2 gives
                        // DELIVER_DEPARTED; only an arrived last point gets ENTER_POD.
                        if (point.getArrived() == null) {
                            actualPoint = new ActualPoint(PointStatusesEnum.DELIVER_ARRIVED, point);
                        } else if (point.getArrived() != null && i < points.size() - 1) {
                            actualPoint = new ActualPoint(PointStatusesEnum.DELIVER_DEPARTED, point);
                        } else {
                            actualPoint = new ActualPoint(PointStatusesEnum.ENTER_POD, point);
                        }
                    }
                    // An unfinished point with any other direction gets no status, so the search
                    // moves on to the next point.
                    if (actualPoint != null) {
                        break;
                    }
                }
            }

        }
        return actualPoint;
    }
}
