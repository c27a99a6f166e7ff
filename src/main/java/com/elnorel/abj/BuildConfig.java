package com.elnorel.abj;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
