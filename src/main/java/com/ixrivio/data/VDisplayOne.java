/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.ixrivio.data;

public class VDisplayOne {
}
