/*
 * Holds the SDK's settings: root, test-device and version check flags, SSL pinning, retailer and
 * provider details, the direct launch choice and the menu actions. Callers set values through the
 * nested Builder's chained methods, and build() passes the builder to the constructor, which
 * copies each value once into final fields. Later builder calls don't change those fields, but the
 * menu list is the same ArrayList object in the builder and every configuration built from it.
 */
package com.lordafen.aepssdk.util.config;

import com.lordafen.aepssdk.data.DirectLaunch;
import com.lordafen.aepssdk.data.MenuAction;
import com.lordafen.aepssdk.data.Provider;
import com.lordafen.aepssdk.data.RetailerDetail;

import java.util.ArrayList;

public final class AepsConfiguration {
  /**
   * The three check flags are Boolean objects, so each is null when its builder method was never
   * called.
   */
  private final Boolean doRootCheck;
  private final Boolean doTestDeviceCheck;
  private final SslPinningConfiguration sslPinningConfiguration;
  private final Boolean doVersionCheck;
  private final RetailerDetail retailerDetail;
  private final Provider provider;
  private final DirectLaunch directLaunch;
  /**
   * Read by MainActivity to fill the menu grid; it is the builder's list reference, not a copy.
   */
  private final ArrayList<MenuAction> menus;

  /**
   * Reads every value from the builder's getters; calling build() twice gives two configurations
   * that share one menu list.
   */
  public AepsConfiguration(Builder builder) {
    doRootCheck = builder.getDoRootCheck();
    doTestDeviceCheck = builder.getDoTestDeviceCheck();
    sslPinningConfiguration = builder.getSslPinningConfiguration();
    doVersionCheck = builder.getDoVersionCheck();
    retailerDetail = builder.getRetailerDetail();
    provider = builder.getProvider();
    directLaunch = builder.getDirectLaunch();
    menus = builder.getMenus();
  }

  public final Boolean getDoRootCheck() {
    return doRootCheck;
  }

  public final Boolean getDoTestDeviceCheck() {
    return doTestDeviceCheck;
  }

  public final SslPinningConfiguration getSslPinningConfiguration() {
    return sslPinningConfiguration;
  }

  public final Boolean getDoVersionCheck() {
    return doVersionCheck;
  }

  public final RetailerDetail getRetailerDetail() {
    return retailerDetail;
  }

  public final Provider getProvider() {
    return provider;
  }

  public final DirectLaunch getDirectLaunch() {
    return directLaunch;
  }

  public final ArrayList<MenuAction> getMenus() {
    return menus;
  }

  public static final class Builder {
    private SslPinningConfiguration sslPinningConfiguration;
    private Boolean doRootCheck;
    private Boolean doVersionCheck;
    private Boolean doTestDeviceCheck;
    private RetailerDetail retailerDetail;
    private Provider provider;
    private DirectLaunch directLaunch;
    /**
     * Starts as an empty list, so getMenus returns an empty list rather than null unless mainMenu
     * is given null.
     */
    private ArrayList<MenuAction> menus = new ArrayList<>();

    public final Builder sslPinning(SslPinningConfiguration sslPinningConfiguration) {
      this.sslPinningConfiguration = sslPinningConfiguration;
      return this;
    }

    /**
     * The primitive argument is boxed into the Boolean field, so once set the flag can no longer
     * be null.
     */
    public final Builder doRootCheck(boolean check) {
      this.doRootCheck = check;
      return this;
    }

    public final Builder doTestDeviceCheck(boolean check) {
      this.doTestDeviceCheck = check;
      return this;
    }

    public final Builder doVersionCheck(boolean check) {
      this.doVersionCheck = check;
      return this;
    }

    public final Builder retailerDetail(RetailerDetail detail) {
      this.retailerDetail = detail;
      return this;
    }

    public final Builder provider(Provider provider) {
      this.provider = provider;
      return this;
    }

    public final Builder directLaunch(DirectLaunch directLaunch) {
      this.directLaunch = directLaunch;
      return this;
    }

    /**
     * Replaces the default list with the caller's list as is; changes the caller makes to it later
     * show through every built configuration.
     */
    public final Builder mainMenu(ArrayList<MenuAction> menus) {
      this.menus = menus;
      return this;
    }

    public final SslPinningConfiguration getSslPinningConfiguration() {
      return sslPinningConfiguration;
    }

    public final RetailerDetail getRetailerDetail() {
      return retailerDetail;
    }

    public final Provider getProvider() {
      return provider;
    }

    public final DirectLaunch getDirectLaunch() {
      return directLaunch;
    }

    public final ArrayList<MenuAction> getMenus() {
      return menus;
    }

    public final AepsConfiguration build() {
      return new AepsConfiguration(this);
    }

    public final Boolean getDoRootCheck() {
      return doRootCheck;
    }

    public final Boolean getDoVersionCheck() {
      return doVersionCheck;
    }

    public final Boolean getDoTestDeviceCheck() {
      return doTestDeviceCheck;
    }
  }
}
