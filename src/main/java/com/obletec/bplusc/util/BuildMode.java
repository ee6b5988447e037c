/*
 * Four build modes, each a plain constant with no fields or behaviour.
 */
package com.obletec.bplusc.util;

public enum BuildMode {
    FORMAL, 
    CO_DEBUG, 
    TEST,
    SELF_BUILT,
}
