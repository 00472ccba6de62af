package com.alberia.coms.events;

import com.alberia.coms.amazon.AmazonCredentials;
import com.alberia.coms.items.AccountSession;
import com.alberia.coms.request.Credentials;
import com.alberia.coms.notify.api.FailureType;

import java.util.List;

/**
 * Plain field bag; every reference field stays null and recipients may be null.
 */
class PageEventListenerData {

    AccountSession session;
    String pageId;
    Credentials contact;

    AmazonCredentials amazonId;
    FailureType pageStatus;

    String title;
    String body;
    List<String> recipients;
}
