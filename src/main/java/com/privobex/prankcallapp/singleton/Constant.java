/*
 * Holds one mutable static DEBUG flag, which stays false unless some code assigns it.
 */
package com.privobex.prankcallapp.singleton;

public class Constant {
    public static boolean DEBUG = false;
}
