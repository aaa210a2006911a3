// Stand-in for Koin 1.0.x (org.koin:koin-core, not served): a scope, only named by the app's requests
// (they pass none), so every instance lives in the root of the container.
package org.koin.core.scope

class Scope
