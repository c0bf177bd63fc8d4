package com.evvenia.gup.api;

import com.evvenia.gup.mvpBean.AccountBean;
import com.quadania.mobileappsdk.common.ZTMessage;

/**
 * The outcome of a channel conversion: the account that logged in and the message that went to
 * the game.
 */
public class ConvertAccountBean {
    public final AccountBean account;
    public final ZTMessage message;

    public ConvertAccountBean(AccountBean account, ZTMessage message) {
        this.account = account;
        this.message = message;
    }
}
