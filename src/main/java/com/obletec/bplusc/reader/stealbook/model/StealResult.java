/*
 * Carries a steal request's result code and a message ready to show.
 */
package com.obletec.bplusc.reader.stealbook.model;

public final class StealResult {

    /**
     * 偷书接口结果
     */
    public String stealResult;

    /**
     * 提示语,可直接使用
     */
    public String stealDesc;

}
