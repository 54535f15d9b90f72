/*
 * XML-bound record of what was actually loaded: weight in pounds, piece count and the bol string.
 * Field access makes JAXB use the fields directly; unset numbers default to 0 and bol to null.
 */
package ua.drarefen.mht.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * LoadedInfo
 */
@XmlRootElement(name = "loadedInfo")
@XmlAccessorType(XmlAccessType.FIELD)
public class LoadedInfo {

	private double realWeightLb;

	private long realPieces;

	private String bol;

	public double getRealWeightLb() {
		return realWeightLb;
	}

	public void setRealWeightLb(double realWeightLb) {
		this.realWeightLb = realWeightLb;
	}

	public long getRealPieces() {
		return realPieces;
	}

	public void setRealPieces(long realPieces) {
		this.realPieces = realPieces;
	}

	public String getBol() {
		return bol;
	}

	public void setBol(String bol) {
		this.bol = bol;
	}
}
