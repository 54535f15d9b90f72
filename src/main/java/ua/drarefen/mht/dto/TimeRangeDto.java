/*
 * Kinds of time window, such as READY_NOW, AT, BEFORE and BETWEEN.
 */
package ua.drarefen.mht.dto;

/**
 * TimeRangeDto
 */
public enum TimeRangeDto {

	READY_NOW, AT, BEFORE, BETWEEN, ASAP;
}
