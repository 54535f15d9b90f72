/*
 * Pairs a route status value with the route version it applies to, bound to XML element
 * routeStatus.
 */
package ua.drarefen.mht.dto.route;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "routeStatus")
public class RouteStatus {

    /**
     * Integer, so it may be null when no version was sent; RouteDto keeps its version as a long.
     */
    private Integer routeVersion;
    private RouteStatusEnum status;

    public RouteStatusEnum getStatus() {
        return status;
    }

    public void setStatus(RouteStatusEnum status) {
        this.status = status;
    }

    public Integer getRouteVersion() {
        return routeVersion;
    }

    public void setRouteVersion(Integer version) {
        this.routeVersion = version;
    }
}
