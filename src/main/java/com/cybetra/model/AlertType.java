/*
 * Alert kinds. DataStore keeps per-id maps only for SNOOZE and the two REJECTED kinds.
 */
package com.cybetra.model;

public enum AlertType {
    
    CALL,
    
    SMS,
    
    SNOOZE,
    
    REJECTED_OUTGOING,
    
    REJECTED_INCOMING,
    
    EMAIL
    
}
