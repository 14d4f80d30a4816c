/*
 * Adds nothing to BaseIntentService; subclasses inherit its auth-service lifecycle.
 */
package co.torrafen.fiskal.service;

public abstract class WakefulIntentService extends BaseIntentService {

}
