/*
 * Form modes of the register screen, read by the listeners and ResultHandler to choose focus and
 * routing.
 */
package com.obletec.bplusc.layout;

enum RegisterMode
{
    PHONE_NUMBER_REGISTER,
    USER_NAME_REGISTER,
    VERIFICATION_CODE,
    NONE
}
