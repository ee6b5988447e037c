/*
 * An empty final class that declares no constants or methods.
 */
package com.obletec.bplusc.constants;

public final class ReservedConstants
{

}
