/*
 * Holds the name, email and phone read once from a profile JSON object; the fields are final.
 */
package com.vallenor.library.model;

import org.json.JSONObject;

/**
 * The signed-in user's profile, read from the profile server's user JSON
 * ({"id","firstName","lastName","email","phone","imageUrl"}).
 */
public class User {

    private final String firstName;
    private final String lastName;
    private final String email;
    private final String phone;

    public User(JSONObject json) {
        // optString gives an empty string, not null, for a missing key, so none of the getters
        // returns null.
        this.firstName = json.optString("firstName");
        this.lastName = json.optString("lastName");
        this.email = json.optString("email");
        this.phone = json.optString("phone");
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhone() {
        return phone;
    }
}
