/*
 * Lists the three channel types the book store distinguishes: publishing, boy and girl.
 */
package com.obletec.bplusc.bookstore;

/**
 * 
 * 频道类型
 * 
 */
enum GenderType{
    PULISHING, BOY, GIRL;
}
