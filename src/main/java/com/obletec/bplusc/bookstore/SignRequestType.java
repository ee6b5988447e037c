/*
 * Tells SignTask whether to query sign-in state (INFO) or perform a check-in (SIGN).
 */
package com.obletec.bplusc.bookstore;

public enum SignRequestType {
    INFO, SIGN;
}
