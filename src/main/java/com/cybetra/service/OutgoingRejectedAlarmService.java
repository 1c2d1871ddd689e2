package com.cybetra.service;

/**
 * Reminder rounds for a failed outgoing call. The body is IncomingRejectedAlarmService's, which
 * reads the alert_type extra (REJECTED_OUTGOING here); a separate class keeps the alarms of the
 * two kinds apart, since an alarm is matched by its service class and id.
 */
public class OutgoingRejectedAlarmService extends IncomingRejectedAlarmService {
}
