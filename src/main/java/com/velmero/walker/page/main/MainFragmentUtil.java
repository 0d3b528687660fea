/*
 * Declares a public class with no fields or methods.
 */
package com.velmero.walker.page.main;

public class MainFragmentUtil {
}
