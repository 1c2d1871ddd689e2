/*
 * Turns each SettingsType into the string key for one of its preferences: vibration, sound, blink
 * or tone. Each method starts with null, switches on the type and returns the matching literal.
 * These methods are independent and share no state. Passing a null type throws
 * NullPointerException, because a switch on a null enum does.
 */
package com.cybetra.model;

public class SettingsUtils {

    public static String getVibrationConstantByType(SettingsType settingsType) {
        // The value stays null for any type that has no case below.
        String constant = null;
        // All eight SettingsType values have a case here, so no type returns null.
        switch (settingsType) {
            case MISSED_CALL:
                constant = "vibration_mode_missed";
                break;
            case UNREAD_SMS:
                constant = "vibration_mode_sms";
                break;
            case BATTERY:
                constant = "vibration_mode_battery";
                break;
            case SIGNAL:
                constant = "vibration_mode_signal";
                break;
            case REJECTED_INCOMING:
                constant = "vibration_mode_incoming_rejected";
                break;
            case FAILED_OUTGOING:
                constant = "vibration_mode_outgoing_rejected";
                break;
            case MISSED_EMAIL:
                constant = "vibration_mode_missed_email";
                break;
            case MISSED_CHAT:
                constant = "vibration_mode_missed_chat";
                break;
        }
        return constant;
    }

    /**
     * The key patterns are not uniform: MISSED_CALL maps to "sound_missed" while MISSED_EMAIL maps
     * to "sound_mode_missed_email". Each literal must be matched exactly.
     */
    public static String getSoundConstantByType(SettingsType settingsType) {
        String constant = null;
        // Covers all eight types, each with its own distinct key.
        switch (settingsType) {
            case MISSED_CALL:
                constant = "sound_missed";
                break;
            case UNREAD_SMS:
                constant = "sound_missed_sms";
                break;
            case BATTERY:
                constant = "sound_missed_battery";
                break;
            case SIGNAL:
                constant = "sound_missed_signal";
                break;
            case REJECTED_INCOMING:
                constant = "sound_incoming_rejected";
                break;
            case FAILED_OUTGOING:
                constant = "sound_outgoing_rejected";
                break;
            case MISSED_EMAIL:
                constant = "sound_mode_missed_email";
                break;
            case MISSED_CHAT:
                constant = "sound_mode_missed_chat";
                break;
        }
        return constant;
    }

    /**
     * Keys follow "blink_mode_" plus a suffix, with the same suffixes as the vibration keys.
     */
    public static String getBlinkConstantByType(SettingsType settingsType) {
        String constant = null;
        // Covers all eight types, so this never returns null for a non-null type.
        switch (settingsType) {
            case MISSED_CALL:
                constant = "blink_mode_missed";
                break;
            case UNREAD_SMS:
                constant = "blink_mode_sms";
                break;
            case BATTERY:
                constant = "blink_mode_battery";
                break;
            case SIGNAL:
                constant = "blink_mode_signal";
                break;
            case REJECTED_INCOMING:
                constant = "blink_mode_incoming_rejected";
                break;
            case FAILED_OUTGOING:
                constant = "blink_mode_outgoing_rejected";
                break;
            case MISSED_EMAIL:
                constant = "blink_mode_missed_email";
                break;
            case MISSED_CHAT:
                constant = "blink_mode_missed_chat";
                break;
        }
        return constant;
    }

    /**
     * REJECTED_INCOMING and FAILED_OUTGOING have no case, so this returns null for them.
     */
    public static String getToneConstantByType(SettingsType settingsType) {
        String constant = null;
        // The six keys here end in "_tone" and do not share the prefixes used by the other three
        // methods.
        switch (settingsType) {
            case MISSED_CALL:
                constant = "call_tone";
                break;
            case UNREAD_SMS:
                constant = "sms_tone";
                break;
            case BATTERY:
                constant = "battery_tone";
                break;
            case SIGNAL:
                constant = "signal_tone";
                break;
            case MISSED_EMAIL:
                constant = "email_tone";
                break;
            case MISSED_CHAT:
                constant = "chat_tone";
                break;
        }
        return constant;
    }
}
