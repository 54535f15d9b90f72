/*
 * Transfer object for driver feedback; with field access JAXB maps the two private fields directly
 * as elements of feedback.
 */
package ua.drarefen.mht.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Feedback - the driver's text and the collected log
 */
@XmlRootElement(name = "feedback")
@XmlAccessorType(XmlAccessType.FIELD)
public class Feedback {

	private String description;

	private String log;

	/**
	 * JAXB needs a no-argument constructor to create the object when reading.
	 */
	public Feedback() {
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}
}
