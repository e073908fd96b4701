/*
 * Shared key names for stored user fields, each value equal to its field name.
 */
package tr.com.obvatra.mototrack.util;

public class StorageInfo {

    public static String Name = "Name";
    public static String Surname = "Surname";
    public static String Username = "Username";
    public static String Email = "Email";
    public static String AracMarkasi = "AracMarkasi";
}
