/*
 * Holds the package's custom C2D_MESSAGE permission name as a constant.
 */
package tr.com.obvatra.mototrack;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "tr.com.obvatra.mototrack.permission.C2D_MESSAGE";
  }
}
