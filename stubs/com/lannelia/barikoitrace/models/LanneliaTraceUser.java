// Stand-in for the tracking SDK's com.lannelia.barikoitrace.models.LanneliaTraceUser (SDK not available).
package com.lannelia.barikoitrace.models;

public class LanneliaTraceUser {
    private final String name;
    private final String email;
    private final String phone;

    public LanneliaTraceUser(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }
}
