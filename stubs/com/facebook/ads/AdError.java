// Stand-in for the Facebook Audience Network error, which is not built here. Nothing creates one.
package com.facebook.ads;

public class AdError {
}
