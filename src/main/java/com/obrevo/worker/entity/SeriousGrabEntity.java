/*
 * Has no fields or methods, so an instance holds nothing but its type.
 */
package com.obrevo.worker.entity;

public class SeriousGrabEntity {
}
