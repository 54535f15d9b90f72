/*
 * Mutable pair of a waypoint and its PointStatusesEnum status. Both fields can be replaced after
 * construction, and nothing here checks either of them for null.
 */
package ua.drarefen.mht.domain;

import ua.drarefen.mht.dto.route.WaypointDto;

/**
 * ActualPoint determinate the point present in stack and they status.
 * 
 *
 */
public class ActualPoint {

	private PointStatusesEnum status;
	private WaypointDto point;

	/**
	 * 
	 * @param status - actual point status
	 * @param p - point data
	 */
	public ActualPoint(PointStatusesEnum status, WaypointDto p) {
		super();
		this.status = status;
		this.point = p;
	}

	public PointStatusesEnum getStatus() {
		return status;
	}

	public void setStatus(PointStatusesEnum status) {
		this.status = status;
	}

	public WaypointDto getPoint() {
		return point;
	}

	public void setPoint(WaypointDto point) {
		this.point = point;
	}
}
