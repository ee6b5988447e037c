/*
 * Holds a certificate's id and name as two public strings.
 */
package com.obletec.bplusc.file.meta;

public final class MebCertInfo {
    public String certId;
    public String certName; 
}
