/*
 * Stand-in for Nokia's com.nokia.mid.ui.DirectUtils: the program only checks that it is present.
 */
package com.nokia.mid.ui;

public final class DirectUtils {
}
