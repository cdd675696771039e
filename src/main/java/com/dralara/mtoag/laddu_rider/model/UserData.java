/*
 * A plain holder for a user's name, numeric id, email, message and IMEI, each with a getter and
 * setter and no checks. An unset id reads 0 and unset strings read null.
 */
package com.dralara.mtoag.laddu_rider.model;

public class UserData {
    private String name;
    private int id;
    private String email;
    private String message;
    private String imei;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getIMEI() {
        return imei;
    }

    public void setIMEI(String imei) {
        this.imei = imei;
    }
}
