/*
 * Reports the time a route point was reached, as a single Date bound to XML element
 * routePointArrival.
 */
package ua.drarefen.mht.dto.route;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "routePointArrival")
public class RoutePointArrival {

    /**
     * Null when no time was sent.
     */
    private Date arrived;

    public Date getArrived() {
        return arrived;
    }

    public void setArrived(Date arrived) {
        this.arrived = arrived;
    }

}
