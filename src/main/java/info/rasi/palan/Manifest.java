/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package info.rasi.palan;

public final class Manifest
{
public static final class permission
{
public static final String C2D_MESSAGE="info.rasi.palan.permission.C2D_MESSAGE";
}
}
