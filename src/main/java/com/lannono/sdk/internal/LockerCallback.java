/*
 * Callback for locking, updating and unlocking a named locker.
 */
package com.lannono.sdk.internal;

public interface LockerCallback {

    void lock(String locker);

    void update(String locker, Transaction session, byte[] applyForever);

    void unlock();
}
