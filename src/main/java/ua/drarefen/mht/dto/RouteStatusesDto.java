/*
 * Route status values, including proposed, accepted, declined, booked, cancelled and completed.
 */
package ua.drarefen.mht.dto;

/**
 * RouteStatusesDto
 */
public enum RouteStatusesDto {
	BOOKED, 
	CANCELLED, 
	ACCEPTED, 
	DECLINED, 
	COMPLETED, 
	PROPOSED;
}
