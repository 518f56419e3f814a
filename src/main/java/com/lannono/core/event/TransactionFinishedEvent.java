/*
 * Carries no data; its class alone identifies the event.
 */
package com.lannono.core.event;

public class TransactionFinishedEvent {
}
