/*
 * Holds a request for quote on one route: a route id, contractor and author user ids, an offered
 * rate with currency, a version and a nested quote. RouteQuoteDto points back here through
 * routeRfqId, while this class holds the quote object directly.
 */
package ua.drarefen.mht.dto.route;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "rfq")
public class RouteRfqDto {

    /**
     * Ids and version are primitive longs, so unset values read as 0 and are always marshalled.
     */
    private long routeRfqId;
    private long routeId;
    private long contractorUserId;
    private long authorId;
    private Double rate;
    private String rateCurrency;
    private long version;
    /**
     * Null until a quote is set; when set, it is marshalled as a nested element named quote.
     */
    private RouteQuoteDto quote;

    public long getRouteId() {
        return routeId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public long getRouteRfqId() {
        return routeRfqId;
    }

    public void setRouteRfqId(long routeRfqId) {
        this.routeRfqId = routeRfqId;
    }

    public long getContractorUserId() {
        return contractorUserId;
    }

    public void setContractorUserId(long contractorUserId) {
        this.contractorUserId = contractorUserId;
    }

    public long getAuthorId() {
        return authorId;
    }

    public void setAuthorId(long authorId) {
        this.authorId = authorId;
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

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public RouteQuoteDto getQuote() {
        return quote;
    }

    public void setQuote(RouteQuoteDto quote) {
        this.quote = quote;
    }
}
