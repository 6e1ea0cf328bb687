package com.telmeno.core.base.common.account;

/**
 * The user's coin account. UserInfoManager saves user info under this class's lock.
 */
public class CoinBean {
}
