/*
 * Lists the six states a route can be in, carried by RouteStatus.
 */
package ua.drarefen.mht.dto.route;

public enum RouteStatusEnum {
    BOOKED, CANCELLED, ACCEPTED, DECLINED, COMPLETED, PROPOSED
}
