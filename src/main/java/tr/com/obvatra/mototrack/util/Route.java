package tr.com.obvatra.mototrack.util;

/* A route of the past-routes screen; GecmisRotalarim only declares fields of it */
public class Route {

    public Route(){

    }
}
