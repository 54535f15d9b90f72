/*
 * Holds a contractor's bid for a route: amount and currency, notes, a proposed pickup time and a
 * NEW, ACCEPTED or DECLINED status, tied to a route and an RFQ by ids. It marshals under root
 * element rfq, the same name RouteRfqDto uses, and RouteRfqDto can nest one of these as its quote.
 */
package ua.drarefen.mht.dto.route;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "rfq")
public class RouteQuoteDto {

    /**
     * Id fields are primitive longs, so an unset id reads as 0.
     */
    private long routeQuoteId;
    private long routeId;
    private long contractorUserId;
    /**
     * Double, so null means no bid was given, unlike the primitive ids.
     */
    private Double bid;
    private String bidCurrency;
    private long version;
    private long routeRfqId;
    /**
     * Kept separate from version; both are plain values with no logic here.
     */
    private long routeVersion;
    private String notes;
    /**
     * Pickup time with its own time zone string; see TimeDto.
     */
    private TimeDto proposedPickup;
    private RouteQuoteStatusEnum status;

    /**
     * Deprecation sits only on these getters, not on the setters, and JAXB field access bypasses
     * both.
     */
    @Deprecated
    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    @Deprecated
    public long getRouteQuoteId() {
        return routeQuoteId;
    }

    public void setRouteQuoteId(long routeQuoteId) {
        this.routeQuoteId = routeQuoteId;
    }

    @Deprecated
    public long getContractorUserId() {
        return contractorUserId;
    }

    public void setContractorUserId(long contractorUserId) {
        this.contractorUserId = contractorUserId;
    }

    public Double getBid() {
        return bid;
    }

    public void setBid(Double bid) {
        this.bid = bid;
    }

    public String getBidCurrency() {
        return bidCurrency;
    }

    public void setBidCurrency(String bidCurrency) {
        this.bidCurrency = bidCurrency;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Deprecated
    public long getRouteRfqId() {
        return routeRfqId;
    }

    public void setRouteRfqId(long routeRfqId) {
        this.routeRfqId = routeRfqId;
    }

    public long getRouteVersion() {
        return routeVersion;
    }

    public void setRouteVersion(long routeVersion) {
        this.routeVersion = routeVersion;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public TimeDto getProposedPickup() {
        return proposedPickup;
    }

    public void setProposedPickup(TimeDto proposedPickup) {
        this.proposedPickup = proposedPickup;
    }

    public void setStatus(RouteQuoteStatusEnum status) {
        this.status = status;
    }

    public RouteQuoteStatusEnum getStatus() {
        return status;
    }
}
