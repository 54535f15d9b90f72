/*
 * Status values an ActualPoint can carry for a pickup or delivery stop.
 */
package ua.drarefen.mht.domain;

public enum PointStatusesEnum {
	PICKUP_ARRIVED, PICKUP_LOADED, PICKUP_LOADED_ERROR, DELIVER_ARRIVED, DELIVER_DEPARTED, ENTER_POD;
}
