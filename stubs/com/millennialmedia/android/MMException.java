/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt): the error a failed request reports.
 */
package com.millennialmedia.android;

public class MMException extends Exception {
    private static final long serialVersionUID = 1L;
}
