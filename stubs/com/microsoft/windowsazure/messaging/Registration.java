package com.microsoft.windowsazure.messaging;

/**
 * Stand-in for the Azure Notification Hubs registration record (see NotificationHub): the id the
 * hub gave the device. Only the members the app calls.
 */
public class Registration {

    private final String registrationId;

    public Registration(String registrationId) {
        this.registrationId = registrationId;
    }

    public String getRegistrationId() {
        return registrationId;
    }
}
