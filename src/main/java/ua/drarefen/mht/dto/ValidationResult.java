/*
 * Single-field transfer object for the answer of a load validation, mapped by JAXB as the element
 * validationResult through its field.
 */
package ua.drarefen.mht.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * ValidationResult - answer of the loaded info validator; warning is empty when the load matches
 */
@XmlRootElement(name = "validationResult")
@XmlAccessorType(XmlAccessType.FIELD)
public class ValidationResult {

	private String warning;

	/**
	 * Required by JAXB to create the object when reading.
	 */
	public ValidationResult() {
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}
}
