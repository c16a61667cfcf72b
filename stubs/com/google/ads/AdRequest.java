/*
 * Stand-in for the ad SDK's request: carries nothing.
 */
package com.google.ads;

public class AdRequest {
}
