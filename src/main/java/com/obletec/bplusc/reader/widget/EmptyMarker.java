/*
 * Declares an interface with no methods, so implementing it adds no behaviour.
 */
package com.obletec.bplusc.reader.widget;

public interface EmptyMarker {
}
