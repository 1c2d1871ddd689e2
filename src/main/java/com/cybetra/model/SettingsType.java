package com.cybetra.model;

/**
 * Enum which contains the various type of settings available in the application.
 */
public enum SettingsType {

    MISSED_CALL, UNREAD_SMS, BATTERY, SIGNAL, REJECTED_INCOMING, FAILED_OUTGOING, MISSED_EMAIL, MISSED_CHAT
}
