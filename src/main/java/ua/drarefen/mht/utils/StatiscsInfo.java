/*
 * Holds the string constants used to tag statistics events: two categories at the top level, and
 * action and label names grouped under Route and Notification.
 */
package ua.drarefen.mht.utils;

/*
* Statistics categories, actions and labels
* */
public class StatiscsInfo {
    /**
     * Labels for route events, from acceptance or decline through the pickup, delivery and POD
     * steps.
     */
    public class Route {
        public static final String ACTION = "route";
        public static final String LABEL_ACCEPTED = "accepted";
        public static final String LABEL_DECLINED = "declined";
        public static final String LABEL_PICKUP_ARRIVED = "pickupArrived";
        public static final String LABEL_PICKUP_INFO_ENTER = "pickupInfoEntered";
        public static final String LABEL_PICKUP_INFO_OPEN = "pickupInfoOpened";
        public static final String LABEL_DELIVERY_ARRIVED = "deliveryArrived";
        public static final String LABEL_DELIVERY_DEPARTED = "deliveryDeparted";
        public static final String LABEL_POD_ENTERED = "podEntered";
        public static final String LABEL_POD_OPENED = "podOpened";
    }

    public class Notification {
        /**
         * Holds the same action string as Route.ACTION; only the labels and the category used with
         * them differ.
         */
        public static final String ACTION = "route";
        public static final String LABEL_ROUTE_RECEIVED = "routeReceived";
        public static final String LABEL_DIFF_ACCEPTED = "diffAccepted";
        public static final String LABEL_PUT_IN_SERVICE = "putInService";
        public static final String LABEL_PUT_OUT_SERVICE = "putOutOfService";
    }

    public static final String CATEGORY_UI = "ui_action";
    public static final String CATEGORY_NOTIFICATION = "notification";

}
