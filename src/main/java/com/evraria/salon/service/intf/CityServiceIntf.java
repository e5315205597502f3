/*
 * Defines read access to the selected city's numeric id, name, phone and string id.
 */
package com.evraria.salon.service.intf;

public interface CityServiceIntf {

    int cityId();
    String name();
    String phone();
    String id();
}
