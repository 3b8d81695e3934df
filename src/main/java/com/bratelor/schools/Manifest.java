/*
 * Declares the app-specific permission name for receiving cloud messages.
 */
package com.bratelor.schools;

public final class Manifest {
    @SuppressWarnings("UnusedDeclaration")
    public final static class permission {
        public static final String C2D_MESSAGE="com.bratelor.schools.permission.C2D_MESSAGE";
    }
}
