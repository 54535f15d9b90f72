/*
 * getView inflates route_row once per new row and keeps its views in a RowHolder tag. It then
 * fills the number, the status and the two waypoint blocks that RouteUtils picks. Accept and
 * decline call restImpl.updateRouteStatus with the route id, the new status and the route version.
 * routes is read on every call, so the count and rows follow the list as it changes.
 */
package ua.drarefen.mht.ui.tracking.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ua.drarefen.mht.R;
import ua.drarefen.mht.dto.RouteStatusesDto;
import ua.drarefen.mht.dto.route.RouteDto;
import ua.drarefen.mht.dto.route.RouteStatus;
import ua.drarefen.mht.dto.route.RouteStatusEnum;
import ua.drarefen.mht.dto.route.WaypointDto;
import ua.drarefen.mht.rest.RestImpl;
import ua.drarefen.mht.ui.tracking.activity.PointRowView;
import ua.drarefen.mht.utils.RouteUtils;

/**
 * List adapter with a row per route: number, status, first pickup and last delivery. A BOOKED
 * route's row can be accepted or declined; the ReloadGroups broadcast that follows reloads the
 * list. The list is kept by reference, so a caller may add to it and call notifyDataSetChanged.
 */
public class RouteListController extends BaseAdapter {

    private final Context ctx;
    private final List<RouteDto> routes;
    private final RestImpl restImpl;

    public RouteListController(Context ctx, List<RouteDto> routes, RestImpl restImpl) {
        this.ctx = ctx;
        this.routes = routes;
        this.restImpl = restImpl;
    }

    @Override
    public int getCount() {
        return routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the route's id.
        return routes.get(position).getRouteId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        RowHolder holder;
        // A null convertView means there is no recycled row, so the row is inflated and given a
        // holder. A recycled row reuses its holder, and its old texts and listeners are
        // overwritten below.
        if (row == null) {
            row = LayoutInflater.from(ctx).inflate(R.layout.route_row, parent, false);
            holder = new RowHolder(row);
            row.setTag(holder);
        } else {
            holder = (RowHolder) row.getTag();
        }

        final RouteDto route = routes.get(position);
        holder.number.setText(ctx.getString(R.string.route_row_number, route.getRouteNumber()));
        // String.valueOf shows the status's toString, and a null status as the text "null".
        holder.status.setText(String.valueOf(route.getStatus()));
        fillPoint(holder.pickupBlock, holder.pickup, RouteUtils.getFirstPic(route));
        fillPoint(holder.deliveryBlock, holder.delivery, RouteUtils.getLastDel(route));

        // Both buttons are shown only for BOOKED. For example, an ACCEPTED route hides both. The
        // listeners below are set either way.
        int buttonsVisibility = RouteStatusesDto.BOOKED.equals(route.getStatus()) ? View.VISIBLE : View.GONE;
        holder.accept.setVisibility(buttonsVisibility);
        holder.decline.setVisibility(buttonsVisibility);
        // New listeners bind this position's route, replacing the ones a recycled row had for
        // another route.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateStatus(route, RouteStatusEnum.ACCEPTED);
            }
        });
        holder.decline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                updateStatus(route, RouteStatusEnum.DECLINED);
            }
        });
        return row;
    }

    /**
     * A route without such a point hides its block.
     */
    private void fillPoint(View block, PointRowView holder, WaypointDto point) {
        if (point == null) {
            block.setVisibility(View.GONE);
        } else {
            block.setVisibility(View.VISIBLE);
            // A new PointTypeCreator is made for each block, with false as the last argument.
            new PointTypeCreator().initPointType(holder, point, ctx, false);
        }
    }

    private void updateStatus(RouteDto route, RouteStatusEnum newStatus) {
        RouteStatus status = new RouteStatus();
        status.setStatus(newStatus);
        // The cast keeps only the low 32 bits of the version, so a value above Integer.MAX_VALUE
        // would change.
        status.setRouteVersion((int) route.getVersion());
        restImpl.updateRouteStatus(route.getRouteId(), status, true);
    }

    /**
     * Per-row cache of views, so findViewById runs only once for each inflated row.
     */
    private static class RowHolder {
        final TextView number;
        final TextView status;
        final View pickupBlock;
        final View deliveryBlock;
        final PointRowView pickup;
        final PointRowView delivery;
        final Button accept;
        final Button decline;

        RowHolder(View row) {
            number = (TextView) row.findViewById(R.id.route_row_number);
            status = (TextView) row.findViewById(R.id.route_row_status);
            pickupBlock = row.findViewById(R.id.route_row_pickup);
            deliveryBlock = row.findViewById(R.id.route_row_delivery);
            // Each point block gets its own PointRowView that looks up ids inside that block, so
            // the same ids in the pickup and delivery blocks do not clash.
            pickup = new PointRowView(pickupBlock);
            delivery = new PointRowView(deliveryBlock);
            accept = (Button) row.findViewById(R.id.route_row_accept);
            decline = (Button) row.findViewById(R.id.route_row_decline);
        }
    }
}
