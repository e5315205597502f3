/*
 * Adds no fields, so only BaseModel's inherited status and message fields apply.
 */
package com.evraria.salonlibrary.model;

public final class SimpleMessageModel extends BaseModel {

}
