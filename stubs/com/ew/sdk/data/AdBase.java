/* Stand-in for the ad SDK's ad description (the real SDK can't be had here). */
package com.ew.sdk.data;

public class AdBase {
}
