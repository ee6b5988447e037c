/*
 * Verification stages of the register input. Both focus listeners recheck the input only while the
 * stage is NOT_VERIFIED.
 */
package com.obletec.bplusc.layout;

enum VerifyState
{
    NOT_VERIFIED,
    VERIFING,
    VERIFY_FAILED,
    REGISTED,// 已注册过该手机号
    VERIFY_SUCCESSED,
}
