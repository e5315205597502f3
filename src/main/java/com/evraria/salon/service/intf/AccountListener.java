/*
 * Declares the callback that account changes are reported through, receiving the changed account
 * service.
 */
package com.evraria.salon.service.intf;

import com.evraria.salon.service.impl.AccountService;

/**
 * 帐号监听器
 */
public interface AccountListener {
    void onAccountChanged(AccountService account);
}
