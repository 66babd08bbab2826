/*
 * Declares an empty class with no members or behavior.
 */
package com.ixrivio.utils;

public class PermissionsActivity {
}
