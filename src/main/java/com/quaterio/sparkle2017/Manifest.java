package com.quaterio.sparkle2017;

/**
 * The nested class groups permission name strings under this application package.
 */
public final class Manifest {

	public static final class permission {
        /**
         * Allows an application to receive C2DM messages.
         */
		public static final String C2D_MESSAGE = "com.quaterio.sparkle2017.permission.C2D_MESSAGE";
	}
}
