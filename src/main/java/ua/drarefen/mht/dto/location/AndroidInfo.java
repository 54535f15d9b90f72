/*
 * Holds a single Android registration id, bound to XML by field; AppInfo nests it as its android
 * part.
 */
package ua.drarefen.mht.dto.location;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="androidInfo")
public class AndroidInfo  {
	private String regId;
		
	public AndroidInfo(String regId) {
		this.regId = regId;
	}
	/**
	 * Kept for JAXB unmarshalling, because declaring the other constructor removes the implicit
	 * one.
	 */
	public AndroidInfo() {
	}
	
	public String getRegId() {
		return regId;
	}
	public void setRegId(String regId) {
		this.regId = regId;
	}
	
	
}
