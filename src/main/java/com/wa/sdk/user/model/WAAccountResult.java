/*
 * Collects bound accounts one by one, skipping nulls, and hands out the live list.
 */
package com.wa.sdk.user.model;

import com.wa.sdk.common.model.WAResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts bound to the WA user; the list starts empty and is never null.
 */
public class WAAccountResult extends WAResult {
    private final List<WAAccount> accounts = new ArrayList<>();

    public void add(WAAccount account) {
        // Null accounts are dropped, so add never puts null in the list.
        if (account != null) {
            accounts.add(account);
        }
    }

    public List<WAAccount> getAccounts() {
        return accounts;
    }
}
