/*
 * Base URLs for the backend web service and a separate location-lookup service. URLs ending in a
 * question mark expect a query string to be appended, and URLs ending in a slash expect further
 * path text. The fields are not final, so any code can reassign them.
 */
package tr.com.obvatra.mototrack.webservices;

public class EndPoints {

    public static String REGISTER = "http://mobilws.example/mobilws/services/register?";
    public static String GET_MOBILES = "http://mobilws.example/mobilws/services/mobiles?";
    /**
     * Uses the same base as GET_MOBILES but ends with a slash, so callers append path text instead
     * of query parameters.
     */
    public static  String GET__SINGLE_MOBILES = "http://mobilws.example/mobilws/services/mobiles/";
    public static String GET_USER_GROUPS = "http://mobilws.example/mobilws/services/usergroups?";
    public static String GET_USER_GROUP_MOBILES = "http://mobilws.example/mobilws/services/mobiles/group/";

    public static String GET_EVENT_GROUP_NAMES  = "http://mobilws.example/mobilws/services/events/groupnames?";
    public static String GET_EVENT_GROUP_TYPES = "http://mobilws.example/mobilws/services/events/grouptypes?";
    public static String GET_LOG_POSITIONS = "http://mobilws.example/mobilws/services/log/positions/";
    public static String GET_MOBILE_STATUS_LIST = "http://mobilws.example/mobilws/services/mobiles/statuslist?";
    public static String GET_MOBILES_ACCORDING_TO_STATUS ="http://mobilws.example/mobilws/services/mobiles/status/";
    public static String GET_MOBILE_SUGGEST = "http://mobilws.example/mobilws/services/mobiles/suggest?";
    public static String GET_MOBILE_SUGGEST_ACCORDING_TO_GROUP_AND_ALIAS = "http://mobilws.example/mobilws/services/mobiles/suggest/";
    /**
     * Already ends with the alias parameter name, so callers append its value and any further
     * parameters.
     */
    public static String GET_MOBILES_SUGGEST_ACCORDING_TO_STATUS = "http://mobilws.example/mobilws/services/mobiles/suggest/status?alias=";
    public static String GET_REPORTS_LIST = "http://mobilws.example/mobilws/services/reports/list?";
    public static String GET_REPORT = "http://mobilws.example/mobilws/services/reports/";
    public static String GET_GROUP_MOBILES_STATUS = "http://mobilws.example/mobilws/services/mobiles/groupstatus/";
    public static String GET_TELEMETRY_INFO = "http://mobilws.example/mobilws/services/telemetry/";
    public static String GET_PAST_LOCATIONS = "http://mobilws.example/mobilws/services/pastlocations/";
    public static String SET_ALARM = "http://mobilws.example/mobilws/services/alarm?";
    /**
     * GET_NEAREST_SERVICES and GET_NEAREST_HOSPITALS hold the same URL, so the two lookups differ
     * only by the query appended to it.
     */
    public static String GET_NEAREST_SERVICES = "http://geo.example/locationbox/services?";
    public static String GET_NEAREST_HOSPITALS = "http://geo.example/locationbox/services?";
    /**
     * GET_ROUTES and ADD_ROUTE also share one URL.
     */
    public static String GET_ROUTES = "http://mobilws.example/mobilws/services/route?";
    public static String CHANGE_PASSWORD = "http://mobilws.example/mobilws/services/auth/changepassword?";
    public static String ADD_ROUTE = "http://mobilws.example/mobilws/services/route?";
}
