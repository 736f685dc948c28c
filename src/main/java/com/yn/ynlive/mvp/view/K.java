/*
 * Declares an empty public class with no fields or methods.
 */
package com.yn.ynlive.mvp.view;

public class K {
}
