/*
 * Transfer object of a point's time window, mapped by JAXB through its fields; the two dates mark
 * the bounds and view holds a TimeRangeDto form of the window.
 */
package ua.drarefen.mht.dto.route;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ua.drarefen.mht.dto.TimeRangeDto;

/**
 * Time window of a point: from and to (UTC), the time zone id to show them in, and how the window
 * reads (view).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "timeWindow")
public class TimeWindowDto {

    private Date timeFrom;
    private Date timeTo;
    /**
     * Needed because a Date is only an instant with no zone, so local times of the window come
     * from the dates together with this id.
     */
    private String tz;
    private TimeRangeDto view;

    public TimeWindowDto() {
    }

    public Date getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(Date timeFrom) {
        this.timeFrom = timeFrom;
    }

    public Date getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(Date timeTo) {
        this.timeTo = timeTo;
    }

    public String getTz() {
        return tz;
    }

    public void setTz(String tz) {
        this.tz = tz;
    }

    public TimeRangeDto getView() {
        return view;
    }

    public void setView(TimeRangeDto view) {
        this.view = view;
    }
}
