/*
 * A plain holder with a getter and setter for each of six string fields: id, name, email, image,
 * last and rider_add. Values are stored as given with no checks, and a field that was never set
 * reads null.
 */
package com.dralara.mtoag.laddu_rider.model;

public class User_Detail {
    /**
     * The id is a string here, unlike the int id in UserData.
     */
    private String id;
    private String name;
    private String email;
    private String image;
    private String last;
    private String rider_add;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLast() {
        return last;
    }

    public void setLast(String last) {
        this.last = last;
    }

    public String getRider_add() {
        return rider_add;
    }

    public void setRider_add(String rider_add) {
        this.rider_add = rider_add;
    }
}
