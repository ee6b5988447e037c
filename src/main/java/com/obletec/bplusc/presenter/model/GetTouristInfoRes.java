/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.obletec.bplusc.presenter.model;

public class GetTouristInfoRes {
}
