/*
 * Empty event class; subscribers match it purely by its type.
 */
package com.lannono.core.event;

public class TransactionFetchFailureEvent {
}
