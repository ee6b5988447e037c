/*
 * Carries a follow request's result code and description, both defaulting to empty strings.
 */
package com.obletec.bplusc.reader.stealbook.model;

public final class AttentionResult {

	/**
	 * 关注的结果码
	 */
	public String resultCode = "";
	/**
	 * 关注的结果描述
	 */
	public String resultDesc = "";
}
