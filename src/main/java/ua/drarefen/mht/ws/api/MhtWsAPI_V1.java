/*
 * Holds the string constants that spell out the version 1 web service routes. Each nested
 * interface pairs a PATH, which is version-prefixed with no leading slash, with a FULL_PATH that
 * adds BASE_PATH in front. Diary builds sub-routes by appending to its own PATH, and POINT adds a
 * second placeholder for the order.
 */
package ua.drarefen.mht.ws.api;

public interface MhtWsAPI_V1 {
    /**
     * Prepended to every PATH to form FULL_PATH; for example, Version.FULL_PATH becomes
     * "/v1/version".
     */
    String BASE_PATH = "/";

    String VERSION = "v1/";

    String LIMIT_QUERY = "limit";
    String OFFSET_QUERY = "offset";

    /**
     * ID_PARAM and ORDER_PARAM hold the same names that appear inside the braces of ID_PATH and
     * ORDER_PATH: one is the bare name and the other is a path placeholder.
     */
    String ID_PATH = "/{id}";
    String ID_PARAM = "id";

    String ORDER_PATH = "/{order}";
    String ORDER_PARAM = "order";

    interface Version {
        String PATH = VERSION + "version";
        String FULL_PATH = BASE_PATH + PATH;
    }

    interface Settings {
        String PATH = VERSION + "settings";
        String FULL_PATH = BASE_PATH + PATH;
    }

    interface GcmId {
        String PATH = VERSION + "gcmId";
        String FULL_PATH = BASE_PATH + PATH;
    }

    interface AppAndroid {
        String PATH = VERSION + "app/android";
        String FULL_PATH = BASE_PATH + PATH;
    }

    interface App {
        String PATH = VERSION + "app";
        String FULL_PATH = BASE_PATH + PATH;
    }

    interface Location {
        String PATH = VERSION + "location";
        String FULL_PATH = BASE_PATH + PATH;
    }

    interface Status {
        String PATH = VERSION + "status";
        String FULL_PATH = BASE_PATH + PATH;
    }

    interface Diary {
        String PATH = VERSION + "diary";
        String FULL_PATH = BASE_PATH + PATH;

        interface Actual {
            String PATH = Diary.PATH + "/actual";
            String FULL_PATH = BASE_PATH + PATH;
        }

        interface History {
            String PATH = Diary.PATH + "/history";
            String FULL_PATH = BASE_PATH + PATH;
        }

        /**
         * Inside Diary, the simple name Status means this nested type rather than the top-level
         * Status; its PATH is "v1/diary/{id}/status".
         */
        interface Status {
            String PATH = Diary.PATH + "/{id}/status";
            String FULL_PATH = BASE_PATH + PATH;
        }

        interface RFQ {
            String PATH = Diary.PATH + "/{id}/rfq";
            String FULL_PATH = BASE_PATH + PATH;
        }

        interface Quote {
            String PATH = Diary.PATH + "/{id}/quote";
            String FULL_PATH = BASE_PATH + PATH;
        }

        interface POD {
            String PATH = Diary.PATH + "/{id}/pod";
            String FULL_PATH = BASE_PATH + PATH;
        }

        /**
         * Has no FULL_PATH of its own and only serves as the prefix "v1/diary/{id}/point" for the
         * three routes below.
         */
        interface POINT {
            String PATH = Diary.PATH + "/{id}" + "/point";

            interface ARRIVAL {
                /**
                 * Results in "v1/diary/{id}/point/{order}/arrival", so the full path carries both
                 * the id and the order placeholders.
                 */
                String PATH = POINT.PATH + ORDER_PATH + "/arrival";
                String FULL_PATH = BASE_PATH + PATH;
            }

            interface DEPARTURE {
                String PATH = POINT.PATH + ORDER_PATH + "/departure";
                String FULL_PATH = BASE_PATH + PATH;
            }

            interface VALIDATOR {
                String PATH = POINT.PATH + ORDER_PATH + "/loadedInfo/validator";
                String FULL_PATH = BASE_PATH + PATH;
            }
        }
    }


    interface Feedback {
        String PATH = VERSION + "feedback";
        String FULL_PATH = BASE_PATH + PATH;
    }
}
