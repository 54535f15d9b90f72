/*
 * XML-bound wrapper around one availability flag. Field access makes JAXB read and write the field
 * directly, and the no-argument constructor lets it create instances that default to false.
 */
package ua.drarefen.mht.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * AvailabilityStatus
 */
@XmlRootElement(name = "availabilityStatus")
@XmlAccessorType(XmlAccessType.FIELD)
public class AvailabilityStatus {

	private boolean available;

	public AvailabilityStatus() {
	}

	public AvailabilityStatus(boolean isAvailable) {
		this.available = isAvailable;
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean isAvailable) {
		this.available = isAvailable;
	}
}
