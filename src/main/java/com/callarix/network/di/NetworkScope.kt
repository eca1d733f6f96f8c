/*
 * Dagger scope: bindings marked with it get one instance per NetworkComponent.
 */
package com.callarix.network.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class NetworkScope()
