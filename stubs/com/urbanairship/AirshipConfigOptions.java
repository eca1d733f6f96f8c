// Stand-in for Urban Airship (Airship 13 API as the app calls it): the take-off settings and their builder
// (no registry here serves the library).
package com.urbanairship;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AirshipConfigOptions {
    public static final String SITE_US = "US";
    public static final String SITE_EU = "EU";

    public final boolean inProduction;
    @Nullable public final String developmentAppKey;
    @Nullable public final String developmentAppSecret;
    @Nullable public final String productionAppKey;
    @Nullable public final String productionAppSecret;
    @NonNull public final String site;
    @DrawableRes public final int notificationIcon;
    @ColorInt public final int notificationAccentColor;
    @Nullable public final String notificationChannel;
    /** The key and secret of the selected (production or development) set. */
    @Nullable public final String appKey;
    @Nullable public final String appSecret;

    private AirshipConfigOptions(Builder builder) {
        this.inProduction = builder.inProduction;
        this.developmentAppKey = builder.developmentAppKey;
        this.developmentAppSecret = builder.developmentAppSecret;
        this.productionAppKey = builder.productionAppKey;
        this.productionAppSecret = builder.productionAppSecret;
        this.site = builder.site;
        this.notificationIcon = builder.notificationIcon;
        this.notificationAccentColor = builder.notificationAccentColor;
        this.notificationChannel = builder.notificationChannel;
        this.appKey = inProduction ? productionAppKey : developmentAppKey;
        this.appSecret = inProduction ? productionAppSecret : developmentAppSecret;
    }

    @Nullable
    public String getAppKey() {
        return appKey;
    }

    @Nullable
    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Only these setters exist; the Airship builder can also read the settings from an
     * airshipconfig.properties asset and offers many more options.
     */
    public static final class Builder {
        private boolean inProduction;
        private String developmentAppKey;
        private String developmentAppSecret;
        private String productionAppKey;
        private String productionAppSecret;
        private String site = SITE_US;
        private int notificationIcon;
        private int notificationAccentColor;
        private String notificationChannel;

        @NonNull
        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        @NonNull
        public Builder setDevelopmentAppKey(@Nullable String key) {
            this.developmentAppKey = key;
            return this;
        }

        @NonNull
        public Builder setDevelopmentAppSecret(@Nullable String secret) {
            this.developmentAppSecret = secret;
            return this;
        }

        @NonNull
        public Builder setProductionAppKey(@Nullable String key) {
            this.productionAppKey = key;
            return this;
        }

        @NonNull
        public Builder setProductionAppSecret(@Nullable String secret) {
            this.productionAppSecret = secret;
            return this;
        }

        @NonNull
        public Builder setSite(@NonNull String site) {
            if (!SITE_US.equals(site) && !SITE_EU.equals(site)) {
                throw new IllegalArgumentException("Unknown site: " + site);
            }
            this.site = site;
            return this;
        }

        @NonNull
        public Builder setNotificationIcon(@DrawableRes int icon) {
            this.notificationIcon = icon;
            return this;
        }

        @NonNull
        public Builder setNotificationAccentColor(@ColorInt int color) {
            this.notificationAccentColor = color;
            return this;
        }

        @NonNull
        public Builder setNotificationChannel(@Nullable String channel) {
            this.notificationChannel = channel;
            return this;
        }

        @NonNull
        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
