/*
 * Completion callback used by Sender.send(ISenderEvents) after a write.
 */
package com.jalvitra.sumary.past.Interfaces;

public interface ISenderEvents {

    public void onSended();
}
