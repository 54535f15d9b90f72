/*
 * Carries an iOS device token and a special-build marker as the ios part of AppInfo, marshalled by
 * field.
 */
package ua.drarefen.mht.dto.location;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ios")
public class IosInfo {
	private String deviceToken;
	private String specialBuild;
	
	

	public String getDeviceToken() {
		return deviceToken;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public String getSpecialBuild() {
		return specialBuild;
	}
	public void setSpecialBuild(String specialBuild) {
		this.specialBuild = specialBuild;
	}
	
	/**
	 * Both values print even when null, as the word null; AppInfo.toString appends this text after
	 * its own bracket.
	 */
	@Override
	public String toString() {
		return "IosInfo [deviceToken: " + this.deviceToken + ", specialBuild: "  + specialBuild + "] ";
	}
}
