package cn.braratec.main.activity;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
