/*
 * Battery-usage choices; MhtConfig.storeBatteryUsageConf maps each one to the LocationRequest
 * priority of the same name.
 */
package ua.drarefen.mht.dto;

/**
 * LocationBatteryUsageDto
 */
public enum LocationBatteryUsageDto {	
	 PRIORITY_NO_POWER,  PRIORITY_LOW_POWER,  PRIORITY_BALANCED_POWER_ACCURACY,  PRIORITY_HIGH_ACCURACY;

}
