/*
 * Two-valued direction flag, declared OUT first, then IN.
 */
package com.obletec.bplusc.view;

public enum InOutMode {
    OUT,
    IN;
}
