/*
 * Empty interface with no methods; SlidePageLayout only stores an instance of it through
 * setSlideListener.
 */
package com.obletec.bplusc.reader.ui.mainscreen;

public interface SlideListener
{
}
