/*
 * An empty public interface that declares no methods, so implementing it adds nothing to a class.
 */
package com.obletec.bplusc.controls;

public interface ValueChangeListener {
}
