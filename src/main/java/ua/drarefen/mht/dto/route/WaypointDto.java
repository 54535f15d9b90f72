/*
 * Describes one stop of a route: address, time window, directions and position in the visit order,
 * the ordered weight and pieces, then the arrival, departure, real weight, real pieces and bol
 * recorded there. Two flags mark whether the real amounts differ from the order and whether that
 * difference was accepted; nothing in this class sets or compares them.
 */
package ua.drarefen.mht.dto.route;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ua.drarefen.mht.dto.DirectionsDto;
import ua.drarefen.mht.dto.location.AddressDto;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "waypoint")
public class WaypointDto {

    private AddressDto address;
    private TimeWindowDto timeWindow;
    private DirectionsDto direction;
    /**
     * Short, so positions go up to 32767; null when no order was given.
     */
    private Short arrivalOrder;
    /**
     * Ordered weight in pounds; realWeightLb below holds the recorded weight and is null until
     * set.
     */
    private Double orderWeightLb;
    private Long orderPieces;
    private Date arrived;
    private Date departed;
    private Double realWeightLb;
    private Long realPieces;
    /**
     * Primitive booleans default to false, so a waypoint sent without either flag reads as having
     * no difference.
     */
    private boolean orderDiff;
    private boolean orderDiffAccepted;
    /**
     * Same kind of bol string as in RoutePointDeparture, stored per waypoint.
     */
    private String bol;
    private String company;

    public AddressDto getAddress() {
        return address;
    }

    public void setAddress(AddressDto address) {
        this.address = address;
    }

    public TimeWindowDto getTimeWindow() {
        return timeWindow;
    }

    public void setTimeWindow(TimeWindowDto timeWindow) {
        this.timeWindow = timeWindow;
    }

    public DirectionsDto getDirection() {
        return direction;
    }

    public void setDirection(DirectionsDto direction) {
        this.direction = direction;
    }

    public Short getArrivalOrder() {
        return arrivalOrder;
    }

    public void setArrivalOrder(Short arrivalOrder) {
        this.arrivalOrder = arrivalOrder;
    }

    public Double getOrderWeightLb() {
        return orderWeightLb;
    }

    public void setOrderWeightLb(Double orderWeightLb) {
        this.orderWeightLb = orderWeightLb;
    }

    public Long getOrderPieces() {
        return orderPieces;
    }

    public void setOrderPieces(Long orderPieces) {
        this.orderPieces = orderPieces;
    }

    public Date getArrived() {
        return arrived;
    }

    public void setArrived(Date arrived) {
        this.arrived = arrived;
    }

    public Date getDeparted() {
        return departed;
    }

    public void setDeparted(Date departed) {
        this.departed = departed;
    }

    public Double getRealWeightLb() {
        return realWeightLb;
    }

    public void setRealWeightLb(Double realWeightLb) {
        this.realWeightLb = realWeightLb;
    }

    public Long getRealPieces() {
        return realPieces;
    }

    public void setRealPieces(Long realPieces) {
        this.realPieces = realPieces;
    }

    public boolean isOrderDiff() {
        return orderDiff;
    }

    public void setOrderDiff(boolean orderDiff) {
        this.orderDiff = orderDiff;
    }

    public boolean isOrderDiffAccepted() {
        return orderDiffAccepted;
    }

    /**
     * The parameter is named isOrderDiffAccepted but it sets the orderDiffAccepted field.
     */
    public void setOrderDiffAccepted(boolean isOrderDiffAccepted) {
        this.orderDiffAccepted = isOrderDiffAccepted;
    }

    public String getBol() {
        return bol;
    }

    public void setBol(String bol) {
        this.bol = bol;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

}
