/*
 * Fills FlightDataProvider's smartSearchDB field after the object exists, taking the database from
 * a Provider on each injectMembers call.
 */
package com.callarix.storage;

import com.callarix.storage.database.SmartSearchDB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FlightDataProvider_MembersInjector implements MembersInjector<FlightDataProvider> {
  private final Provider<SmartSearchDB> smartSearchDBProvider;

  public FlightDataProvider_MembersInjector(Provider<SmartSearchDB> smartSearchDBProvider) {
    this.smartSearchDBProvider = smartSearchDBProvider;
  }

  public static MembersInjector<FlightDataProvider> create(Provider<SmartSearchDB> smartSearchDBProvider) {
    return new FlightDataProvider_MembersInjector(smartSearchDBProvider);
  }

  @Override
  public void injectMembers(FlightDataProvider instance) {
    injectSmartSearchDB(instance, smartSearchDBProvider.get());
  }

  public static void injectSmartSearchDB(FlightDataProvider instance, SmartSearchDB smartSearchDB) {
    // The field is written directly, so it must stay non-private and inside this package. A caller
    // with a database already at hand can call this and skip injectMembers.
    instance.smartSearchDB = smartSearchDB;
  }
}
