/*
 * Declares an empty public class with no fields or methods.
 */
package com.quaterio.sparkle2017.validations;

public class LoginValidation {
}
