/*
 * Feature identifiers, each carrying a string id. toString returns that id and equals(String)
 * compares against it.
 */
package com.cybetra.model;

public enum SKUType {
    
    REJECTED_INCOMING("missed_call_feature_rejected_incoming"),
    
    REJECTED_OUTGOING("missed_call_feature_rejected_outgoing"),
    
    BATTERY("missed_call_feature_battery"),
    
    SIGNAL("missed_call_feature_signal"),
    
    CONTACT_FILTERING("missed_call_feature_contact_filtering"),
    
    SNOOZE("missed_call_feature_snooze"),
    
    NIGHT_MODE("missed_call_feature_night_mode"),
    
    UNREAD_CHAT("missed_call_feature_unread_chat"),
    
    UNREAD_EMAIL("missed_call_feature_unread_email");
    
    private final String name;
    
    SKUType(final String s)
    {
        name = s;
    }
    
    /**
     * Overloads rather than overrides Object.equals. A null argument gives false, and the
     * comparison is case-sensitive against the stored id, not the constant name.
     */
    public boolean equals(final String otherName)
    {
        return otherName == null ? false : name.equals(otherName);
    }
    
    @Override
    public String toString()
    {
        return this.name;
    }
    
}
