/*
 * Transfer object of a geocoded address, mapped by JAXB through its fields as the element address;
 * all parts are plain strings and any of them may be null when unset.
 */
package ua.drarefen.mht.dto.location;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Address parts as the geocoder gives them; fullAddress is the whole address in one line.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="address")
public class AddressDto {
	private String area;
	private String country;
	private String postcode;
	private String town;
	/**
	 * Holds the one-line form alongside the parts, so a reader does not have to join area, town,
	 * postcode and country itself.
	 */
	private String fullAddress;

	public AddressDto() {
	}

	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public String getTown() {
		return town;
	}
	public void setTown(String town) {
		this.town = town;
	}
	public String getFullAddress() {
		return fullAddress;
	}
	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
	}
}
