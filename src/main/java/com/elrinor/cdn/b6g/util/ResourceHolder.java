/*
 * One shared instance holds the Realm configurations for two database files, so every caller that
 * opens them gets the same configuration objects.
 */
package com.elrinor.cdn.b6g.util;

import io.realm.RealmConfiguration;

public class ResourceHolder {
    private static final ResourceHolder INSTANCE = new ResourceHolder();
    /**
     * The tests read CardDatabase group rows through this configuration and CardCategory cards
     * through the category one.
     */
    private final RealmConfiguration cardConfig = new RealmConfiguration.Builder().name("card_database.realm").build();
    private final RealmConfiguration categoryConfig = new RealmConfiguration.Builder().name("card_category.realm").build();

    public static ResourceHolder getInstance() {
        return INSTANCE;
    }

    public RealmConfiguration getCardRealmConfig() {
        return cardConfig;
    }

    public RealmConfiguration getCategoryRealmConfig() {
        return categoryConfig;
    }
}
