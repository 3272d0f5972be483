package com.brarorel.burkina;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
