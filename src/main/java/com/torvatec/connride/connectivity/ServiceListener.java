/*
 * Callback through which an AppService reports that it has been destroyed.
 */
package com.torvatec.connride.connectivity;

public interface ServiceListener {
  void onServiceDestroyed(AppService service);
}
