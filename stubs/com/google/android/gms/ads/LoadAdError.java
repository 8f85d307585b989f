/* Stand-in for the Google Mobile Ads SDK's load error, handed over when no ad is filled. */
package com.google.android.gms.ads;

public class LoadAdError {
}
