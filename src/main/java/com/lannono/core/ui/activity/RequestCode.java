/*
 * Distinct integer codes, grouped in ranges: 140–142 for registration and verification, 150–170
 * for PIN, OTP and block-transactions checks, and 126–127 for editing or adding a profile field.
 */
package com.lannono.core.ui.activity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface RequestCode {

    int REGISTRATION = 140;
    int PHONE_VERIFICATION = 141;
    int REACTIVATION_VERIFICATION = 142;

    int CHANGE_PIN = 150;
    int EDIT_PROFILE_PIN = 151;
    int DELETE_ACCOUNT_PIN = 155;
    int OTP = 156;
    int TRANSACTION_PIN = 157;
    int RESET_PIN = 160;
    int BLOCK_TRANSACTIONS_VERIFY_PIN = 170;

    int EDIT_PROFILE_FIELD = 126;
    int ADD_PROFILE_FIELD = 127;
}
