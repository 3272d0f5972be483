/*
 * Stand-in for the Millennial Media ad SDK (not rebuilt): an ad request, which carries nothing here.
 */
package com.millennialmedia.android;

public class MMRequest {
}
