/*
 * Defines a custom injection scope annotation for use on components and bindings.
 */
package com.jalvitra.sumary.current.di.scopes;

import javax.inject.Scope;

@Scope
public @interface UserScope {
}
