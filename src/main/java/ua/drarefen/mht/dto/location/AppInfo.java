/*
 * Describes the client app as version, OS and device strings, plus optional iOS or Android detail,
 * bound to XML field by field.
 */
package ua.drarefen.mht.dto.location;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="appInfo")
public class AppInfo {
	private String appVersion;
	private String os;
	private String device;
	/**
	 * Nested objects take the field names ios and android as their element names inside appInfo,
	 * not their own root names.
	 */
	private IosInfo ios;
	private AndroidInfo android;
	
	
	
	public String getAppVersion() {
		return appVersion;
	}
	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getDevice() {
		return device;
	}
	public void setDevice(String device) {
		this.device = device;
	}
	public IosInfo getIos() {
		return ios;
	}
	public void setIos(IosInfo ios) {
		this.ios = ios;
	}
	public AndroidInfo getAndroid() {
		return android;
	}
	public void setAndroid(AndroidInfo android) {
		this.android = android;
	}
	
	/**
	 * Prints version, OS and device, then the iOS part only when it is non-null; the android field
	 * is never printed, e.g. "AppInfo [appversion: 2.1, os: ios, device: x] , IosInfo [...] ".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("AppInfo [");
		sb.append("appversion: ").append(appVersion).append(", os: ").append(os).append(", device: ").append(device).append("] ");
		if(ios != null) {
			sb.append(", ").append(ios.toString());
		}
		return sb.toString()  ;
	}
}
