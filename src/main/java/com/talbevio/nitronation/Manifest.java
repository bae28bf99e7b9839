/*
 * Groups the app's permission names as string constants, held in a nested class named permission.
 */
package com.talbevio.nitronation;

public final class Manifest {
	public static final class permission {

		/**
		 * These are compile-time constant Strings, so Java copies the literal into every class
		 * that reads them. Changing a value means recompiling those callers too.
		 */
		public static final String C2D_MESSAGE="com.talbevio.nitronation.permission.C2D_MESSAGE";

		/**
		 * C2D_MESSAGE sits under the nitronation package; the others sit under
		 * com.talbevio.launcher.permission.nitronation.
		 */
		public static final String INSTALL_SHORTCUT="com.talbevio.launcher.permission.nitronation.INSTALL_SHORTCUT";

		public static final String PRELOAD_WORKSPACE="com.talbevio.launcher.permission.nitronation.PRELOAD_WORKSPACE";

		public static final String READ_SETTINGS="com.talbevio.launcher.permission.nitronation.READ_SETTINGS";

		public static final String RECEIVE_LAUNCH_BROADCASTS="com.talbevio.launcher.permission.nitronation.RECEIVE_LAUNCH_BROADCASTS";

		public static final String UNINSTALL_SHORTCUT="com.talbevio.launcher.permission.nitronation.UNINSTALL_SHORTCUT";

		public static final String WRITE_SETTINGS="com.talbevio.launcher.permission.nitronation.WRITE_SETTINGS";
	}
}
