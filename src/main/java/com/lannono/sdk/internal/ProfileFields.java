/*
 * Defines the string keys of profile fields as constants on an annotation type with SOURCE
 * retention, so the annotation is dropped at compile time while the constants, being compile-time
 * strings, are copied into each class that uses them. Each value is the camelCase spelling of its
 * constant's name.
 */
package com.lannono.sdk.internal;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>
 * String keys of the profile fields.
 * </p>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ProfileFields {

    String PHONE_NUMBER = "phoneNumber";
    String STREET = "street";
    String COMPANY = "company";
    String EMAIL = "email";
    String COUNTRY_CODE = "countryCode";
    String CITY = "city";
    String DOB = "dob";
    String FIRST_NAME = "firstName";
    String ADDRESS = "address";
    String HEADER = "header";
    String LAST_NAME = "lastName";
    String COMPANY_NAME = "companyName";
    String IMAGE = "image";
    String TWITTER = "twitter";
    String GOOGLE_PLUS = "googlePlus";
    String LINKED_IN = "linkedIn";
    String NUMBER = "number";
    String COUNTRY = "country";
    String POSTAL_CODE = "postalCode";
    String JOB_TITLE = "jobTitle";
    String DEPARTMENT = "department";
    String FACEBOOK = "facebook";
    String UNDEFINED = "undefined";
    String COMPANY_LOCATION = "companyLocation";
}
