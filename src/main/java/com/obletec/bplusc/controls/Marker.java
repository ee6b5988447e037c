/*
 * Interface with no members, so implementing it adds no methods.
 */
package com.obletec.bplusc.controls;

public interface Marker
{
}
