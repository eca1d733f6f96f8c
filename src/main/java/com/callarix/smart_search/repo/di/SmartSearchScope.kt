/*
 * Dagger scope binding instances to one SmartSearchComponent's lifetime.
 */
package com.callarix.smart_search.repo.di

import javax.inject.Scope

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class SmartSearchScope
