/*
 * Empty final class whose only member is a constructor that does nothing.
 */
package com.obletec.bplusc.presenter.parser;

public final class ParserStub {

	public ParserStub() {		
	}
}
