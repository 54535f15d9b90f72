/*
 * Describes one route as exchanged over XML: identity, creation time, assigned executor, a list of
 * waypoints, distance, rate, status and an RFQ. The pickup and delivery address, window, weight
 * and piece fields are marked deprecated, but field access still makes JAXB read and write them
 * next to the waypoints. Getters and setters only pass values through; nothing is checked or
 * derived here.
 */
package ua.drarefen.mht.dto.route;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ua.drarefen.mht.dto.RouteStatusesDto;
import ua.drarefen.mht.dto.location.AddressDto;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "route")
public class RouteDto {

    /**
     * Primitive, so an unset id reads as 0 and is always marshalled; the wrapper fields below stay
     * null when unset, and JAXB then leaves them out of the XML.
     */
    private long routeId;
    private Date createdOn;
    private Long executorVehicleId;
    @Deprecated
    private AddressDto pickupAddress;
    @Deprecated
    private TimeWindowDto pickupWindow;
    @Deprecated
    private AddressDto deliveryAddress;
    @Deprecated
    private TimeWindowDto deliveryWindow;
    /**
     * The list reference is stored and returned as given, so callers share it and can change it.
     */
    private List<WaypointDto> points;
    @Deprecated
    private Double weightLb;
    @Deprecated
    private Long pieces;
    private Double distanceMi;
    private Double rate;
    /**
     * Currency of rate, held as a separate string; nothing here converts or validates it.
     */
    private String rateCurrency;
    private String notes;
    private Long executorUserId;
    private RouteStatusesDto status;
    private String routeNumber;
    /**
     * Plain long with no increment logic here; whatever sets it decides when it changes.
     */
    private long version;
    /**
     * The RFQ can nest its own quote, so one route document can carry route, RFQ and quote
     * together.
     */
    private RouteRfqDto rfq;

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public Long getExecutorVehicleId() {
        return executorVehicleId;
    }

    public void setExecutorVehicleId(Long executorVehicleId) {
        this.executorVehicleId = executorVehicleId;
    }

    public AddressDto getPickupAddress() {
        return pickupAddress;
    }

    @Deprecated
    public void setPickupAddress(AddressDto pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    @Deprecated
    public TimeWindowDto getPickupWindow() {
        return pickupWindow;
    }

    @Deprecated
    public void setPickupWindow(TimeWindowDto pickupWindow) {
        this.pickupWindow = pickupWindow;
    }

    @Deprecated
    public AddressDto getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(AddressDto deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public TimeWindowDto getDeliveryWindow() {
        return deliveryWindow;
    }

    public void setDeliveryWindow(TimeWindowDto deliveryWindow) {
        this.deliveryWindow = deliveryWindow;
    }

    public List<WaypointDto> getPoints() {
        return points;
    }

    public void setPoints(List<WaypointDto> points) {
        this.points = points;
    }

    @Deprecated
    public Double getWeightLb() {
        return weightLb;
    }

    @Deprecated
    public void setWeightLb(Double weightLb) {
        this.weightLb = weightLb;
    }

    public Double getDistanceMi() {
        return distanceMi;
    }

    public void setDistanceMi(Double distanceMi) {
        this.distanceMi = distanceMi;
    }

    public Double getRate() {
        return rate;
    }

    public void setRate(Double rate) {
        this.rate = rate;
    }

    public String getRateCurrency() {
        return rateCurrency;
    }

    public void setRateCurrency(String rateCurrency) {
        this.rateCurrency = rateCurrency;
    }

    @Deprecated
    public Long getPieces() {
        return pieces;
    }

    @Deprecated
    public void setPieces(Long pieces) {
        this.pieces = pieces;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public RouteStatusesDto getStatus() {
        return status;
    }

    public void setStatus(RouteStatusesDto status) {
        this.status = status;
    }

    public Long getExecutorUserId() {
        return executorUserId;
    }

    public void setExecutorUserId(Long executorUserId) {
        this.executorUserId = executorUserId;
    }

    public String getRouteNumber() {
        return routeNumber;
    }

    /**
     * Stores the argument, named routeName, into routeNumber.
     */
    public void setRouteNumber(String routeName) {
        this.routeNumber = routeName;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public RouteRfqDto getRfq() {
        return rfq;
    }

    public void setRfq(RouteRfqDto rfq) {
        this.rfq = rfq;
    }

}
