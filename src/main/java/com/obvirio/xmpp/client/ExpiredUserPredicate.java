package com.obvirio.xmpp.client;

import com.obvirio.xmpp.entity.XmppUser;

import io.reactivex.functions.Predicate;

class ExpiredUserPredicate implements Predicate<XmppUser> {

    // a user never saved, or saved more than 30 minutes ago, counts as expired
    public boolean isExpired(XmppUser value) {
        long currTime = System.currentTimeMillis();
        // a negative saveTime never expires; exactly 1,800,000 ms old is still fresh, 1,800,001 ms
        // is expired
        return (value.saveTime == 0 || (value.saveTime > 0) && (currTime - value.saveTime) > 1800000L);
    }

    @Override
    public boolean test(XmppUser xmppUser) throws Exception {
        return isExpired(xmppUser);
    }
}
