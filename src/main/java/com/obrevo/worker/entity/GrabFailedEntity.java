package com.obrevo.worker.entity;

import java.io.Serializable;

/**
 * An EventBus signal without data: its type alone tells the subscribed screens what happened.
 */
public class GrabFailedEntity implements Serializable {
}
