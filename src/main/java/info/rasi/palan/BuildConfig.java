package info.rasi.palan;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
