package com.prinovan.cleantimeapp;

public final class BuildConfig {

	/**
	 * Store the current build type name in a constant
	 */
	public final static String BUILD_TYPE = "release";

	/**
	 * The application id from the AndroidManifest.
	 */
	public final static String APPLICATION_ID = "com.prinovan.cleantimeapp";

	/**
	 * The version code
	 */
	public final static int VERSION_CODE = 74;

	/**
	 * The version name
	 */
	public final static String VERSION_NAME = "4.0.17";

	/**
	 * Whether the build type is debug or not
	 */
	public final static boolean DEBUG = false;
}
