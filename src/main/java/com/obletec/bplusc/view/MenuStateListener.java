/*
 * Declares no methods; BookshelfMenuLayout only holds a field of this type that release() clears.
 */
package com.obletec.bplusc.view;

public interface MenuStateListener
{
}
