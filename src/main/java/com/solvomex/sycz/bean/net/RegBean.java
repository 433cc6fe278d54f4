/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package com.solvomex.sycz.bean.net;

public class RegBean {
}
