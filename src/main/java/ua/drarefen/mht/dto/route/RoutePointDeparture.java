/*
 * Reports leaving a route point with the counted pieces, the measured weight in pounds, a bol
 * string and the departure time.
 */
package ua.drarefen.mht.dto.route;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "routePointDeparture")
public class RoutePointDeparture {

    /**
     * Primitives default to 0, so a missing count or weight cannot be told apart from a real zero,
     * unlike the Long and Double fields in WaypointDto.
     */
    private long realPieces;
    private double realWeightLb;
    private String bol;
    private Date departed;

    public long getRealPieces() {
        return realPieces;
    }

    public void setRealPieces(long realPieces) {
        this.realPieces = realPieces;
    }

    public double getRealWeightLb() {
        return realWeightLb;
    }

    public void setRealWeightLb(double realWeightLb) {
        this.realWeightLb = realWeightLb;
    }

    public Date getDeparted() {
        return departed;
    }

    public void setDeparted(Date departed) {
        this.departed = departed;
    }

    public String getBol() {
        return bol;
    }

    public void setBol(String bol) {
        this.bol = bol;
    }

}
