/*
 * Defines the account operations: read the signed-in user's profile fields and credentials, log
 * out, update from a data string, and register or remove change listeners.
 */
package com.evraria.salon.service.intf;

public interface AccountServiceIntf {

    String id();
    String userName();
    String icon();
    String mobile();
    int sex();
    String token();
    String secretkey();

    void logout();
    void update(String data);

    void addListener(AccountListener listener);
    void removeListener(AccountListener listener);
}
