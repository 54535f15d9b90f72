/*
 * Pairs a Date instant with a separate time zone string; RouteQuoteDto uses it for its proposed
 * pickup.
 */
package ua.drarefen.mht.dto.route;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "time")
public class TimeDto {

    private Date dateTime;
    private String tz;

    /**
     * Needed by JAXB, because the two-argument constructor removes the implicit one.
     */
    public TimeDto() {
    }

    public TimeDto(Date dateTime, String tz) {
        this.dateTime = dateTime;
        this.tz = tz;
    }

    public Date getDateTime() {
        return dateTime;
    }

    public void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

}
