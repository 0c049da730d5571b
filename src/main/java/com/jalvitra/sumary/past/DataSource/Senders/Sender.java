/*
 * Base for one-shot database writes: subclasses supply the target reference and a default value,
 * and each send overload writes it with setValue.
 */
package com.jalvitra.sumary.past.DataSource.Senders;

import com.google.firebase.database.DatabaseReference;
import com.jalvitra.sumary.past.Interfaces.ISenderEvents;

public abstract class Sender {

    public void send()
    {
       this.getReference().setValue(this.getSendObject());
    }

    /**
     * Writes the given value in place of getSendObject, still at getReference.
     */
    public void send(Object sendedObject)
    {
        this.getReference().setValue(sendedObject);
    }

    public void send(ISenderEvents senderEvents)
    {
        // The callback runs on completion whether the write succeeded or failed, since the task
        // result is not inspected.
        this.getReference().setValue(this.getSendObject()).addOnCompleteListener(task -> {

            if(senderEvents != null)
            {
                senderEvents.onSended();
            }
        });
    }

    /**
     * Called afresh on each send, so subclasses that use push get a new key every time.
     */
    public abstract DatabaseReference getReference();

    public abstract Object getSendObject();
}
