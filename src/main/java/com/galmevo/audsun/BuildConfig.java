package com.galmevo.audsun;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
