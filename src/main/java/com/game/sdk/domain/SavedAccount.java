/*
 * Filled by AccountDao.latest; password and phone may be null.
 */
package com.game.sdk.domain;

/**
 * 本地保存的账号
 */
public class SavedAccount {
    public String name;
    public String password;
    public String phone;
}
