/*
 * Adds no fields to BaseModel; unlike SimpleMessageModel, it can be subclassed.
 */
package com.evraria.salonlibrary.model;

public class SimpleModel extends BaseModel {}
