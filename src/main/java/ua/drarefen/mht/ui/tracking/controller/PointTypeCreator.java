/*
 * Fills one route point row from a WaypointDto: the delivery or pickup label, the time window, the
 * company, the address and, optionally, the current-point highlighting. The first short overload
 * always hides route status and the second always shows it; both forward to the full method.
 */
package ua.drarefen.mht.ui.tracking.controller;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.apache.commons.lang.StringUtils;

import ua.drarefen.mht.R;
import ua.drarefen.mht.dto.DirectionsDto;
import ua.drarefen.mht.dto.TimeRangeDto;
import ua.drarefen.mht.dto.route.WaypointDto;
import ua.drarefen.mht.ui.tracking.activity.PointRowView;
import ua.drarefen.mht.utils.AddressConvertor;
import ua.drarefen.mht.utils.PeriodTimeConvertor;

public class PointTypeCreator {
    public void initPointType(PointRowView viewHolder, WaypointDto pointHolder, Context ctx, boolean showPostCode){
        initPointType(viewHolder, pointHolder, ctx, false, false, true, showPostCode);
    }

    public void initPointType(PointRowView viewHolder, WaypointDto pointHolder, Context ctx, boolean actual, boolean last, boolean showPostCode){
        initPointType(viewHolder, pointHolder, ctx, actual, last, false, showPostCode);
    }

    /**
     * Nothing is filled unless the row has a point-type label. Each other text view is skipped
     * when the holder lacks it, so rows without those views are still handled.
     */
    public void initPointType(PointRowView viewHolder, WaypointDto pointHolder, Context ctx, boolean actual, boolean last, boolean hideRouteStatus, boolean showPostCode){
        TextView pic = viewHolder.getPointType();
        if(pic != null){
            DirectionsDto direction = pointHolder.getDirection();
            // Any direction other than DELIVERY, including null, gets the pickup label.
            pic.setText(DirectionsDto.DELIVERY.equals(direction) ? ctx.getString(R.string.route_row_label_del) : ctx.getString(R.string.route_row_label_pic));
            TextView pointDate = viewHolder.getPointDate();
            if(pointDate != null){
                // An ASAP window shows a fixed string instead of a formatted period.
                pointDate.setText(TimeRangeDto.ASAP == pointHolder.getTimeWindow().getView() ? ctx.getString(R.string.route_row_time_asap) : PeriodTimeConvertor.convert(pointHolder.getTimeWindow()));
            }
            
            TextView companyView = viewHolder.getCompany();
            if(companyView != null){
                // A null, empty or whitespace-only company hides the view, so no stale text from
                // an earlier binding stays visible.
                if(StringUtils.isNotBlank(pointHolder.getCompany())){
                    companyView.setText(pointHolder.getCompany());
                    companyView.setVisibility(View.VISIBLE);
                } else {
                    companyView.setVisibility(View.GONE);
                }
            }
            
            TextView pointAddres = viewHolder.getPointAddres();
            if (pointAddres != null) {
                // The full address includes the post code; otherwise the short form is used.
                if(showPostCode){
                    pointAddres.setText(AddressConvertor.convert(pointHolder.getAddress()));
                } else {
                    pointAddres.setText(AddressConvertor.convertToShort(pointHolder.getAddress()));
                }
            }
    
    
            ImageView picIcon = viewHolder.getPicIcon();
            View selectRoudBgr = viewHolder.getSelectRoudBgr();
            // For the actual point, the label and address turn bold blue and the icon becomes the
            // current-point image. For the last point, the connecting background is hidden.
            if(!hideRouteStatus){
                picIcon.setVisibility(View.VISIBLE);
                selectRoudBgr.setVisibility(View.VISIBLE);
                if(actual){
                    pic.setTypeface(Typeface.DEFAULT_BOLD);
                    pic.setTextColor(ctx.getResources().getColor(R.color.blue));
                    pointAddres.setTextColor(ctx.getResources().getColor(R.color.blue));
                    if(picIcon != null){
                        picIcon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_current_pic));
                    }
                }
                if(last)
                    if(selectRoudBgr != null){
                        selectRoudBgr.setVisibility(View.GONE);
                    }

            }
        }
    }
}
