/*
 * Looks up the six views of one waypoint block once, at construction, and hands them out through
 * getters, so they are not searched again when a row is refilled. RouteListController builds one
 * for the pickup block and one for the delivery block of each route row.
 */
package ua.drarefen.mht.ui.tracking.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ua.drarefen.mht.R;

/**
 * Holder of the views of one waypoint block (layout point_row) for PointTypeCreator.
 */
public class PointRowView {

    private final TextView pointType;
    private final TextView pointDate;
    private final TextView company;
    private final TextView pointAddres;
    private final ImageView picIcon;
    private final View selectRoudBgr;

    /**
     * row is the block's root view. An id the block lacks leaves that field null.
     */
    public PointRowView(View row) {
        pointType = (TextView) row.findViewById(R.id.point_type);
        pointDate = (TextView) row.findViewById(R.id.point_date);
        company = (TextView) row.findViewById(R.id.point_company);
        pointAddres = (TextView) row.findViewById(R.id.point_address);
        picIcon = (ImageView) row.findViewById(R.id.point_pic_icon);
        // Kept as a plain View, since only View methods are needed for it.
        selectRoudBgr = row.findViewById(R.id.point_route_bgr);
    }

    public TextView getPointType() {
        return pointType;
    }

    public TextView getPointDate() {
        return pointDate;
    }

    public TextView getCompany() {
        return company;
    }

    public TextView getPointAddres() {
        return pointAddres;
    }

    public ImageView getPicIcon() {
        return picIcon;
    }

    public View getSelectRoudBgr() {
        return selectRoudBgr;
    }
}
