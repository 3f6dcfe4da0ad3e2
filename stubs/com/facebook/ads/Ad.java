// Stand-in for the Facebook Audience Network ad type, which is not built here.
package com.facebook.ads;

public interface Ad {
}
