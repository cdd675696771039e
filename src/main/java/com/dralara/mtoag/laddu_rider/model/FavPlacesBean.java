/*
 * Holds a saved place name with its pickup latitude and longitude as strings; only the name has
 * accessors, so the coordinates are read through the public fields.
 */
package com.dralara.mtoag.laddu_rider.model;

public class FavPlacesBean {

	public String location;
	public String pickuplatitude;
	public String pickuplongitude;

	public FavPlacesBean(String pickup_location, String pickup_latitude, String pickup_longitude) {
		super();
		this.location = pickup_location;
		this.pickuplatitude = pickup_latitude;
		this.pickuplongitude = pickup_longitude;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
