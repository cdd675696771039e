/*
 * Holds one trip as plain strings for both trip adapters. Past_Adapter shows currency and passes
 * id to TripHistory as the booking id, while Cancel_Trips_Adapter shows cancel_charge in the same
 * row slot. The adapters display the values as given, with no parsing or formatting, so amounts
 * and dates must already be in display form.
 */
package com.dralara.mtoag.laddu_rider.model;

public class PastDetails {

    String date;
    String time;
    String currency;
    String rider_nm;
    String rider_add;
    String source_Address;
    String desti_Address;
    String rider_img;
    String cash;
    String status;
    String id;
    String cancel_charge;

    public PastDetails() {
    }

    /**
     * Takes twelve String arguments in the order date, time, currency, rider name, rider address,
     * source, destination, rider image, cash, status, id, cancel charge. Swapping two of them
     * still compiles, so callers must match this order exactly.
     */
    public PastDetails(String date, String time, String currency, String rider_nm, String rider_add, String source_Address, String desti_Address, String rider_img, String cash, String status, String id, String cancel_charge) {
        this.date = date;
        this.time = time;
        this.currency = currency;
        this.rider_nm = rider_nm;
        this.rider_add = rider_add;
        this.source_Address = source_Address;
        this.desti_Address = desti_Address;
        this.rider_img = rider_img;
        this.cash = cash;
        this.status = status;
        this.id = id;
        this.cancel_charge = cancel_charge;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getRider_nm() {
        return rider_nm;
    }

    public void setRider_nm(String rider_nm) {
        this.rider_nm = rider_nm;
    }

    public String getSource_Address() {
        return source_Address;
    }

    public void setSource_Address(String source_Address) {
        this.source_Address = source_Address;
    }

    public String getDesti_Address() {
        return desti_Address;
    }

    public void setDesti_Address(String desti_Address) {
        this.desti_Address = desti_Address;
    }

    /**
     * Passed straight to Picasso's load by both adapters, which show dummy_icon if the load fails.
     */
    public String getRider_img() {
        return rider_img;
    }

    public void setRider_img(String rider_img) {
        this.rider_img = rider_img;
    }

    public String getRider_add() {
        return rider_add;
    }

    public void setRider_add(String rider_add) {
        this.rider_add = rider_add;
    }

    public String getCash() {
        return cash;
    }

    public void setCash(String cash) {
        this.cash = cash;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Past_Adapter sends this as the "ride_booking_id" extra when the row is tapped.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCancel_charge() {
        return cancel_charge;
    }

    public void setCancel_charge(String cancel_charge) {
        this.cancel_charge = cancel_charge;
    }
}
