/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt): what a request listener is told about.
 */
package com.millennialmedia.android;

public interface MMAd {
}
