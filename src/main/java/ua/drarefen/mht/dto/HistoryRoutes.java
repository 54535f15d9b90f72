package ua.drarefen.mht.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ua.drarefen.mht.dto.base.DataPaging;
import ua.drarefen.mht.dto.route.RouteDto;

/**
 * HistoryRoutes - DataPage for the history of routes
 *
 */
@XmlRootElement(name = "historyRoutes")
@XmlAccessorType(XmlAccessType.FIELD)
public class HistoryRoutes extends DataPaging<RouteDto> {
}
