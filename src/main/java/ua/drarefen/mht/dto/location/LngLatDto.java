/*
 * Coordinate pair with no setters, filled by its constructor or, through field access, by JAXB.
 */
package ua.drarefen.mht.dto.location;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Coordinates, longitude first.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="coord")
public class LngLatDto {
	private double lng;
	private double lat;

	/**
	 * Longitude comes first; passing latitude first gives a wrong point with no error.
	 */
	public LngLatDto(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
	}

	public LngLatDto() {
	}

	public double getLng() {
		return lng;
	}
	public double getLat() {
		return lat;
	}
}
