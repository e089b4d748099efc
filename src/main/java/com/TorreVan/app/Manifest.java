/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.TorreVan.app;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.TorreVan.app0483.permission.C2D_MESSAGE";
    }
}
