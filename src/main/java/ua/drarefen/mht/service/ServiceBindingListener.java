/*
 * Callback that ServiceManager invokes once the tracking service connection is made.
 */
package ua.drarefen.mht.service;

public interface ServiceBindingListener {
	void serviceBound();
}
