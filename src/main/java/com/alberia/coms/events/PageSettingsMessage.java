package com.alberia.coms.events;

import java.util.List;

/**
 * names and ids are separate lists; nothing here keeps their sizes equal.
 */
class PageSettingsMessage extends BaseEvent {

    String title;
    List<String> names;

    List<String> ids;
    boolean enabled;
}
