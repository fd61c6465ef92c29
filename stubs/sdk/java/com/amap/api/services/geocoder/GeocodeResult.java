// Stand-in for AMap search's GeocodeResult (the real SDK is not served). The app does no forward
// geocoding, so no search produces one.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
