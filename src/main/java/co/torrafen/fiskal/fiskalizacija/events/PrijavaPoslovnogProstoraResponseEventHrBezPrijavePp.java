/*
 * Premise registration result with no premise and no exception: isSuccess is true while registered
 * is false.
 */
package co.torrafen.fiskal.fiskalizacija.events;

public class PrijavaPoslovnogProstoraResponseEventHrBezPrijavePp extends PrijavaPoslovnogProstoraResponseEvent {
    public PrijavaPoslovnogProstoraResponseEventHrBezPrijavePp() {
        super(null, false);
    }
}
