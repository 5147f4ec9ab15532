package com.quarilix.devtools.rules;

/**
 * {@link ResourceEventListener} extension that receives resource events in batches.
 */
public interface ResourceEventListener2 extends ResourceEventListener
{
  /**
   * Receives a batch of resource events.
   *
   * @param events the events of the batch.
   */
  void onNdDevResourceEventBatch(ResourceEvent[] events);
}
