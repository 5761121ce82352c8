/*
 * Holds two permission name strings for the com.velrovel.community package, grouped in the nested
 * permission class as constants.
 */
package com.velrovel.community;

/**
 * Permission name constants for the com.velrovel.community package.
 */
public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.velrovel.community.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE = "com.velrovel.community.permission.JPUSH_MESSAGE";
    }
}
