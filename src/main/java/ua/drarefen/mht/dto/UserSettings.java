/*
 * XML-bound settings for the user: demo flag, sender ids, tracking timeout, disabled feature names
 * and battery-usage choice. Field access makes JAXB fill these fields by name. The timeout,
 * feature list and battery value match the inputs of MhtConfig's setTackingTimeout, parseFeature
 * and storeBatteryUsageConf.
 */
package ua.drarefen.mht.dto;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "userSettings")
@XmlAccessorType(XmlAccessType.FIELD)
public class UserSettings {
	/**
	 * Defaults to false when the XML leaves it out.
	 */
	private boolean demoAccount;

	private String senderId;
	/**
	 * Kept alongside the deprecated senderId; each field is mapped on its own.
	 */
	private String gcmSenderId;
	

	/**
	 * tacking request interval
	 */
	private int trackingTimeout;
	/**
	 * list of names disabled features
	 */
	private List<String> disabledFeautures;
	/**
	 * Null when absent; MhtConfig.storeBatteryUsageConf treats null as balanced power accuracy.
	 */
	private LocationBatteryUsageDto androidBatteryUsage;

	public int getTrackingTimeout() {
		return trackingTimeout;
	}

	public void setTrackingTimeout(int trackingTimeout) {
		this.trackingTimeout = trackingTimeout;
	}

	/**
	 * May return null when the list is absent; parseFeature treats null the same as an empty list.
	 */
	public List<String> getDisabledFeautures() {
		return disabledFeautures;
	}

	public void setDisabledFeautures(List<String> disabledFeautures) {
		this.disabledFeautures = disabledFeautures;
	}

	public LocationBatteryUsageDto getAndroidBatteryUsage() {
		return androidBatteryUsage;
	}

	public void setAndroidBatteryUsage(LocationBatteryUsageDto androidBatteryUsage) {
		this.androidBatteryUsage = androidBatteryUsage;
	}

	@Deprecated
	public String getSenderId() {
		return senderId;
	}

	/**
	 * senderId is deprecated
	 * @param senderId
	 */
	@Deprecated
	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getGcmSenderId() {
		return gcmSenderId;
	}

	public void setGcmSenderId(String gcmSenderId) {
		this.gcmSenderId = gcmSenderId;
	}

	public boolean isDemoAccount() {
		return demoAccount;
	}

	public void setDemoAccount(boolean demoAccount) {
		this.demoAccount = demoAccount;
	}
}
