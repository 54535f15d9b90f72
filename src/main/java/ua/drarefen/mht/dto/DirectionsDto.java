/*
 * Two-value enum that tells pickup apart from delivery.
 */
package ua.drarefen.mht.dto;

/**
 * Directions
 */
public enum DirectionsDto {

	PICKUP, DELIVERY;
}
