/*
 * Bundles one reported location as coordinates, address, source kind and a timestamp string, each
 * optional, bound to XML element location by field.
 */
package ua.drarefen.mht.dto.location;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="location")
public class LocationDto {	
	private LngLatDto coord;
	private AddressDto address;
	private LocationSourceDto source;
	/**
	 * Kept as text, so its format is whatever was sent; nothing here parses it.
	 */
	private String timeStamp;

	
	public LngLatDto getCoord() {
		return coord;
	}
	public void setCoord(LngLatDto coord) {
		this.coord = coord;
	}
	public AddressDto getAddress() {
		return address;
	}
	public void setAddress(AddressDto address) {
		this.address = address;
	}
	public LocationSourceDto getSource() {
		return source;
	}
	public void setSource(LocationSourceDto source) {
		this.source = source;
	}
	public String getTimeStamp() {
		return timeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
	
	/**
	 * Builds a log line from only the non-null parts, in the order coord, address, source,
	 * timestamp; when all are null the result is an empty string.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if(coord != null) {
			// Longitude prints before latitude, e.g. "Coord [30.5 50.4], ".
			sb.append("Coord [").append(coord.getLng()).append(" ").append(coord.getLat()).append("], ");
		}
		if(address != null) {
			sb.append("Adress [Country=").append(address.getCountry()).append(", Area= ").append(address.getArea())
				.append(", Town= ").append(address.getTown()).append(", Postcode= ").append(address.getPostcode())
				.append(", FullAddress= ").append(address.getFullAddress()).append("], ");
		}
		if(source != null) {
			// Both source and timeStamp start with ", ", so with only a timestamp of 10:00 the
			// result is ", TimeStamp[ 10:00]".
			sb.append(", Source [").append(source.name()).append("],");
		}
		if(timeStamp != null) {
			sb.append(", TimeStamp[ ").append(timeStamp).append("]");
		}
		return sb.toString();
	}
}
