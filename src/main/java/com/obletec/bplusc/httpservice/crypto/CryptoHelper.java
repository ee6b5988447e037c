/*
 * Declares an empty final class with no fields or methods.
 */
package com.obletec.bplusc.httpservice.crypto;

public final class CryptoHelper {
}
